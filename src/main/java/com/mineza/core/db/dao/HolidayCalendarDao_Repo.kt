/*
 * Each read passes to the local DAO with the same arguments, and each write wraps exactly one
 * matching DAO call. The blocking writes go inside withRepoChangeMonitor and the suspend writes
 * inside withRepoChangeMonitorAsync. Each takes the table name "HolidayCalendar", which has to
 * match the table the DAO writes. A write's result, such as the new rowid or the updated row
 * count, comes back through the monitor block unchanged, so callers see the same values as from
 * the DAO.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.HolidayCalendar
import com.mineza.lib.db.entities.HolidayCalendarWithNumEntries

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow

/**
 * Repository over HolidayCalendarDao: reads go to the local DAO (the server has no endpoint for
 * them); writes run inside the change monitor for the "HolidayCalendar" table.
 */
class HolidayCalendarDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: HolidayCalendarDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : HolidayCalendarDao() {

    /**
     * The paging source is the local DAO's own, so pages come only from rows already stored.
     */
    override fun findAllHolidaysWithEntriesCount(): PagingSource<Int, HolidayCalendarWithNumEntries> =
        _dao.findAllHolidaysWithEntriesCount()

    /**
     * The whole list is replaced inside one monitor call, not one call per row.
     */
    override fun replaceList(list: List<HolidayCalendar>) {
        _repo.withRepoChangeMonitor("HolidayCalendar") { _dao.replaceList(list) }
    }

    override fun findAllHolidaysLiveData(): Flow<List<HolidayCalendar>> = _dao.findAllHolidaysLiveData()

    override fun findByUidLive(uid: Long): Flow<HolidayCalendar?> = _dao.findByUidLive(uid)

    /**
     * The blocking update and the suspend update below differ only in the monitor variant and in
     * whether the row count is returned.
     */
    override fun update(entity: HolidayCalendar) {
        _repo.withRepoChangeMonitor("HolidayCalendar") { _dao.update(entity) }
    }

    override suspend fun updateAsync(entity: HolidayCalendar): Int =
        _repo.withRepoChangeMonitorAsync("HolidayCalendar") { _dao.updateAsync(entity) }

    override suspend fun findByUid(uid: Long): HolidayCalendar? = _dao.findByUid(uid)

    override suspend fun findByUidAsync(uid: Long): HolidayCalendar? = _dao.findByUidAsync(uid)

    /**
     * The rowid that the DAO insert returns passes out of the monitor block as this method's
     * result.
     */
    override fun insert(entity: HolidayCalendar): Long =
        _repo.withRepoChangeMonitor("HolidayCalendar") { _dao.insert(entity) }

    override suspend fun insertAsync(entity: HolidayCalendar): Long =
        _repo.withRepoChangeMonitorAsync("HolidayCalendar") { _dao.insertAsync(entity) }

    /**
     * The whole list goes through one DAO call inside one monitor call. A duplicate key throws out
     * of it.
     */
    override fun insertList(entityList: List<HolidayCalendar>) {
        _repo.withRepoChangeMonitor("HolidayCalendar") { _dao.insertList(entityList) }
    }
}
