/*
 * Room DAO for assignments and their submitters, submissions, marks and peer-review allocations.
 * Most of its SQL is assembled by string templates from the companion fragments and the file-level
 * SUBMITTERS_SQL, which also embed CoursePermissionDao constants. Each method must therefore
 * declare every bind parameter that appears in its expanded SQL, such as :clazzUid,
 * :accountPersonUid, :assignmentUid and :group, or Room rejects the query when building.
 * Permission-gated methods return empty results, not errors, when the account person lacks the
 * learning-record bit for :clazzUid.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.MAY_VIEW_LEARNING_RECORDS_SQL
import com.mineza.core.db.dao.CoursePermissionDao.Companion.GRANTED_TO_ACCOUNT_PERSON
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_LEARNING_RECORD_VIEW
import com.mineza.lib.db.composites.ClazzAssignmentAndBlock
import com.mineza.lib.db.composites.ClazzAssignmentCourseBlockAndSubmitterUid
import com.mineza.lib.db.entities.AssignmentSubmitterSummary
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.PeerReviewerAllocation
import kotlinx.coroutines.flow.Flow

/**
 * The submitters of :assignmentUid in :clazzUid (students, or the groups named ":group n"), if the account person
 * may view learning records.
 */
private const val SUBMITTERS_SQL = """
    SELECT personUid AS submitterUid, firstNames || ' ' || lastName AS name,
           PersonPicture.personPictureThumbnailUri AS pictureUri
      FROM ClazzAssignment
           JOIN ClazzEnrolment ON clazzEnrolmentClazzUid = :clazzUid
                AND clazzEnrolmentRole = 1000 AND clazzEnrolmentActive
           JOIN Person ON personUid = clazzEnrolmentPersonUid
           LEFT JOIN PersonPicture ON personPictureUid = personUid
     WHERE caUid = :assignmentUid AND caGroupUid = 0 AND $MAY_VIEW_LEARNING_RECORDS_SQL
     UNION
    SELECT cgmGroupNumber AS submitterUid, :group || ' ' || cgmGroupNumber AS name, NULL AS pictureUri
      FROM ClazzAssignment
           JOIN CourseGroupMember ON cgmSetUid = caGroupUid AND cgmGroupNumber > 0
     WHERE caUid = :assignmentUid AND caGroupUid != 0 AND $MAY_VIEW_LEARNING_RECORDS_SQL"""

@Dao
abstract class ClazzAssignmentDao {

    /** sortOption 1 sorts by name ascending, 2 descending; searchText is a LIKE pattern. */
    @Query("""
        SELECT * FROM ($SUBMITTERS_SQL) AS Submitters
         WHERE name LIKE :searchText
         ORDER BY CASE(:sortOption) WHEN 1 THEN name ELSE '' END ASC,
                  CASE(:sortOption) WHEN 2 THEN name ELSE '' END DESC
    """)
    /**
     * The UNION removes duplicate rows from the two halves. A group submitter is named by :group
     * plus its number: with group "Group" and number 3 the name is "Group 3", and its submitterUid
     * is 3. With sortOption 1 the first key is the name and the second is constant; with 2 the
     * reverse. Any other value makes both keys '' and leaves the order undefined. searchText
     * "%ann%" keeps names containing ann, case-insensitively for ASCII under SQLite's LIKE.
     */
    abstract fun getAssignmentSubmitterSummaryListForAssignment(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String, searchText: String, sortOption: Int,
    ): PagingSource<Int, AssignmentSubmitterSummary>

