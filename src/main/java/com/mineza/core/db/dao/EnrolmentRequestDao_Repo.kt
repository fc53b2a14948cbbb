/*
 * Wraps a local EnrolmentRequestDao so that reads can first pull matching rows from a remote
 * endpoint, and writes are tracked for replication. Each write runs the local DAO call inside
 * withRepoChangeMonitorAsync for the "EnrolmentRequest" table. hasPendingRequests, the flow query
 * and the paging query each send an HTTP GET with JSON-encoded arguments and pass the response to
 * the database's door message handler. They then return results from the local DAO. A failed pull
 * is only logged, except in the paging query, where it is rethrown.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.EnrolmentRequestAndCoursePic
import com.mineza.lib.db.composites.EnrolmentRequestAndPersonDetails
import com.mineza.lib.db.entities.EnrolmentRequest

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class EnrolmentRequestDao_Repo(

    val _db: RoomDatabase,

    val _repo: DoorDatabaseRepository,

    val _dao: EnrolmentRequestDao,

    val _httpClient: HttpClient,

    val _clientId: Long,

    val _endpoint: String

): EnrolmentRequestDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built over the same repository, so findRequestsForUserAsFlow can attach its remote pull to
     * the local flow.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo )

    override suspend fun insert(enrolmentRequest: EnrolmentRequest) {
        // The local insert runs inside the repository's change monitor for the EnrolmentRequest
        // table, so the repository is told which table this write touched.
        _repo.withRepoChangeMonitorAsync("EnrolmentRequest") {
            _dao.insert(enrolmentRequest)
        }
    }

    override suspend fun findByClazzAndPerson(personUid: Long, clazzUid: Long,
                statusFilter: Int): List<EnrolmentRequest> {
        // Makes no remote call, so the result reflects only rows already held locally.
        return _dao.findByClazzAndPerson(personUid, clazzUid, statusFilter)
    }

    override suspend fun hasPendingRequests(personUid: Long, clazzUid: Long): Boolean {
        val _repoPath = "EnrolmentRequestDao/hasPendingRequests"
        // Any exception from the request or its handling is caught and logged at verbose level.
        // The method then still returns the local answer, which may be stale.
        try {

            _httpClient.get {
                setRepoUrl(_repo.config, "EnrolmentRequestDao/hasPendingRequests")
                doorNodeIdHeader(_repo)
                // Tells HTTP caches not to keep the response, so each call reaches the server.
                header("cache-control", "no-store")

                // Arguments go through the repository's JSON encoder before becoming query
                // parameters. For example, personUid 42 is sent as 42, while a String such as "ab"
                // would be sent with its quotes.
                parameter("personUid",
                    _repo.config.json.encodeToString(Long.serializer(), personUid))

                parameter("clazzUid",
                    _repo.config.json.encodeToString(Long.serializer(), clazzUid))

            }.also {
                // This runs before the local read below, so data applied from the response can
                // appear in the returned result.
                _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
            }
        }catch(e: Exception) {
            Napier.v(tag = "DoorLog", throwable = e) {
                "$_repo: exception replicating $_repoPath"
            }
        }

        return _dao.hasPendingRequests(personUid, clazzUid)
    }

    override fun findRequestsForUserAsFlow(accountPersonUid: Long,
                statusFilter: Int): Flow<List<EnrolmentRequestAndCoursePic>> {
        // The local flow is what callers observe. The lambda is the remote pull that the helper
        // runs alongside it.
        return repoDaoFlowHelper.asRepoFlow(
            _dao.findRequestsForUserAsFlow(accountPersonUid, statusFilter)
        ) {
            val _repoPath = "EnrolmentRequestDao/findRequestsForUserAsFlow"
            try {

                _httpClient.get {
                    setRepoUrl(_repo.config, "EnrolmentRequestDao/findRequestsForUserAsFlow")
                    doorNodeIdHeader(_repo)
                    header("cache-control", "no-store")

                    parameter("accountPersonUid",
                        _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))

                    parameter("statusFilter",
                        _repo.config.json.encodeToString(Int.serializer(), statusFilter))

                }.also {
                    _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
                }
            }catch(e: Exception) {
                Napier.v(tag = "DoorLog", throwable = e) {
                    "$_repo: exception replicating $_repoPath"
                }
            }

        }
    }

    override suspend fun updateStatus(uid: Long, status: Int, updateTime: Long) {
        _repo.withRepoChangeMonitorAsync("EnrolmentRequest") {
            _dao.updateStatus(uid, status, updateTime)
        }
    }

    override fun findPendingEnrolmentsForCourse(clazzUid: Long, includeDeleted: Boolean,
                statusFilter: Int, searchText: String,
                sortOrder: Int): PagingSource<Int, EnrolmentRequestAndPersonDetails> {
        // Pairs the local DAO's paging source with a remote pull that runs for each page load,
        // using that load's parameters.
        return DoorRepositoryReplicatePullPagingSource(_repo,
            "EnrolmentRequestDao/findPendingEnrolmentsForCourse",
            _dao.findPendingEnrolmentsForCourse(clazzUid, includeDeleted, statusFilter,
                searchText, sortOrder)) { _params ->
            val _repoPath = "EnrolmentRequestDao/findPendingEnrolmentsForCourse"
            try {

                val _response = _httpClient.get {
                    setRepoUrl(_repo.config, "EnrolmentRequestDao/findPendingEnrolmentsForCourse")
                    doorNodeIdHeader(_repo)
                    header("cache-control", "no-store")

                    parameter("clazzUid",
                        _repo.config.json.encodeToString(Long.serializer(), clazzUid))

                    parameter("includeDeleted",
                        _repo.config.json.encodeToString(Boolean.serializer(), includeDeleted))

                    parameter("statusFilter",
                        _repo.config.json.encodeToString(Int.serializer(), statusFilter))

                    parameter("searchText",
                        _repo.config.json.encodeToString(String.serializer(), searchText))

                    parameter("sortOrder",
                        _repo.config.json.encodeToString(Int.serializer(), sortOrder))

                    // Adds the page key and size from the current load. The key serializer is
                    // nullable because a first load may have no key.
                    pagingSourceLoadParameters(_repo.config.json, Int.serializer().nullable,
                        _params
                    )

                }.also {
                    _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
                }

                // The pull's result is whether the server's response marks the end of pagination.
                _response.endOfPaginationReached()
            }catch(e: Exception) {
                Napier.v(tag = "DoorLog", throwable = e) {
                    "$_repo: exception replicating $_repoPath"
                }
                // Unlike the other pulls, this one rethrows, so the paging source sees the failure
                // instead of silently using local rows.
                throw e
            }
        }
    }

}
