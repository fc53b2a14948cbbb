/*
 * Room DAO for CourseGroupSet rows: reads of a course's active sets (sorted by name, or searched
 * and paged), lookups by uid, and inserts and updates.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.CourseGroupSet
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CourseGroupSetDao {

    /**
     * Returns the count of rows updated, 0 when no row has the entity's primary key.
     */
    @Update
    abstract suspend fun updateAsync(entity: CourseGroupSet): Int

    /**
     * A searchText of exactly '%' skips the LIKE test; otherwise the caller supplies the
     * wildcards. sortOrder 1 sorts by name ascending and 2 by name descending, since the other
     * CASE yields '' for every row. Any other value leaves both keys '' and the order unspecified.
     */
    @Query("""
           SELECT *
            FROM CourseGroupSet
           WHERE cgsActive
             AND cgsClazzUid = :clazzUid
             AND ((:searchText = '%') OR (cgsName LIKE :searchText))
        ORDER BY CASE(:sortOrder)
                 WHEN 1 THEN cgsName
                 ELSE ''
                 END ASC,
                 CASE(:sortOrder)
                 WHEN 2 THEN cgsName
                 ELSE ''
                 END DESC
    """)
    abstract fun findAllCourseGroupSetForClazz(clazzUid: Long, searchText: String, sortOrder: Int): PagingSource<Int, CourseGroupSet>

    @Query("""
           SELECT *
            FROM CourseGroupSet
           WHERE cgsActive
             AND cgsClazzUid = :clazzUid
        ORDER BY cgsName
    """)
    /**
     * Not suspend, so the query runs on the calling thread.
     */
    abstract fun findAllCourseGroupSetForClazzList(clazzUid: Long): List<CourseGroupSet>

    @Query("""
           SELECT *
            FROM CourseGroupSet
           WHERE cgsActive
             AND cgsClazzUid = :clazzUid
        ORDER BY cgsName
    """)
    abstract suspend fun findAllCourseGroupSetForClazzListAsync(clazzUid: Long): List<@JvmSuppressWildcards CourseGroupSet>

    @Query("""
        SELECT *
         FROM CourseGroupSet
        WHERE cgsUid = :uid
    """)
    abstract suspend fun findByUidAsync(uid: Long): CourseGroupSet?

    @Query("""
        SELECT *
         FROM CourseGroupSet
        WHERE cgsUid = :uid
    """)
    abstract fun findByUidAsFlow(uid: Long): Flow<CourseGroupSet?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(entity: CourseGroupSet)

    @Insert
    abstract fun insert(entity: CourseGroupSet): Long

    @Insert
    abstract suspend fun insertAsync(entity: CourseGroupSet): Long

    @Insert
    abstract fun insertList(entityList: List<CourseGroupSet>)

    @Update
    abstract fun update(entity: CourseGroupSet)
}
