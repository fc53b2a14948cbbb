/*
 * Gives callers a ClazzEnrolmentDao that wraps the local DAO `_dao` and adds server replication
 * around it. Every write runs inside `_repo.withRepoChangeMonitor` or
 * `withRepoChangeMonitorAsync`, keyed by the table name "ClazzEnrolment", and returns whatever the
 * local DAO returns. Two one-shot reads send an HTTP GET to the server first, hand the reply to
 * `_db.onClientRepoDoorMessageHttpResponse`, and then query `_dao`. Two paged reads wrap the local
 * PagingSource in a DoorRepositoryReplicatePullPagingSource whose lambda makes the same kind of
 * request for each page load. Every other read goes straight to `_dao` with no network call.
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
import com.mineza.lib.db.composites.ClazzEnrolmentAndPerson
import com.mineza.lib.db.composites.ClazzEnrolmentAndPersonDetailDetails
import com.mineza.lib.db.composites.CourseNameAndPersonName
import com.mineza.lib.db.composites.PersonAndClazzMemberListDetails
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.ClazzEnrolmentWithClazz
import com.mineza.lib.db.entities.ClazzEnrolmentWithLeavingReason
import com.mineza.lib.db.entities.ClazzEnrolmentWithPerson
import com.mineza.lib.db.entities.xapi.ActorEntity

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Request URLs come from `_repo.config` via setRepoUrl, and requests go out through `_httpClient`;
 * `_db` receives the replies and `_dao` answers every query and performs every write.
 */
class ClazzEnrolmentDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ClazzEnrolmentDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : ClazzEnrolmentDao() {
    /**
     * The update runs inside the suspending change monitor for "ClazzEnrolment", so the monitor
     * block wraps the write, and the method returns nothing.
     */
    override suspend fun updateDateLeftByUid(clazzEnrolmentUid: Long, endDate: Long, updateTime: Long) {
        _repo.withRepoChangeMonitorAsync("ClazzEnrolment") {
            _dao.updateDateLeftByUid(clazzEnrolmentUid = clazzEnrolmentUid, endDate = endDate, updateTime =
                updateTime)
        }
    }

    /**
     * This returns only the local Flow; no server request is made, so it emits only rows already
     * in the local database.
     */
    override fun findAllClazzesByPersonWithClazz(accountPersonUid: Long, otherPersonUid: Long):
            Flow<List<ClazzEnrolmentAndPersonDetailDetails>>  {
        return _dao.findAllClazzesByPersonWithClazz(accountPersonUid = accountPersonUid, otherPersonUid =
            otherPersonUid)
    }

    override fun findAllByPersonUid(personUid: Long): Flow<List<ClazzEnrolment>>  {
        return _dao.findAllByPersonUid(personUid = personUid)
    }

    /**
     * The Int returned by `_dao.updateAsync` is passed back out of the monitor block unchanged.
     */
    override suspend fun updateAsync(entity: ClazzEnrolment): Int {
        return _repo.withRepoChangeMonitorAsync("ClazzEnrolment") {
            _dao.updateAsync(entity = entity)
        }
    }

