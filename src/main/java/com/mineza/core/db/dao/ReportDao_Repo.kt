/*
 * Implements ReportDao using the DAO it forwards to, the repository whose change monitor wraps
 * writes, and the database. Suspend writes use withRepoChangeMonitorAsync and blocking writes use
 * withRepoChangeMonitor, each given the table name "Report" and the DAO call as the block. No
 * method here reads or changes data itself.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.Report

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow

/**
 * Repository over ReportDao: reads go to the local DAO (the server has no endpoint for them);
 * writes run inside the change monitor for the "Report" table.
 */
class ReportDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ReportDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ReportDao() {

    /**
     * The raw query goes to the local DAO unchanged, so its SQL runs only against local rows.
     */
    override fun getResults(query: SupportSQLiteQuery): List<Report> = _dao.getResults(query)

    /**
     * The paging source comes straight from the local DAO, with no request to the server before a
     * page loads.
     */
    override fun findAllActiveReport(searchBit: String, personUid: Long, sortOrder: Int,
        isTemplate: Boolean): PagingSource<Int, Report> =
        _dao.findAllActiveReport(searchBit, personUid, sortOrder, isTemplate)

    override suspend fun findByUid(entityUid: Long): Report? = _dao.findByUid(entityUid)

    override suspend fun updateAsync(entity: Report) {
        _repo.withRepoChangeMonitorAsync("Report") { _dao.updateAsync(entity) }
    }

    override fun findByUidLive(uid: Long): Flow<Report?> = _dao.findByUidLive(uid)

    override fun findAllActiveReportLive(isTemplate: Boolean): Flow<List<Report>> =
        _dao.findAllActiveReportLive(isTemplate)

    override fun findAllActiveReportList(isTemplate: Boolean): List<Report> = _dao.findAllActiveReportList(isTemplate)

    override fun findByUidList(uidList: List<Long>): List<Long> = _dao.findByUidList(uidList)

    override suspend fun toggleVisibilityReportItems(toggleVisibility: Boolean, selectedItem: List<Long>,
        updateTime: Long) {
        _repo.withRepoChangeMonitorAsync("Report") {
            _dao.toggleVisibilityReportItems(toggleVisibility, selectedItem, updateTime)
        }
    }

    override fun replaceList(entityList: List<Report>) {
        _repo.withRepoChangeMonitor("Report") { _dao.replaceList(entityList) }
    }

    /**
     * The value the monitor yields from the block is returned as the insert result.
     */
    override fun insert(entity: Report): Long = _repo.withRepoChangeMonitor("Report") { _dao.insert(entity) }

    override suspend fun insertAsync(entity: Report): Long =
        _repo.withRepoChangeMonitorAsync("Report") { _dao.insertAsync(entity) }

    /**
     * The whole list goes in one block, so the monitor wraps one batch insert rather than one call
     * per report.
     */
    override fun insertList(entityList: List<Report>) {
        _repo.withRepoChangeMonitor("Report") { _dao.insertList(entityList) }
    }

    override fun update(entity: Report) {
        _repo.withRepoChangeMonitor("Report") { _dao.update(entity) }
    }
}
