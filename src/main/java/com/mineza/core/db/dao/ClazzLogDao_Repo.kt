/*
 * Sits between callers and the local course log DAO. Writes run inside a change monitor for the
 * log table, and most reads return local results directly. The paged read and the two list reads
 * by course first contact the server at a path named after the DAO method, passing their arguments
 * as JSON-encoded query parameters. In every case the returned rows come from the local DAO query,
 * so the request only matters through what its handling changes locally.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.replicateHttpRequestOrThrow
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ClazzLog

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

/**
 * Repository over ClazzLogDao: the three reads the server serves pull first, the others read the
 * local DAO; writes run inside the change monitor for the "ClazzLog" table.
 */
class ClazzLogDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ClazzLogDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ClazzLogDao() {

    /**
     * replace goes through the monitor like every other write and hands back the DAO's row id.
     */
    override fun replace(entity: ClazzLog): Long =
        _repo.withRepoChangeMonitor("ClazzLog") { _dao.replace(entity) }

    /**
     * The lookups by uid read only the local database and make no request.
     */
    override fun findByUid(uid: Long): ClazzLog? = _dao.findByUid(uid)

    override suspend fun findByUidAsync(uid: Long): ClazzLog? = _dao.findByUidAsync(uid)

    override fun findByUidLive(uid: Long): Flow<ClazzLog?> = _dao.findByUidLive(uid)

    /**
     * The paging source is built from the local DAO source plus a lambda. The lambda sends the
     * request and reports, from the response, whether pagination has reached its end.
     */
    override fun findByClazzUidAsFactory(clazzUid: Long, excludeStatus: Int): PagingSource<Int, ClazzLog> {
        // One value serves both the request URL and replicateHttpRequestOrThrow, which keeps the
        // two paths identical.
        val repoPath = "ClazzLogDao/findByClazzUidAsFactory"
        return DoorRepositoryReplicatePullPagingSource(_repo, repoPath,
            _dao.findByClazzUidAsFactory(clazzUid, excludeStatus)) { _repo.replicateHttpRequestOrThrow(repoPath = repoPath) {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, repoPath)
                doorNodeIdHeader(_repo)
                // no-store asks HTTP caches not to keep the response.
                header("cache-control", "no-store")
                // Arguments are JSON-encoded, so clazzUid 42 is sent as 42 and excludeStatus 4 as
                // 4.
                parameter("clazzUid", _repo.config.json.encodeToString(serializer<Long>(), clazzUid))
                parameter("excludeStatus", _repo.config.json.encodeToString(serializer<Int>(), excludeStatus))
                // Adds the paging load parameters from the lambda's load argument. The key is
                // serialized as a nullable Int, so a first load with no key can still be sent.
                pagingSourceLoadParameters(_repo.config.json, serializer<Int?>(), it)
            }
            // The response goes to the database's door message handler before the
            // end-of-pagination check reads it.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            _response.endOfPaginationReached()
        }}
    }

    override suspend fun findByClazzUidAsync(clazzUid: Long, excludeStatus: Int): List<ClazzLog> {
        // pull is awaited before the local query, so the local read runs only after the request
        // has finished.
        _repo.pull(_db, _httpClient, "ClazzLogDao/findByClazzUidAsync") {
            parameter("clazzUid", _repo.config.json.encodeToString(serializer<Long>(), clazzUid))
            parameter("excludeStatus", _repo.config.json.encodeToString(serializer<Int>(), excludeStatus))
        }
        // The result is always the local query's rows, fetched with the same arguments that were
        // sent to the server.
        return _dao.findByClazzUidAsync(clazzUid, excludeStatus)
    }

    override suspend fun findAllForClazzByClazzLogUid(clazzLogUid: Long, excludeStatus: Int): List<ClazzLog> {
        _repo.pull(_db, _httpClient, "ClazzLogDao/findAllForClazzByClazzLogUid") {
            parameter("clazzLogUid", _repo.config.json.encodeToString(serializer<Long>(), clazzLogUid))
            parameter("excludeStatus", _repo.config.json.encodeToString(serializer<Int>(), excludeStatus))
        }
        return _dao.findAllForClazzByClazzLogUid(clazzLogUid, excludeStatus)
    }

    /**
     * The range, existence and latest-uid reads make no server call and return local rows only.
     */
    override suspend fun findByClazzUidWithinTimeRangeAsync(clazzUid: Long, fromTime: Long, toTime: Long,
        excludeStatusFilter: Int, limit: Int): List<ClazzLog> =
        _dao.findByClazzUidWithinTimeRangeAsync(clazzUid, fromTime, toTime, excludeStatusFilter, limit)

    override fun findByClazzUidWithinTimeRange(clazzUid: Long, fromTime: Long, toTime: Long,
        excludeStatusFilter: Int, limit: Int): List<ClazzLog> =
        _dao.findByClazzUidWithinTimeRange(clazzUid, fromTime, toTime, excludeStatusFilter, limit)

    override fun findByClazzUidWithinTimeRangeLive(clazzUid: Long, fromTime: Long, toTime: Long,
        statusFilter: Int): Flow<List<ClazzLog>> =
        _dao.findByClazzUidWithinTimeRangeLive(clazzUid, fromTime, toTime, statusFilter)

    override fun clazzHasScheduleLive(clazzUid: Long, excludeStatusFilter: Int): Flow<Boolean> =
        _dao.clazzHasScheduleLive(clazzUid, excludeStatusFilter)

    /**
     * Blocking writes use the plain monitor variant and suspend writes use the async one, both
     * under the ClazzLog table name.
     */
    override fun updateStatusByClazzLogUid(clazzLogUid: Long, newStatus: Int, timeChanged: Long) {
        _repo.withRepoChangeMonitor("ClazzLog") { _dao.updateStatusByClazzLogUid(clazzLogUid, newStatus, timeChanged) }
    }

    override suspend fun updateAsync(clazzLog: ClazzLog) {
        _repo.withRepoChangeMonitorAsync("ClazzLog") { _dao.updateAsync(clazzLog) }
    }

    override suspend fun findMostRecentClazzLogToEditUid(clazzUid: Long): Long =
        _dao.findMostRecentClazzLogToEditUid(clazzUid)

    override suspend fun upsertListAsync(entityList: List<ClazzLog>) {
        _repo.withRepoChangeMonitorAsync("ClazzLog") { _dao.upsertListAsync(entityList) }
    }

    /**
     * The DAO's new row id is the block's value and is returned unchanged.
     */
    override fun insert(entity: ClazzLog): Long = _repo.withRepoChangeMonitor("ClazzLog") { _dao.insert(entity) }

    override suspend fun insertAsync(entity: ClazzLog): Long =
        _repo.withRepoChangeMonitorAsync("ClazzLog") { _dao.insertAsync(entity) }

    override fun insertList(entityList: List<ClazzLog>) {
        _repo.withRepoChangeMonitor("ClazzLog") { _dao.insertList(entityList) }
    }

    override fun update(entity: ClazzLog) {
        _repo.withRepoChangeMonitor("ClazzLog") { _dao.update(entity) }
    }
}
