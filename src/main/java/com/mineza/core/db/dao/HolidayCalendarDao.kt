/*
 * Room DAO for HolidayCalendar. The list queries return only calendars whose umCalendarActive
 * reads as 1, sorted by name, either paged with a count of their Holiday rows or as a Flow. The
 * uid lookups ignore the active flag. Writes include a replacing list insert, plain inserts that
 * fail on a duplicate key, and updates matched by primary key.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.HolidayCalendar
import com.mineza.lib.db.entities.HolidayCalendarWithNumEntries
import kotlinx.coroutines.flow.Flow

@Dao
abstract class HolidayCalendarDao {

    /**
     * The subquery counts every Holiday row that points at the calendar. Only the calendar itself
     * is filtered by the active flag.
     */
    @Query("""
        SELECT HolidayCalendar.*,
               (SELECT COUNT(*) FROM Holiday
                 WHERE Holiday.holHolidayCalendarUid = HolidayCalendar.umCalendarUid) AS numEntries
          FROM HolidayCalendar
         WHERE CAST(umCalendarActive AS INTEGER) = 1
      ORDER BY umCalendarName""")
    abstract fun findAllHolidaysWithEntriesCount(): PagingSource<Int, HolidayCalendarWithNumEntries>

    /**
     * Rows whose keys clash are replaced, and the others are inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceList(list: List<HolidayCalendar>)

    @Query("SELECT * FROM HolidayCalendar WHERE CAST(umCalendarActive AS INTEGER) = 1 ORDER BY umCalendarName")
    abstract fun findAllHolidaysLiveData(): Flow<List<HolidayCalendar>>

    /**
     * Emits null while no calendar has the uid, and emits again after changes to the table.
     */
    @Query("SELECT * FROM HolidayCalendar WHERE umCalendarUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<HolidayCalendar?>

    @Update
    abstract fun update(entity: HolidayCalendar)

    @Update
    abstract suspend fun updateAsync(entity: HolidayCalendar): Int

    /**
     * findByUid and findByUidAsync run the same query and, unlike the lists, also return inactive
     * calendars.
     */
    @Query("SELECT * FROM HolidayCalendar WHERE umCalendarUid = :uid")
    abstract suspend fun findByUid(uid: Long): HolidayCalendar?

    @Query("SELECT * FROM HolidayCalendar WHERE umCalendarUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): HolidayCalendar?

    @Insert
    abstract fun insert(entity: HolidayCalendar): Long

    /**
     * Returns the new rowid. A duplicate key throws because the strategy is ABORT.
     */
    @Insert
    abstract suspend fun insertAsync(entity: HolidayCalendar): Long

    @Insert
    abstract fun insertList(entityList: List<HolidayCalendar>)
}
