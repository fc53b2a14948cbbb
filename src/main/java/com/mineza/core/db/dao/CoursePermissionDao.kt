/*
 * Room queries that answer whether the account person holds course permission bits, plus list,
 * lookup and write methods for CoursePermission rows. The checks are assembled from companion
 * constants at compile time. IN_CLAZZ supplies a FROM clause restricted to one course and to
 * GRANTED_TO_ACCOUNT_PERSON, and each check appends a bitmask test on cpPermissionsFlag and wraps
 * it in EXISTS. The pair, triple and assignment queries put several independent EXISTS in one
 * SELECT without FROM, so one query answers several permissions. The Entities2 queries return the
 * raw rows with the matched enrolment instead of a Boolean.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.composites.AssignmentPermissionAndActiveUserSubmitterUid
import com.mineza.lib.db.composites.CoursePermissionAndEnrolment
import com.mineza.lib.db.composites.CoursePermissionAndListDetail
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.composites.PermissionTriple
import com.mineza.lib.db.entities.CoursePermission
import kotlinx.coroutines.flow.Flow

/** A person holds a course permission when a non-deleted CoursePermission row of the course (cpClazzUid) granted to them (cpToPersonUid) or to the role of their active enrolment there (cpToEnrolmentRole) has its bit in cpPermissionsFlag. */
@Dao
abstract class CoursePermissionDao {

    /**
     * With includeDeleted true, deleted rows are kept; cpIsDeleted is cast to INTEGER so the test
     * compares against 0. Rows granted to a role have no Person match and come back with null
     * Person and PersonPicture columns. Ordering by cpUid gives pages a stable order.
     */
    @Query("""
        SELECT CoursePermission.*, Person.*, PersonPicture.*
          FROM CoursePermission
               LEFT JOIN Person ON Person.personUid = CoursePermission.cpToPersonUid
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = CoursePermission.cpToPersonUid
         WHERE CoursePermission.cpClazzUid = :clazzUid
           AND (:includeDeleted OR CAST(CoursePermission.cpIsDeleted AS INTEGER) = 0)
         ORDER BY CoursePermission.cpUid
    """)
    abstract fun findByClazzUidAsPagingSource(clazzUid: Long, includeDeleted: Boolean): PagingSource<Int, CoursePermissionAndListDetail>

    /**
     * Both keys must match, so a uid from another course gives null.
     */
    @Query("SELECT * FROM CoursePermission WHERE cpUid = :uid AND cpClazzUid = :clazzUid")
    abstract suspend fun findByUidAndClazzUid(uid: Long, clazzUid: Long): CoursePermission?

    @Query("SELECT * FROM CoursePermission WHERE cpUid = :uid AND cpClazzUid = :clazzUid")
    abstract fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<CoursePermission?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(coursePermission: CoursePermission)

    /**
     * Stores the caller's updateTime as cpLastModified; an unknown cpUid changes nothing.
     */
    @Query("UPDATE CoursePermission SET cpIsDeleted = :isDeleted, cpLastModified = :updateTime WHERE cpUid = :cpUid")
    abstract suspend fun setDeleted(cpUid: Long, isDeleted: Boolean, updateTime: Long)

    /**
     * The course comes from the enrolment being edited; an unknown clazzEnrolmentUid makes the
     * subquery NULL and the result empty. Unlike the EXISTS checks, deleted rows, inactive
     * enrolments and the cpToPersonUid != 0 test are not filtered here. A row matched by several
     * enrolments appears once per enrolment.
     */
    @Query("""
        SELECT CoursePermission.*, ClazzEnrolment.*
          FROM CoursePermission
               LEFT JOIN ClazzEnrolment
                         ON ClazzEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                        AND ClazzEnrolment.clazzEnrolmentClazzUid = CoursePermission.cpClazzUid
                        AND ClazzEnrolment.clazzEnrolmentRole = CoursePermission.cpToEnrolmentRole
         WHERE CoursePermission.cpClazzUid = (SELECT EnrolmentToEdit.clazzEnrolmentClazzUid
                                                FROM ClazzEnrolment EnrolmentToEdit
                                               WHERE EnrolmentToEdit.clazzEnrolmentUid = :clazzEnrolmentUid)
           AND (CoursePermission.cpToPersonUid = :accountPersonUid OR ClazzEnrolment.clazzEnrolmentUid IS NOT NULL)
    """)
    abstract suspend fun personHasPermissionWithClazzByEnrolmentUidEntities2(
        accountPersonUid: Long,
        clazzEnrolmentUid: Long,
    ): List<CoursePermissionAndEnrolment>

