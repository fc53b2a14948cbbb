/*
 * Wraps a local CourseTerminologyDao so that some reads first pull data over HTTP and all writes
 * run inside a change monitor for the CourseTerminology table. For a pulling read, a GET request
 * goes to a repository path named after the DAO method. Its response is passed to the database
 * through onClientRepoDoorMessageHttpResponse, and only then is the local DAO queried, so returned
 * rows always come from the local database. The remaining reads simply delegate to the local DAO.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.CourseTerminology

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * _dao is the source of every returned value, while _repo.config supplies both the request URL and
 * the JSON used to encode parameters.
 */
class CourseTerminologyDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CourseTerminologyDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
): CourseTerminologyDao() {

    /**
     * The local paging source supplies the pages; the lambda given to
     * DoorRepositoryReplicatePullPagingSource runs for each load with that load's paginationParams
     * and returns whether the end of pagination was reached, judged from the server response.
     */
    override fun findAllCourseTerminologyPagingSource(): PagingSource<Int, CourseTerminology> {

        val _result = _dao.findAllCourseTerminologyPagingSource()
        return DoorRepositoryReplicatePullPagingSource(_repo,
            "CourseTerminologyDao/findAllCourseTerminologyPagingSource", _result) { paginationParams ->
            val _repoPath = "CourseTerminologyDao/findAllCourseTerminologyPagingSource"
            // Unlike the suspend getters, a failure here is logged and then rethrown, so the
            // paging load receives the error instead of silently continuing.
            try {
                 _httpClient.get {
                    setRepoUrl(_repo.config, _repoPath)
                    doorNodeIdHeader(_repo)
                    // no-store tells HTTP caches not to keep the response, so each load gets fresh
                    // server data.
                    header("cache-control", "no-store")
                    // The load key is encoded as a nullable Int, so a load that has no key can
                    // still be sent.
                    pagingSourceLoadParameters(_repo.config.json, Int.serializer().nullable, paginationParams)
                }.also {
                    // The response is handed to the database before endOfPaginationReached is
                    // evaluated on it, so the pulled data is applied whatever the pagination
                    // result.
                    _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
                }.endOfPaginationReached()
            }catch(t: Exception) {
                Napier.v(tag = "DoorLog", throwable = t, message =  {
                    "$_repo: $_repoPath request failed"
                })
                throw t
            }
        }

    }



    /**
     * This is a plain local read with no server pull and no change monitoring.
     */
    override fun findAllCourseTerminologyList(): List<CourseTerminology> {
        val _result = _dao.findAllCourseTerminologyList()

        return _result
    }





    /**
     * The pull runs before the local query so that rows delivered in the response can appear in
     * the result; for clazzUid 42, the request carries clazzUid=42, because a Long encodes to its
     * digits in JSON.
     */
    override suspend fun getTerminologyForClazz(clazzUid: Long): CourseTerminology? {
                // A failed request is only logged; the local result is returned regardless
                try {
                    val _repoPath = "CourseTerminologyDao/getTerminologyForClazz"
                    _httpClient.get {
                        setRepoUrl(_repo.config, _repoPath)
                        doorNodeIdHeader(_repo)
                        header("cache-control", "no-store")
                        parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                    }.also {
                        _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
                    }

                }catch(t: Exception) {
                    Napier.v(tag = "DoorLog", throwable = t, message =  {
                        "$_repo: CourseTerminologyDao/getTerminologyForClazz request failed"
                    })
                }


        val _result = _dao.getTerminologyForClazz(clazzUid)

        return _result
    }


    /**
     * There is no server pull here; only data already in the local database is returned.
     */
    override suspend fun getTerminologyForAssignment(assignmentUid: Long): CourseTerminology? {
        val _result = _dao.getTerminologyForAssignment(assignmentUid)

        return _result
    }

    override suspend fun findByUidAsync(uid: Long): CourseTerminology? {
                // A failed request is only logged; the local result is returned regardless
                try {
                    val _repoPath = "CourseTerminologyDao/findByUidAsync"
                    _httpClient.get {
                        setRepoUrl(_repo.config, _repoPath)
                        doorNodeIdHeader(_repo)
                        header("cache-control", "no-store")
                        parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
                    }.also {
                        _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
                    }

                }catch(t: Exception) {
                    Napier.v(tag = "DoorLog", throwable = t, message =  {
                        "$_repo: CourseTerminologyDao/findByUidAsync request failed"
                    })
                }


        val _result = _dao.findByUidAsync(uid)

        return _result
    }

    /**
     * Each write runs the local DAO call inside the change monitor for the CourseTerminology table
     * and returns the DAO's own result, such as the count that updateAsync reports.
     */
    override suspend fun updateAsync(entity: CourseTerminology): Int {
         return _repo.withRepoChangeMonitorAsync("CourseTerminology") {
            _dao.updateAsync(entity)
        }
        }

    override suspend fun upsertAsync(entity: CourseTerminology): Long {
         return _repo.withRepoChangeMonitorAsync("CourseTerminology") {
            _dao.upsertAsync(entity)
        }
        }

    /**
     * The blocking writes use withRepoChangeMonitor, while the suspend writes use
     * withRepoChangeMonitorAsync.
     */
    override fun insert(entity: CourseTerminology): Long {
         return _repo.withRepoChangeMonitor("CourseTerminology") {
            _dao.insert(entity)
        }
        }

    override suspend fun insertAsync(entity: CourseTerminology): Long {
         return _repo.withRepoChangeMonitorAsync("CourseTerminology") {
            _dao.insertAsync(entity)
        }
        }

    /**
     * The whole list is inserted within a single monitor call rather than one call per entity.
     */
    override fun insertList(entityList: List<CourseTerminology>) {
         _repo.withRepoChangeMonitor("CourseTerminology") {
            _dao.insertList(entityList)
        }
        }

    override fun update(entity: CourseTerminology) {
         _repo.withRepoChangeMonitor("CourseTerminology") {
            _dao.update(entity)
        }
        }

}