    /**
     * Null when no assignment has that uid.
     */
    @Query("SELECT * FROM ClazzAssignment WHERE caUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): ClazzAssignment?

    @Query("""
        SELECT CourseGroupMember.*
          FROM ClazzAssignment JOIN CourseGroupMember ON cgmSetUid = caGroupUid
         WHERE caUid = :assignmentUid AND caGroupUid != 0
    """)
    /**
     * Every member row of the assignment's group set, with no cgmGroupNumber > 0 filter, unlike
     * SUBMITTERS_SQL. Empty for an individual assignment, where caGroupUid is 0.
     */
    abstract suspend fun getCourseGroupMembersByAssignmentUid(assignmentUid: Long): List<CourseGroupMember>

    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid
           AND casSubmitterUid IN (SELECT submitterUid FROM ($SUBMITTERS_SQL))
    """)
    /**
     * The subquery yields no submitters when the permission check fails, so the list is then
     * empty. group is required only because SUBMITTERS_SQL binds :group, even though the names are
     * discarded here.
     */
    abstract suspend fun getAssignmentSubmissionsByAssignmentUid(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String,
    ): List<CourseAssignmentSubmission>

    @Query("""
        SELECT * FROM CourseAssignmentMark
         WHERE camAssignmentUid = :assignmentUid
           AND camSubmitterUid IN (SELECT submitterUid FROM ($SUBMITTERS_SQL))
    """)
    /**
     * Follows the same submitter and permission filtering as
     * getAssignmentSubmissionsByAssignmentUid, applied to marks through camSubmitterUid.
     */
    abstract suspend fun getAssignmentMarksByAssignmentUid(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String,
    ): List<CourseAssignmentMark>

    @Query("""
        SELECT * FROM PeerReviewerAllocation
         WHERE praAssignmentUid = :assignmentUid AND $MAY_VIEW_LEARNING_RECORDS_SQL
    """)
    /**
     * Returns either every allocation of the assignment or none, depending on the learning-record
     * permission for the given clazzUid.
     */
    abstract suspend fun getPeerReviewerAllocationsByAssignmentUid(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long,
    ): List<PeerReviewerAllocation>

    /** The members of the account person's own group for the assignment. */
    @Query("""
        SELECT CourseGroupMember.*
          FROM ClazzAssignment JOIN CourseGroupMember ON cgmSetUid = caGroupUid
         WHERE caUid = :assignmentUid AND caGroupUid != 0
           AND cgmGroupNumber > 0 AND cgmGroupNumber = ($SUBMITTER_UID_SQL)
    """)
    /**
     * SUBMITTER_UID_SQL gives the person's group number, or 0 when they are in no group of the
     * set. The cgmGroupNumber > 0 test turns that 0 into an empty result. Example: a person in
     * group 2 gets every member whose cgmGroupNumber is 2, including themselves.
     */
    abstract suspend fun findCourseGroupMembersByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<CourseGroupMember>

    /**
     * Room re-emits when ClazzAssignment changes, and emits null while no row matches both uids.
     */
    @Query("SELECT * FROM ClazzAssignment WHERE caUid = :uid AND caClazzUid = :clazzUid")
    abstract fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<ClazzAssignment?>

    @Query("""
        SELECT ClazzAssignment.*, CourseBlock.*
          FROM ClazzAssignment
               LEFT JOIN CourseBlock ON cbType = ${CourseBlock.TYPE_ASSIGNMENT} AND cbEntityUid = caUid
         WHERE caUid = :uid
    """)
    /**
     * The LEFT JOIN keeps an assignment that has no course block, leaving the block columns null.
     */
    abstract suspend fun findByUidWithBlockAsync(uid: Long): ClazzAssignmentAndBlock?

    @Query("""
        SELECT ClazzAssignment.*, CourseBlock.*, CourseBlockPicture.*, CourseGroupSet.*,
               ($SUBMITTER_UID_SQL) AS submitterUid
          FROM ClazzAssignment
               LEFT JOIN CourseBlock ON cbType = ${CourseBlock.TYPE_ASSIGNMENT} AND cbEntityUid = caUid
               LEFT JOIN CourseBlockPicture ON cbpUid = cbUid
               LEFT JOIN CourseGroupSet ON cgsUid = caGroupUid
         WHERE caUid = :assignmentUid AND caClazzUid = :clazzUid
    """)
    /**
     * submitterUid is 0 when the account person has no group in the set, or is not an active
     * student of an individual assignment's course. The LEFT JOINs keep the assignment row when
     * the block, picture or group set is missing.
     */
    abstract fun findAssignmentCourseBlockAndSubmitterUidAsFlow(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long,
    ): Flow<ClazzAssignmentCourseBlockAndSubmitterUid?>

    @Query("""
        SELECT ClazzEnrolment.*
          FROM ClazzAssignment
               JOIN ClazzEnrolment ON clazzEnrolmentClazzUid = caClazzUid
         WHERE caUid = :assignmentUid AND clazzEnrolmentPersonUid = :accountPersonUid
    """)
    /**
     * Returns every enrolment of the person in the assignment's course, whatever the role or
     * active state.
     */
    abstract suspend fun findEnrolmentsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<ClazzEnrolment>

    /** Allocations where the account person's submitter uid marks or is marked. */
    @Query("""
        SELECT * FROM PeerReviewerAllocation
         WHERE praAssignmentUid = :assignmentUid
           AND ($SUBMITTER_UID_SQL) IN (praMarkerSubmitterUid, praToMarkerSubmitterUid)
    """)
    /**
     * Matches when the person's submitter uid is the marker or the one being marked. If that uid
     * is 0, the query matches allocations holding 0 in either column.
     */
    abstract suspend fun findPeerReviewerAllocationsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<PeerReviewerAllocation>

    companion object {

        /** Uids of the courses where the account person holds the permission bit that follows. */
        internal const val PERMITTED_CLAZZ_UIDS_SQL =
            "SELECT CoursePermission.cpClazzUid FROM CoursePermission WHERE $GRANTED_TO_ACCOUNT_PERSON " +
                "AND CoursePermission.cpPermissionsFlag & "

        /** The course permission bit of viewing the course (CoursePermissionDao holds the others). */
        internal const val PERMISSION_COURSE_VIEW = 1L

        // PERMITTED_CLAZZ_UIDS_SQL ends with "& ", so appending the bit yields cpPermissionsFlag &
        // PERMISSION_LEARNING_RECORD_VIEW. SQLite treats any nonzero result as true. The fragment
        // needs :clazzUid bound in every query that embeds it.
        internal const val MAY_VIEW_LEARNING_RECORDS_SQL =
            ":clazzUid IN ($PERMITTED_CLAZZ_UIDS_SQL $PERMISSION_LEARNING_RECORD_VIEW)"

        /**
         * The submitter uid of :accountPersonUid for :assignmentUid: their group number in the assignment's group
         * set, or (for an individual assignment) their own uid while enrolled as a student; 0 when they submit nothing.
         */
        internal const val SUBMITTER_UID_SQL = """
            COALESCE((SELECT CASE WHEN SubmitterAssignment.caGroupUid = 0
                             THEN (SELECT clazzEnrolmentPersonUid FROM ClazzEnrolment
                                    WHERE clazzEnrolmentPersonUid = :accountPersonUid
                                      AND clazzEnrolmentClazzUid = SubmitterAssignment.caClazzUid
                                      AND clazzEnrolmentRole = 1000 AND clazzEnrolmentActive LIMIT 1)
                             ELSE (SELECT cgmGroupNumber FROM CourseGroupMember
                                    WHERE cgmSetUid = SubmitterAssignment.caGroupUid
                                      AND cgmPersonUid = :accountPersonUid LIMIT 1) END
                        FROM ClazzAssignment SubmitterAssignment
                       WHERE SubmitterAssignment.caUid = :assignmentUid), 0)"""
    }
}