    /**
     * True when any granted row of the enrolment's course has bit 256 set: a flag of 320 (256 +
     * 64) gives 320 & 256 = 256 > 0, while 64 alone gives 0.
     */
    @Query("""
        SELECT EXISTS(
               SELECT 1
                 FROM CoursePermission
                WHERE CoursePermission.cpClazzUid = (SELECT EnrolmentToEdit.clazzEnrolmentClazzUid
                                                       FROM ClazzEnrolment EnrolmentToEdit
                                                      WHERE EnrolmentToEdit.clazzEnrolmentUid = :clazzEnrolmentUid)
                  AND (CoursePermission.cpPermissionsFlag & $PERMISSION_EDIT_MEMBERS) > 0
                  AND $GRANTED_TO_ACCOUNT_PERSON)
    """)
    abstract suspend fun userHasEnrolmentEditPermission(accountPersonUid: Long, clazzEnrolmentUid: Long): Boolean

    /**
     * Same rows as personHasPermissionWithClazzByEnrolmentUidEntities2, but for a course given
     * directly.
     */
    @Query("""
        SELECT CoursePermission.*, ClazzEnrolment.*
          FROM CoursePermission
               LEFT JOIN ClazzEnrolment
                         ON ClazzEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                        AND ClazzEnrolment.clazzEnrolmentClazzUid = CoursePermission.cpClazzUid
                        AND ClazzEnrolment.clazzEnrolmentRole = CoursePermission.cpToEnrolmentRole
         WHERE CoursePermission.cpClazzUid = :clazzUid
           AND (CoursePermission.cpToPersonUid = :accountPersonUid OR ClazzEnrolment.clazzEnrolmentUid IS NOT NULL)
    """)
    abstract suspend fun personHasPermissionWithClazzEntities2(accountPersonUid: Long, clazzUid: Long): List<CoursePermissionAndEnrolment>

    /**
     * A permission with several bits passes when any of them is set: 192 (64 + 128) is true for a
     * flag of 64. Room emits again when a queried table changes.
     */
    @Query("SELECT EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :permission) > 0)")
    abstract fun personHasPermissionWithClazzAsFlow2(accountPersonUid: Long, clazzUid: Long, permission: Long): Flow<Boolean>

    /**
     * A SELECT without FROM always returns exactly one row, with each column its own EXISTS. With
     * firstPermission 64, secondPermission 512 and a single granted flag of 576, both columns are
     * true.
     */
    @Query("""
        SELECT EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :firstPermission) > 0) AS firstPermission,
               EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :secondPermission) > 0) AS secondPermission
    """)
    abstract fun personHasPermissionWithClazzPairAsFlow(
        accountPersonUid: Long,
        clazzUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): Flow<PermissionPair?>

    @Query("""
        SELECT EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :firstPermission) > 0) AS firstPermission,
               EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :secondPermission) > 0) AS secondPermission
    """)
    abstract suspend fun personHasPermissionWithClazzPairAsync(
        accountPersonUid: Long,
        clazzUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): PermissionPair?

    @Query("""
        SELECT EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :firstPermission) > 0) AS firstPermission,
               EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :secondPermission) > 0) AS secondPermission,
               EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :thirdPermission) > 0) AS thirdPermission
    """)
    /**
     * As the pair query, with a third independent column.
     */
    abstract fun personHasPermissionWithClazzTripleAsFlow(
        accountPersonUid: Long,
        clazzUid: Long,
        firstPermission: Long,
        secondPermission: Long,
        thirdPermission: Long,
    ): Flow<PermissionTriple?>

    @Query("SELECT EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & :permission) > 0)")
    abstract suspend fun personHasPermissionWithClazzAsync2(accountPersonUid: Long, clazzUid: Long, permission: Long): Boolean

    /** The rows that may grant the person something in any course, deleted ones included so that revocations replicate. */
    @Query("""
        SELECT CoursePermission.*
          FROM CoursePermission
         WHERE CoursePermission.cpToPersonUid = :accountPersonUid
            OR CoursePermission.cpToEnrolmentRole IN (
               SELECT MyEnrolment.clazzEnrolmentRole
                 FROM ClazzEnrolment MyEnrolment
                WHERE MyEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                  AND MyEnrolment.clazzEnrolmentClazzUid = CoursePermission.cpClazzUid)
    """)
    /**
     * No course filter. A role grant matches only when the person has an enrolment with that role
     * in the row's own course, active or not.
     */
    abstract suspend fun findApplicableCoursePermissionEntitiesForAccountPerson(accountPersonUid: Long): List<CoursePermission>

