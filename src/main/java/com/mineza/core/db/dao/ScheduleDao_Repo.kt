/*
 * Wraps a ScheduleDao so that each write goes through the repository's change monitor for the
 * "Schedule" table, while each read goes straight to the wrapped DAO. Write overrides run the
 * matching _dao call inside withRepoChangeMonitor, or inside withRepoChangeMonitorAsync for
 * suspend methods, and return the value the wrapper yields. Reads hand back the DAO's own results
 * unchanged, including the PagingSource and Flow.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.Schedule

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow

/**
 * Extending ScheduleDao lets this class stand in wherever the DAO is expected; _dao does the
 * actual database work.
 */
class ScheduleDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ScheduleDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ScheduleDao() {

    override fun insert(entity: Schedule): Long {
        // Every write below passes the same table name; a new write method needs this wrapper and
        // name to be monitored the same way.
        val _result =_repo.withRepoChangeMonitor("Schedule") {
            _dao.insert(entity)
        }
        return _result
    }

    override suspend fun updateAsync(entity: Schedule): Int {
        val _result = _repo.withRepoChangeMonitorAsync("Schedule") {
            _dao.updateAsync(entity)
        }
        return _result
    }

    override suspend fun upsertListAsync(entities: List<Schedule>) {
        _repo.withRepoChangeMonitorAsync("Schedule") {
            _dao.upsertListAsync(entities)
        }
    }

    /**
     * All three arguments are forwarded as given, and the wrapper's result is discarded.
     */
    override suspend fun updateScheduleActivated(
        scheduleUid: Long,
        active: Boolean,
        changeTime: Long
    ) {
        _repo.withRepoChangeMonitorAsync("Schedule") {
            _dao.updateScheduleActivated(scheduleUid,active,changeTime)
        }
    }

    override fun findByUid(uid: Long): Schedule? {
        return _dao.findByUid(uid)
    }

    override suspend fun findByUidAsync(uid: Long): Schedule? {
        return _dao.findByUidAsync(uid)
    }

    /**
     * The PagingSource comes from _dao with no monitor around it, so pages load through the
     * wrapped DAO directly.
     */
    override fun findAllSchedulesByClazzUid(clazzUid: Long): PagingSource<Int, Schedule> {
        return _dao.findAllSchedulesByClazzUid(clazzUid)
    }

    override fun findAllSchedulesByClazzUidAsList(clazzUid: Long): List<Schedule> {
        return _dao.findAllSchedulesByClazzUidAsList(clazzUid)
    }

    override fun findAllSchedulesByClazzUidAsLiveList(clazzUid: Long): Flow<List<Schedule>> {
        return _dao.findAllSchedulesByClazzUidAsLiveList(clazzUid)
    }

    override suspend fun findAllSchedulesByClazzUidAsync(clazzUid: Long): List<Schedule> {
        return _dao.findAllSchedulesByClazzUidAsync(clazzUid)
    }

    override suspend fun insertAsync(entity: Schedule): Long {
        val _result = _repo.withRepoChangeMonitorAsync("Schedule") {
            _dao.insertAsync(entity)
        }
        return _result
    }

    /**
     * This method is not suspend, so it uses the blocking wrapper rather than the async one.
     */
    override fun insertList(entityList: List<Schedule>) {
        _repo.withRepoChangeMonitor("Schedule") {
            _dao.insertList(entityList)
        }
    }

    override fun update(entity: Schedule) {
        _repo.withRepoChangeMonitor("Schedule") {
            _dao.update(entity)
        }
    }

}
