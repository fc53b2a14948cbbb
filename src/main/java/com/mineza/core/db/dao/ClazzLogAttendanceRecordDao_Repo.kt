/*
 * Wraps the attendance record DAO for the repository layer by forwarding every call to the local
 * DAO. Each write runs inside a repository change monitor named for the attendance record table.
 * Blocking writes use the plain monitor and suspend writes use the async one. Reads bypass the
 * monitor and return local rows directly.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.PersonAndClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ClazzLogAttendanceRecordWithPerson
import io.ktor.client.HttpClient

/**
 * The server has no endpoint for this DAO: reads answer from the local database, writes go through
 * the change monitor under the "ClazzLogAttendanceRecord" table name.
 */
class ClazzLogAttendanceRecordDao_Repo(val _db: RoomDatabase, val _repo: DoorDatabaseRepository, val _dao: ClazzLogAttendanceRecordDao, val _httpClient: HttpClient, val _clientId: Long, val _endpoint: String) : ClazzLogAttendanceRecordDao() {

    override suspend fun insertListAsync(entities: List<ClazzLogAttendanceRecord>) {
        // The DAO call runs inside the monitor block; moving it outside would make the write
        // bypass the table's change monitor.
        _repo.withRepoChangeMonitorAsync("ClazzLogAttendanceRecord") { _dao.insertListAsync(entities) }
    }

    /**
     * Reads skip the monitor and come straight from the local DAO.
     */
    override fun findByUid(uid: Long): ClazzLogAttendanceRecord? = _dao.findByUid(uid)

    override suspend fun updateListAsync(entities: List<ClazzLogAttendanceRecord>) {
        _repo.withRepoChangeMonitorAsync("ClazzLogAttendanceRecord") { _dao.updateListAsync(entities) }
    }

    override suspend fun findByClazzLogUid(clazzLogUid: Long): List<ClazzLogAttendanceRecordWithPerson> =
        _dao.findByClazzLogUid(clazzLogUid)

    override fun updateRescheduledClazzLogUids(oldClazzLogUid: Long, newClazzLogUid: Long, changedTime: Long) {
        // Non-suspending writes use withRepoChangeMonitor, while the suspend ones use
        // withRepoChangeMonitorAsync.
        _repo.withRepoChangeMonitor("ClazzLogAttendanceRecord") {
            _dao.updateRescheduledClazzLogUids(oldClazzLogUid, newClazzLogUid, changedTime)
        }
    }

    override suspend fun findByClazzAndTime(clazzUid: Long, clazzLogUid: Long, time: Long): List<PersonAndClazzLogAttendanceRecord> =
        _dao.findByClazzAndTime(clazzUid, clazzLogUid, time)

    override suspend fun upsertListAsync(entityList: List<ClazzLogAttendanceRecord>) {
        _repo.withRepoChangeMonitorAsync("ClazzLogAttendanceRecord") { _dao.upsertListAsync(entityList) }
    }

    /**
     * The row id returned by the DAO insert is passed back out as the monitor block's result.
     */
    override fun insert(entity: ClazzLogAttendanceRecord): Long =
        _repo.withRepoChangeMonitor("ClazzLogAttendanceRecord") { _dao.insert(entity) }

    override suspend fun insertAsync(entity: ClazzLogAttendanceRecord): Long =
        _repo.withRepoChangeMonitorAsync("ClazzLogAttendanceRecord") { _dao.insertAsync(entity) }

    override fun insertList(entityList: List<ClazzLogAttendanceRecord>) {
        _repo.withRepoChangeMonitor("ClazzLogAttendanceRecord") { _dao.insertList(entityList) }
    }

    override fun update(entity: ClazzLogAttendanceRecord) {
        _repo.withRepoChangeMonitor("ClazzLogAttendanceRecord") { _dao.update(entity) }
    }
}
