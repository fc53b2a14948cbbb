/*
 * Reads and writes Schedule rows. One shared SQL text picks a class's active schedules and is
 * exposed as a paging source, a list, a Flow and a suspend list. Writes are inserts, a counted
 * update, a REPLACE upsert of a list and a direct change of the active flag.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.Schedule
import kotlinx.coroutines.flow.Flow

/**
 * Sorting by scheduleUid gives the four reads one fixed order across calls and pages.
 */
private const val ACTIVE_BY_CLAZZ = """
    SELECT * FROM Schedule
     WHERE scheduleClazzUid = :clazzUid AND CAST(scheduleActive AS INTEGER) = 1
  ORDER BY scheduleUid"""

@Dao
abstract class ScheduleDao {

    @Insert
    abstract fun insert(entity: Schedule): Long

    /**
     * Returns how many rows matched the entity's key; 0 means no stored schedule had it.
     */
    @Update
    abstract suspend fun updateAsync(entity: Schedule): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entities: List<Schedule>)

    @Query("""
        UPDATE Schedule SET scheduleActive = :active, scheduleLastChangedTime = :changeTime
         WHERE scheduleUid = :scheduleUid""")
    /**
     * Sets only the flag and the time; every other column keeps its stored value.
     */
    abstract suspend fun updateScheduleActivated(scheduleUid: Long, active: Boolean, changeTime: Long)

    @Query("SELECT * FROM Schedule WHERE scheduleUid = :uid")
    abstract fun findByUid(uid: Long): Schedule?

    @Query("SELECT * FROM Schedule WHERE scheduleUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): Schedule?

    @Query(ACTIVE_BY_CLAZZ)
    abstract fun findAllSchedulesByClazzUid(clazzUid: Long): PagingSource<Int, Schedule>

    @Query(ACTIVE_BY_CLAZZ)
    abstract fun findAllSchedulesByClazzUidAsList(clazzUid: Long): List<Schedule>

    @Query(ACTIVE_BY_CLAZZ)
    abstract fun findAllSchedulesByClazzUidAsLiveList(clazzUid: Long): Flow<List<Schedule>>

    @Query(ACTIVE_BY_CLAZZ)
    abstract suspend fun findAllSchedulesByClazzUidAsync(clazzUid: Long): List<Schedule>

    @Insert
    abstract suspend fun insertAsync(entity: Schedule): Long

    @Insert
    abstract fun insertList(entityList: List<Schedule>)

    @Update
    abstract fun update(entity: Schedule)
}