    /**
     * The server pull runs first and its result is discarded; the method's value always comes from
     * the local query at the end. When the request fails, for example while offline, the exception
     * is logged and swallowed, so the caller still gets the local rows.
     */
    override suspend fun getAllEnrolmentsAtTimeByClazzAndPerson(
        clazzUid: Long,
        accountPersonUid: Long,
        time: Long
    ): List<ClazzEnrolment> {
        // Pull from the server first; on failure log and fall back to the local database
        try {
            // setRepoUrl builds the URL from `_repo.config` plus this endpoint path, and the path
            // string must match the server's route for this query.
            val _requestBuilder = HttpRequestBuilder().apply {
                setRepoUrl(_repo.config, "ClazzEnrolmentDao/" +
                        "getAllEnrolmentsAtTimeByClazzAndPerson")
                doorNodeIdHeader(_repo)

                // "no-store" tells HTTP caches not to keep the response, so every call reaches the
                // server for current data.
                header("cache-control", "no-store")
                // Each argument is JSON-encoded with the repository's Json instance before it
                // becomes a query parameter; for example, a clazzUid of 42 is sent as 42.
                parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))

                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(),
                    accountPersonUid))

                parameter("time", _repo.config.json.encodeToString(Long.serializer(), time))
                method = HttpMethod.Get
            }
            // The reply goes to `_db` before the local read below, so any rows that
            // `_db.onClientRepoDoorMessageHttpResponse` stores are visible to that read.
            val _httpResponse = HttpStatement(_requestBuilder, _httpClient).execute()
            _db.onClientRepoDoorMessageHttpResponse(_httpResponse, _repo.config.json)
        }catch(e: Exception) {
            // Logging is at verbose level, and the catch does not rethrow, so control falls
            // through to the local query.
            Napier.v(e, "DoorLog") {
                "DoorLog: ClazzEnrolmentDao/getAllEnrolmentsAtTimeByClazzAndPerson dr request exception"
            }
        }
        // This local query supplies the result both when the request succeeds and when it fails.
        return _dao.getAllEnrolmentsAtTimeByClazzAndPerson(clazzUid = clazzUid, accountPersonUid =
            accountPersonUid, time = time)
    }

    /**
     * The paging source combines the local query, which supplies the pages, with a lambda that
     * pulls matching data from the server for each load using the same filter, sort and permission
     * arguments.
     */
    override fun findByClazzUidAndRole(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long,
        permission: Long
    ): PagingSource<Int, PersonAndClazzMemberListDetails>  {
        // The endpoint name passed here matches the path given to setRepoUrl inside the lambda;
        // the local PagingSource is built once, when this method is called.
        return DoorRepositoryReplicatePullPagingSource(
            _repo,
            "ClazzEnrolmentDao/findByClazzUidAndRole",
            _dao.findByClazzUidAndRole(clazzUid = clazzUid, roleId = roleId, sortOrder =
                sortOrder, searchText = searchText, filter = filter,
                accountPersonUid = accountPersonUid, currentTime = currentTime,
                permission = permission),
            { loadParams ->
                try {
                    val _requestBuilder = HttpRequestBuilder().apply {
                        // The request carries the same eight query arguments as the local query,
                        // plus the paging parameters added below.
                        setRepoUrl(_repo.config, "ClazzEnrolmentDao/findByClazzUidAndRole")
                        doorNodeIdHeader(_repo)

                        header("cache-control", "no-store")
                        parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))

                        parameter("roleId", _repo.config.json.encodeToString(Int.serializer(), roleId))

                        parameter("sortOrder", _repo.config.json.encodeToString(Int.serializer(), sortOrder))

                        // searchText uses a nullable String serializer, so a null is sent as null
                        // and a value such as abc is sent as the quoted JSON string "abc".
                        parameter("searchText", _repo.config.json.encodeToString(
                            String.Companion.serializer().nullable, searchText))

                        parameter("filter", _repo.config.json.encodeToString(Int.serializer(), filter))

                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(),
                            accountPersonUid))

                        parameter("currentTime", _repo.config.json.encodeToString(Long.serializer(),
                            currentTime))

                        parameter("permission", _repo.config.json.encodeToString(
                            Long.serializer(), permission))

                        // The PagingSource load parameters are added to the request with a
                        // nullable Int key serializer, because the key of a first load can be
                        // null.
                        pagingSourceLoadParameters(_repo.config.json,
                            Int.Companion.serializer().nullable, loadParams)

                        method = HttpMethod.Get
                    }
                    val _httpResponse = HttpStatement(_requestBuilder, _httpClient).execute()
                    _db.onClientRepoDoorMessageHttpResponse(_httpResponse, _repo.config.json)
                    // The lambda's result is whether the response reports the end of pagination,
                    // which the paging source uses to decide whether more remote pages exist.
                    _httpResponse.endOfPaginationReached()
                }catch(e: Exception) {
                    Napier.v(e, "DoorLog") {
                        "DoorLog: ClazzEnrolmentDao/findByClazzUidAndRole dr request exception"
                    }
                    // Unlike the one-shot reads, this lambda rethrows after logging, so a failed
                    // pull reaches DoorRepositoryReplicatePullPagingSource instead of being
                    // ignored.
                    throw e
                }
            }
        )
    }

    /**
     * This method works like findByClazzUidAndRole but has no permission argument, so the request
     * carries one parameter fewer.
     */
    override fun findByClazzUidAndRoleForGradebook(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long
    ): PagingSource<Int, PersonAndClazzMemberListDetails>  {
        return DoorRepositoryReplicatePullPagingSource(
            _repo,
            "ClazzEnrolmentDao/findByClazzUidAndRoleForGradebook",
            _dao.findByClazzUidAndRoleForGradebook(clazzUid = clazzUid, roleId = roleId,
                sortOrder = sortOrder, searchText = searchText, filter = filter, accountPersonUid =
                accountPersonUid, currentTime = currentTime),
            { _loadParams ->
                try {
                    val _requestBuilder = HttpRequestBuilder().apply {
                        // The endpoint path here must equal the name passed to
                        // DoorRepositoryReplicatePullPagingSource above.
                        setRepoUrl(_repo.config,
                            "ClazzEnrolmentDao/findByClazzUidAndRoleForGradebook")
                        doorNodeIdHeader(_repo)

                        header("cache-control", "no-store")
                        parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))

                        parameter("roleId", _repo.config.json.encodeToString(Int.serializer(), roleId))

                        parameter("sortOrder", _repo.config.json.encodeToString(Int.serializer(), sortOrder))

                        parameter("searchText", _repo.config.json.encodeToString(
                            String.Companion.serializer().nullable, searchText))

                        parameter("filter", _repo.config.json.encodeToString(Int.serializer(), filter))

                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(),
                            accountPersonUid))

                        parameter("currentTime", _repo.config.json.encodeToString(Long.serializer(),
                            currentTime))

                        // `_loadParams` carries the key and load size of the page currently being
                        // loaded.
                        pagingSourceLoadParameters(_repo.config.json,
                            Int.Companion.serializer().nullable, _loadParams)

                        method = HttpMethod.Get
                    }
                    val _httpResponse = HttpStatement(_requestBuilder, _httpClient).execute()
                    _db.onClientRepoDoorMessageHttpResponse(_httpResponse, _repo.config.json)
                    // Whether the server reports no further pages is returned to the paging
                    // source.
                    _httpResponse.endOfPaginationReached()
                }catch(e: Exception) {
                    Napier.v(e, "DoorLog") {
                        "DoorLog: ClazzEnrolmentDao/findByClazzUidAndRoleForGradebook dr request exception"
                    }
                    // The exception is rethrown so the paging source sees the failed load.
                    throw e
                }
            }
        )
    }

    /**
     * This reads from the local database only.
     */
    override suspend fun findAllClazzesByPersonWithClazzAsListAsync(personUid: Long):
            List<ClazzEnrolmentWithClazz>  {
        return _dao.findAllClazzesByPersonWithClazzAsListAsync(personUid = personUid)
    }

    /**
     * The local Flow is returned with no server pull.
     */
    override fun findAllEnrolmentsByPersonAndClazzUid(personUid: Long, clazzUid: Long):
            Flow<List<ClazzEnrolmentWithLeavingReason>>  {
        return _dao.findAllEnrolmentsByPersonAndClazzUid(personUid = personUid, clazzUid =
            clazzUid)
    }

    /**
     * This follows the same server-then-local pattern as getAllEnrolmentsAtTimeByClazzAndPerson;
     * the result is null when the local database has no matching enrolment after the pull.
     */
    override suspend fun findEnrolmentWithLeavingReason(enrolmentUid: Long):
            ClazzEnrolmentWithLeavingReason? {
        // Pull from the server first; on failure log and fall back to the local database
        try {
            val _requestBuilder = HttpRequestBuilder().apply {
                setRepoUrl(_repo.config,
                    "ClazzEnrolmentDao/findEnrolmentWithLeavingReason")
                doorNodeIdHeader(_repo)

                header("cache-control", "no-store")
                // Only one parameter is sent, the JSON-encoded enrolmentUid.
                parameter("enrolmentUid", _repo.config.json.encodeToString(Long.serializer(), enrolmentUid))
                method = HttpMethod.Get
            }
            val _httpResponse = HttpStatement(_requestBuilder, _httpClient).execute()
            _db.onClientRepoDoorMessageHttpResponse(_httpResponse, _repo.config.json)
        }catch(e: Exception) {
            // Request failures are logged and swallowed, so the local lookup below still runs.
            Napier.v(e, "DoorLog") {
                "DoorLog: ClazzEnrolmentDao/findEnrolmentWithLeavingReason dr request exception"
            }
        }
        return _dao.findEnrolmentWithLeavingReason(enrolmentUid = enrolmentUid)
    }

    /**
     * roleFilter and personUidFilter are passed through unchanged to the local query.
     */
    override suspend fun getAllClazzEnrolledAtTimeAsync(
        clazzUid: Long,
        date: Long,
        roleFilter: Int,
        personUidFilter: Long
    ): List<ClazzEnrolmentWithPerson>  {
        return _dao.getAllClazzEnrolledAtTimeAsync(clazzUid = clazzUid, date = date, roleFilter
                = roleFilter, personUidFilter = personUidFilter)
    }

    /**
     * This is a local lookup and returns null when no row has the uid.
     */
    override suspend fun findByUid(uid: Long): ClazzEnrolment?  {
        return _dao.findByUid(uid = uid)
    }

    /**
     * This returns a local Flow that emits null while no row matches the uid.
     */
    override fun findByUidLive(uid: Long): Flow<ClazzEnrolment?>  {
        return _dao.findByUidLive(uid = uid)
    }

    /**
     * studentsLimit and studentsOffset go straight to the local query, so this list covers only
     * data already stored locally.
     */
    override suspend fun findActorEntitiesForGradebook(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long,
        studentsLimit: Int,
        studentsOffset: Int
    ): List<ActorEntity>  {
        return _dao.findActorEntitiesForGradebook(clazzUid = clazzUid, roleId = roleId, sortOrder =
            sortOrder, searchText = searchText, filter = filter, accountPersonUid = accountPersonUid,
                currentTime = currentTime, studentsLimit = studentsLimit, studentsOffset =
            studentsOffset)
    }

    /**
     * Any permission check here is done by the local query; no server request is sent.
     */
    override suspend fun findEnrolmentsAndPersonByClazzUidWithPermissionCheck(
        clazzUid: Long,
        accountPersonUid: Long
    ): List<ClazzEnrolmentAndPerson>  {
        return _dao.findEnrolmentsAndPersonByClazzUidWithPermissionCheck(clazzUid = clazzUid,
            accountPersonUid = accountPersonUid)
    }

    override suspend fun findByAccountPersonUidAndClazzUid(accountPersonUid: Long, clazzUid:
            Long): List<ClazzEnrolment>  {
        return _dao.findByAccountPersonUidAndClazzUid(accountPersonUid = accountPersonUid, clazzUid
                = clazzUid)
    }

    /**
     * The permission value is passed to the local query only.
     */
    override suspend fun findEnrolmentsByClazzUidAndRole(
        clazzUid: Long,
        accountPersonUid: Long,
        roleId: Int,
        permission: Long
    ): List<ClazzEnrolment>  {
        return _dao.findEnrolmentsByClazzUidAndRole(clazzUid = clazzUid, accountPersonUid =
            accountPersonUid, roleId = roleId, permission = permission)
    }

    /**
     * This is the local, offset-based counterpart of the paged reads, with no remote pull, so
     * results reflect only local rows.
     */
    override suspend fun findEnrolmentsByClazzUidAndRolePaged(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long,
        permission: Long,
        studentsLimit: Int,
        studentsOffset: Int
    ): List<ClazzEnrolment>  {
        return _dao.findEnrolmentsByClazzUidAndRolePaged(clazzUid = clazzUid, roleId = roleId,
            sortOrder = sortOrder, searchText = searchText, filter = filter, accountPersonUid =
            accountPersonUid, currentTime = currentTime, permission = permission, studentsLimit =
            studentsLimit, studentsOffset = studentsOffset)
    }

    override suspend fun findAllEnrolmentsByClazzUidAndRole(
        clazzUid: Long,
        roleId: Int
    ): List<ClazzEnrolment>  {
        return _dao.findAllEnrolmentsByClazzUidAndRole(clazzUid = clazzUid, roleId = roleId)
    }

    /**
     * The method is not suspend, so it uses the blocking `withRepoChangeMonitor` and returns the
     * local DAO's Int result.
     */
    override fun updateClazzEnrolmentActiveForClazzEnrolment(
        clazzEnrolmentUid: Long,
        enrolled: Boolean,
        timeChanged: Long
    ): Int {
        return _repo.withRepoChangeMonitor("ClazzEnrolment") {
            _dao.updateClazzEnrolmentActiveForClazzEnrolment(clazzEnrolmentUid = clazzEnrolmentUid,
                enrolled = enrolled, timeChanged = timeChanged)
        }
    }

    /**
     * Both newRole and oldRole are passed to the local update, and its Int result is returned
     * through the suspending monitor.
     */
    override suspend fun updateClazzEnrolmentRole(
        personUid: Long,
        clazzUid: Long,
        newRole: Int,
        oldRole: Int,
        updateTime: Long
    ): Int {
        return _repo.withRepoChangeMonitorAsync("ClazzEnrolment") {
            _dao.updateClazzEnrolmentRole(personUid = personUid, clazzUid =
                clazzUid, newRole = newRole, oldRole = oldRole, updateTime = updateTime)
        }
    }

    /**
     * The combined course and person names are read locally only.
     */
    override suspend fun getClazzNameAndPersonName(personUid: Long, clazzUid: Long):
            CourseNameAndPersonName  {
        return _dao.getClazzNameAndPersonName(personUid = personUid, clazzUid = clazzUid)
    }

    /**
     * The enrolments for the permission check come only from the local database.
     */
    override suspend fun findClazzEnrolmentEntitiesForPersonViewPermissionCheck(
        accountPersonUid: Long,
        otherPersonUid: Long
    ): List<ClazzEnrolment>  {
        return _dao.findClazzEnrolmentEntitiesForPersonViewPermissionCheck(accountPersonUid =
            accountPersonUid, otherPersonUid = otherPersonUid)
    }

    /**
     * The result is null when no local enrolment has the given invite uid.
     */
    override suspend fun findClazzEnrolmentEntityForClazzEnrolmentInviteUid(clazzEnrolmentInviteUid:
            Long): ClazzEnrolment?  {
        return _dao.findClazzEnrolmentEntityForClazzEnrolmentInviteUid(clazzEnrolmentInviteUid =
            clazzEnrolmentInviteUid)
    }

    /**
     * The invite uid update runs inside the suspending change monitor and returns nothing.
     */
    override suspend fun updateClazzEnrolmentInviteUid(clazzEnrolmentInviteUid: Long,
            clazzEnrolmentUid: Long, updateTime: Long) {
        _repo.withRepoChangeMonitorAsync("ClazzEnrolment") {
            _dao.updateClazzEnrolmentInviteUid(clazzEnrolmentInviteUid = clazzEnrolmentInviteUid,
                clazzEnrolmentUid = clazzEnrolmentUid, updateTime = updateTime)
        }
    }

    /**
     * The Long returned by the local insert passes out of the monitor block unchanged.
     */
    override fun insert(entity: ClazzEnrolment): Long {
        return _repo.withRepoChangeMonitor("ClazzEnrolment") {
            _dao.insert(entity = entity)
        }
    }

    /**
     * This is the suspending form of insert, wrapped in the async monitor, and it returns the
     * DAO's Long.
     */
    override suspend fun insertAsync(entity: ClazzEnrolment): Long {
        return _repo.withRepoChangeMonitorAsync("ClazzEnrolment") {
            _dao.insertAsync(entity = entity)
        }
    }

    /**
     * The whole list is inserted inside a single monitor block.
     */
    override fun insertList(entityList: List<ClazzEnrolment>) {
        _repo.withRepoChangeMonitor("ClazzEnrolment") {
            _dao.insertList(entityList = entityList)
        }
    }

    /**
     * Although the name ends in Async, this override is not suspend and uses the blocking monitor,
     * just as insertList does.
     */
    override fun insertListAsync(entityList: List<ClazzEnrolment>) {
        _repo.withRepoChangeMonitor("ClazzEnrolment") {
            _dao.insertListAsync(entityList = entityList)
        }
    }

    /**
     * The local update runs inside the blocking monitor, and no value is returned.
     */
    override fun update(entity: ClazzEnrolment) {
        _repo.withRepoChangeMonitor("ClazzEnrolment") {
            _dao.update(entity = entity)
        }
    }
}
