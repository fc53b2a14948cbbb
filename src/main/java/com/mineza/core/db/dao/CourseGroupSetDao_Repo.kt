/*
 * Wraps a CourseGroupSetDao so callers of the same DAO API also get data from the server. Writes
 * go to the local _dao inside the _repo change-monitor wrappers, tagged with the CourseGroupSet
 * table. Most reads go straight to _dao. The paged query and findByUidAsync first send HTTP GETs
 * carrying JSON-encoded arguments and pass each response to
 * _db.onClientRepoDoorMessageHttpResponse. Their results are still built on the local DAO's
 * queries.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.replicateHttpRequestOrThrow
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.CourseGroupSet

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

class CourseGroupSetDao_Repo(
        val _db: RoomDatabase,
        val _repo: DoorDatabaseRepository,
        val _dao: CourseGroupSetDao,
        val _httpClient: HttpClient,
        val _clientId: Long,
        val _endpoint: String
        ) : CourseGroupSetDao() {


    /**
     * Every write here runs its _dao call inside a wrapper tagged "CourseGroupSet" and returns the
     * wrapper's result, here the Int from _dao.updateAsync.
     */
    override suspend fun updateAsync(entity: CourseGroupSet): Int {
        return _repo.withRepoChangeMonitorAsync("CourseGroupSet") { _dao.updateAsync(entity) }
    }

    override fun findAllCourseGroupSetForClazz(clazzUid: Long, searchText: String, sortOrder: Int): PagingSource<Int, CourseGroupSet> {
        // The local DAO's PagingSource is wrapped. The lambda receives the load parameters as it
        // and pulls through replicateHttpRequestOrThrow, not the catch-and-log variant that
        // findByUidAsync uses.
        return DoorRepositoryReplicatePullPagingSource(_repo, "CourseGroupSetDao/findAllCourseGroupSetForClazz", _dao.findAllCourseGroupSetForClazz(clazzUid , searchText , sortOrder)) { _repo.replicateHttpRequestOrThrow(repoPath = "CourseGroupSetDao/findAllCourseGroupSetForClazz") {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "CourseGroupSetDao/findAllCourseGroupSetForClazz")
                doorNodeIdHeader(_repo)
                // no-store tells HTTP caches not to keep the response, so a repeated pull is not
                // answered from a cache.
                header("cache-control", "no-store")
                // Every argument, the String searchText included, is JSON-encoded with the repo's
                // configured Json, so a search text of abc is sent as "abc" with its quotes.
                parameter("clazzUid", _repo.config.json.encodeToString(serializer<Long>(), clazzUid))
                parameter("searchText", _repo.config.json.encodeToString(serializer<String>(), searchText))
                parameter("sortOrder", _repo.config.json.encodeToString(serializer<Int>(), sortOrder))
                // The key is encoded with the nullable Int serializer, so a load whose key is null
                // can still be sent.
                pagingSourceLoadParameters(_repo.config.json, serializer<Int?>(), it)
            }

            // The response is handed to _db before its pagination flag is read, and that flag
            // becomes the block's result.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            _response.endOfPaginationReached()
        }}
    }

    /**
     * Only the paged query and findByUidAsync contact the server. This read and the other list and
     * flow reads return local data only.
     */
    override fun findAllCourseGroupSetForClazzList(clazzUid: Long): List<CourseGroupSet>  {
        return _dao.findAllCourseGroupSetForClazzList(clazzUid)
    }

    override suspend fun findAllCourseGroupSetForClazzListAsync(clazzUid: Long): List<CourseGroupSet>  {
        return _dao.findAllCourseGroupSetForClazzListAsync(clazzUid)
    }

    override suspend fun findByUidAsync(uid: Long): CourseGroupSet? {
        // Pull from the server first (failures are only logged), then answer from the local database
        _repo.replicateHttpRequestCatchAndLog(repoPath = "CourseGroupSetDao/findByUidAsync") {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "CourseGroupSetDao/findByUidAsync")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("uid", _repo.config.json.encodeToString(serializer<Long>(), uid))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        return _dao.findByUidAsync(uid)
    }

    override fun findByUidAsFlow(uid: Long): Flow<CourseGroupSet?>  {
        return _dao.findByUidAsFlow(uid)
    }

    override suspend fun upsertAsync(entity: CourseGroupSet) {
        return _repo.withRepoChangeMonitorAsync("CourseGroupSet") { _dao.upsertAsync(entity) }
    }

    /**
     * The synchronous writes use withRepoChangeMonitor rather than the Async variant, and each
     * returns what the wrapped DAO call returns, such as the Long from insert.
     */
    override fun insert(entity: CourseGroupSet): Long  {
        return _repo.withRepoChangeMonitor("CourseGroupSet") { _dao.insert(entity) }
    }

    override suspend fun insertAsync(entity: CourseGroupSet): Long {
        return _repo.withRepoChangeMonitorAsync("CourseGroupSet") {_dao.insertAsync(entity) }
    }

    override fun insertList(entityList: List<CourseGroupSet>)  {
        return _repo.withRepoChangeMonitor("CourseGroupSet") {_dao.insertList(entityList) }
    }

    override fun update(entity: CourseGroupSet)  {
        return _repo.withRepoChangeMonitor("CourseGroupSet") {_dao.update(entity) }
    }
}
