/*
 * Room DAO for CourseTerminology. It lists all terminologies sorted by title, either paged or as a
 * plain list, and looks up a course's terminology either directly or through one of its
 * assignments. It also offers plain inserts, which fail on a duplicate key, a replacing upsert,
 * and updates matched by primary key.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.CourseTerminology

@Dao
abstract class CourseTerminologyDao {

    /**
     * The paging form and the list form below return the same rows in the same title order.
     */
    @Query("SELECT * FROM CourseTerminology ORDER BY ctTitle")
    abstract fun findAllCourseTerminologyPagingSource(): PagingSource<Int, CourseTerminology>

    @Query("SELECT * FROM CourseTerminology ORDER BY ctTitle")
    abstract fun findAllCourseTerminologyList(): List<CourseTerminology>

    /**
     * The course's clazzTerminologyUid chooses the row. The result is null when the course does
     * not exist or points at no terminology.
     */
    @Query("""
        SELECT CourseTerminology.* FROM CourseTerminology
               JOIN Clazz ON Clazz.clazzTerminologyUid = CourseTerminology.ctUid
         WHERE Clazz.clazzUid = :clazzUid""")
    abstract suspend fun getTerminologyForClazz(clazzUid: Long): CourseTerminology?

    @Query("""
        SELECT CourseTerminology.* FROM CourseTerminology
               JOIN Clazz ON Clazz.clazzTerminologyUid = CourseTerminology.ctUid
               JOIN ClazzAssignment ON ClazzAssignment.caClazzUid = Clazz.clazzUid
         WHERE ClazzAssignment.caUid = :assignmentUid""")
    /**
     * Same lookup as getTerminologyForClazz, but it starts from an assignment and goes to its
     * course. An unknown assignment gives null.
     */
    abstract suspend fun getTerminologyForAssignment(assignmentUid: Long): CourseTerminology?

    @Query("SELECT * FROM CourseTerminology WHERE ctUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): CourseTerminology?

    @Update
    abstract suspend fun updateAsync(entity: CourseTerminology): Int

    /**
     * REPLACE deletes a row with a clashing key and inserts this one, returning the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(entity: CourseTerminology): Long

    /**
     * Uses the default ABORT strategy, so a duplicate key throws instead of replacing.
     */
    @Insert
    abstract fun insert(entity: CourseTerminology): Long

    @Insert
    abstract suspend fun insertAsync(entity: CourseTerminology): Long

    @Insert
    abstract fun insertList(entityList: List<CourseTerminology>)

    /**
     * Matches the row by primary key. If no row matches, nothing changes.
     */
    @Update
    abstract fun update(entity: CourseTerminology)
}