    /** The account person submits as their group number in the assignment's group set, or as themselves while a student. */
    @Query("""
        SELECT ((:submitterUid != 0 AND :submitterUid = $SUBMITTER_UID)
                OR EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & $PERMISSION_LEARNING_RECORD_VIEW) > 0)
               ) AS canView,
               EXISTS(SELECT 1 $IN_CLAZZ AND (CoursePermission.cpPermissionsFlag & $PERMISSION_ASSIGNMENT_MARK) > 0) AS canModerate,
               $SUBMITTER_UID AS activeUserSubmitterUid
    """)
    /**
     * A submitterUid of 0 never matches directly. canView is true when the given submitter equals
     * the account person's own or the learning-record bit is granted, and canModerate needs the
     * marking bit. activeUserSubmitterUid is 0 when no submitter applies.
     */
    abstract fun userPermissionsForAssignmentSubmitterUid(
        accountPersonUid: Long,
        assignmentUid: Long,
        clazzUid: Long,
        submitterUid: Long,
    ): Flow<AssignmentPermissionAndActiveUserSubmitterUid>

    companion object {
        // Each permission is a single bit (64 = 1 shl 6 up to 512 = 1 shl 9), so grants combine
        // with OR and tests use &.
        const val PERMISSION_VIEW_MEMBERS = 64L

        const val PERMISSION_LEARNING_RECORD_VIEW = 128L

        const val PERMISSION_EDIT_MEMBERS = 256L

        const val PERMISSION_ASSIGNMENT_MARK = 512L

        /** Non-deleted CoursePermission rows granted to :accountPersonUid, directly or by the role of their active enrolment in the row's course. */
        const val GRANTED_TO_ACCOUNT_PERSON = """
            CAST(CoursePermission.cpIsDeleted AS INTEGER) = 0
            AND ((CoursePermission.cpToPersonUid != 0 AND CoursePermission.cpToPersonUid = :accountPersonUid)
                 OR CoursePermission.cpToEnrolmentRole IN (
                    SELECT MyEnrolment.clazzEnrolmentRole
                      FROM ClazzEnrolment MyEnrolment
                     WHERE MyEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                       AND MyEnrolment.clazzEnrolmentClazzUid = CoursePermission.cpClazzUid
                       AND CAST(MyEnrolment.clazzEnrolmentActive AS INTEGER) = 1))"""

        // When the assignment's caGroupUid is 0, the value is the person's own uid if they hold an
        // active role-1000 enrolment in :clazzUid; otherwise it is their cgmGroupNumber in set
        // caGroupUid. COALESCE turns a missing assignment, enrolment or membership into 0. For
        // example, person 42 as an active student gives 42, group 3 of set 7 gives 3, and no
        // membership gives 0. Requires :accountPersonUid, :clazzUid and :assignmentUid.
        const val SUBMITTER_UID = """
            COALESCE((SELECT CASE WHEN SubmitterAssignment.caGroupUid = 0
                             THEN (SELECT StudentEnrolment.clazzEnrolmentPersonUid
                                     FROM ClazzEnrolment StudentEnrolment
                                    WHERE StudentEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                                      AND StudentEnrolment.clazzEnrolmentClazzUid = :clazzUid
                                      AND StudentEnrolment.clazzEnrolmentRole = 1000
                                      AND CAST(StudentEnrolment.clazzEnrolmentActive AS INTEGER) = 1
                                    LIMIT 1)
                             ELSE (SELECT CourseGroupMember.cgmGroupNumber
                                     FROM CourseGroupMember
                                    WHERE CourseGroupMember.cgmSetUid = SubmitterAssignment.caGroupUid
                                      AND CourseGroupMember.cgmPersonUid = :accountPersonUid
                                    LIMIT 1) END
                        FROM ClazzAssignment SubmitterAssignment
                       WHERE SubmitterAssignment.caUid = :assignmentUid), 0)"""

        // Begins with FROM, so callers write SELECT 1 $IN_CLAZZ AND <test>; every method using it
        // needs :clazzUid and :accountPersonUid parameters.
        const val IN_CLAZZ = "FROM CoursePermission WHERE CoursePermission.cpClazzUid = :clazzUid AND $GRANTED_TO_ACCOUNT_PERSON"
    }
}
