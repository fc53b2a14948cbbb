/*
 * Declares the Room reads and writes for CourseAssignmentSubmission rows, nearly all keyed by an
 * assignment and a submitter. Methods that take accountPersonUid let SUBMITTER_UID_SQL resolve the
 * submitter, while methods that take submitterUid match casSubmitterUid directly. Lists come
 * newest casTimestamp first. The status, count and no-submissions methods reduce the rows to a
 * single value.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.SUBMITTER_UID_SQL
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CourseAssignmentSubmissionDao {

    @Insert
    abstract suspend fun insertListAsync(entityList: List<CourseAssignmentSubmission>)

    /**
     * Returns one submitter's rows as paging pages, newest first. Here assignmentUid is the first
     * argument, but in the Flow variant below it is the second.
     */
    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = :submitterUid
         ORDER BY casTimestamp DESC
    """)
    abstract fun getAllSubmissionsFromSubmitter(
        assignmentUid: Long, submitterUid: Long,
    ): PagingSource<Int, CourseAssignmentSubmission>

    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = ($SUBMITTER_UID_SQL)
         ORDER BY casTimestamp DESC
    """)
    abstract fun getAllSubmissionsForUser(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentSubmission>>

    /**
     * Uses the same filter and order as the paging source, but re-emits the whole list as a Flow.
     */
    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = :submitterUid
         ORDER BY casTimestamp DESC
    """)
    abstract fun getAllSubmissionsFromSubmitterAsFlow(
        submitterUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentSubmission>>

    /**
     * Returns the newest row for the resolved submitter, or null when there is none. If two rows
     * have equal timestamps, either may be chosen.
     */
    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = ($SUBMITTER_UID_SQL)
         ORDER BY casTimestamp DESC LIMIT 1
    """)
    abstract suspend fun getLatestSubmissionForUserAsync(
        accountPersonUid: Long, assignmentUid: Long,
    ): CourseAssignmentSubmission?

    @Query("""
        SELECT EXISTS(SELECT 1 FROM CourseAssignmentSubmission
                       WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = ($SUBMITTER_UID_SQL))
    """)
    /**
     * SQLite returns 0 or 1 for EXISTS, which is read here as false or true.
     */
    abstract suspend fun doesUserHaveSubmissions(accountPersonUid: Long, assignmentUid: Long): Boolean

    @Query("""
        SELECT COUNT(*) FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = :submitterUid
           AND casFileUri IS NOT NULL
    """)
    /**
     * Counts only rows that have a casFileUri. For example, three submissions of which one has a
     * file give 1.
     */
    abstract suspend fun countFileSubmissionFromStudent(assignmentUid: Long, submitterUid: Long): Int

    @Query("""
        SELECT COUNT(*) FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = :submitterUid
    """)
    /**
     * Counts every row for the pair, with or without a file.
     */
    abstract suspend fun countSubmissionsFromSubmitter(assignmentUid: Long, submitterUid: Long): Int

    /** One of CourseAssignmentSubmission.NOT_SUBMITTED, SUBMITTED, MARKED. */
    @Query("""
        SELECT CASE
               WHEN EXISTS(SELECT 1 FROM CourseAssignmentMark
                            WHERE camAssignmentUid = :assignmentUid AND camSubmitterUid = :submitterUid)
               THEN ${CourseAssignmentSubmission.MARKED}
               WHEN EXISTS(SELECT 1 FROM CourseAssignmentSubmission
                            WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = :submitterUid)
               THEN ${CourseAssignmentSubmission.SUBMITTED}
               ELSE ${CourseAssignmentSubmission.NOT_SUBMITTED} END
    """)
    /**
     * A mark takes priority over submissions. One mark and no submission gives MARKED, two
     * submissions and no mark give SUBMITTED, and neither gives NOT_SUBMITTED.
     */
    abstract fun getStatusOfAssignmentForSubmitter(assignmentUid: Long, submitterUid: Long): Flow<Int>

    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterUid = :submitterUid
         ORDER BY casTimestamp DESC LIMIT 1
    """)
    /**
     * Gives the same kind of result as getLatestSubmissionForUserAsync, but for a known submitter.
     * Here submitterUid comes before assignmentUid.
     */
    abstract suspend fun findLastSubmissionFromStudent(
        submitterUid: Long, assignmentUid: Long,
    ): CourseAssignmentSubmission?

    @Query(NO_SUBMISSIONS_SQL)
    abstract fun checkNoSubmissionsMade(assignmentUid: Long): Flow<Boolean>

    /**
     * The three no-submissions methods share one query. It looks at the whole assignment, so a row
     * from any submitter makes the result false.
     */
    @Query(NO_SUBMISSIONS_SQL)
    abstract suspend fun checkNoSubmissionsMadeAsync(assignmentUid: Long): Boolean

    @Query(NO_SUBMISSIONS_SQL)
    abstract fun checkNoSubmissionsMadeFlow(assignmentUid: Long): Flow<Boolean>

    @Query("SELECT * FROM CourseAssignmentSubmission WHERE casUid = :submissionUid")
    abstract fun findByUidAsFlow(submissionUid: Long): Flow<CourseAssignmentSubmission?>

    /** The submissions the account person made themselves. */
    @Query("""
        SELECT * FROM CourseAssignmentSubmission
         WHERE casAssignmentUid = :assignmentUid AND casSubmitterPersonUid = :accountPersonUid
         ORDER BY casTimestamp DESC
    """)
    /**
     * Matches casSubmitterPersonUid rather than casSubmitterUid, so rows are selected by the
     * person who made them.
     */
    abstract fun findByAssignmentUidAndAccountPersonUid(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentSubmission>>

    @Insert
    abstract fun insert(entity: CourseAssignmentSubmission): Long

    @Insert
    abstract suspend fun insertAsync(entity: CourseAssignmentSubmission): Long

    @Insert
    abstract fun insertList(entityList: List<CourseAssignmentSubmission>)

    @Update
    abstract fun update(entity: CourseAssignmentSubmission)

    /**
     * Holds the query shared by the three no-submissions methods, so their text cannot drift
     * apart.
     */
    companion object {
        private const val NO_SUBMISSIONS_SQL =
            "SELECT NOT EXISTS(SELECT 1 FROM CourseAssignmentSubmission WHERE casAssignmentUid = :assignmentUid)"
    }
}
