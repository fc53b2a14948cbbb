/*
 * Room DAO for StudentResult rows: plain and replacing inserts, a per-course read joined to
 * CourseBlock for each result's sourced id, a sourced-id to uid lookup and an existence check.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.MAY_VIEW_LEARNING_RECORDS_SQL
import com.mineza.lib.db.composites.StudentResultAndCourseBlockSourcedId
import com.mineza.lib.db.entities.StudentResult

@Dao
abstract class StudentResultDao {

    /**
     * Plain insert, so a list holding a uid that is already stored fails on the conflict.
     */
    @Insert
    abstract suspend fun insertListAsync(list: List<StudentResult>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(studentResult: StudentResult)

    /** The student's results in a course, seen by the student or by a person allowed to view learning records. */
    @Query("""
        SELECT StudentResult.*, CourseBlock.cbSourcedId
          FROM StudentResult
               LEFT JOIN CourseBlock ON cbUid = srCourseBlockUid
         WHERE srClazzUid = :clazzUid
           AND srStudentPersonUid = :studentPersonUid
           AND (:accountPersonUid = :studentPersonUid OR $MAY_VIEW_LEARNING_RECORDS_SQL)
    """)
    /**
     * The LEFT JOIN keeps results whose course block is missing, with cbSourcedId null.
     */
    abstract suspend fun findByClazzAndStudent(
        clazzUid: Long,
        studentPersonUid: Long,
        accountPersonUid: Long,
    ): List<StudentResultAndCourseBlockSourcedId>

    /**
     * COALESCE turns no match into 0; when several rows share a sourced id, LIMIT 1 returns just
     * one of them.
     */
    @Query("SELECT COALESCE((SELECT srUid FROM StudentResult WHERE srSourcedId = :sourcedId LIMIT 1), 0)")
    abstract suspend fun findUidBySourcedId(sourcedId: String): Long

    @Query("SELECT EXISTS(SELECT 1 FROM StudentResult WHERE srUid = :srUid)")
    abstract suspend fun existsByUid(srUid: Long): Boolean

}
