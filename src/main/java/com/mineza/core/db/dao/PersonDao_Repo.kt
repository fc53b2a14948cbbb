/*
 * Gives Person data to callers by wrapping a local PersonDao (_dao) together with a
 * DoorDatabaseRepository (_repo). Writes run against _dao inside the repository's change monitor,
 * tagged with the table they touch. Several reads first send a GET to the server and apply the
 * response to _db through onClientRepoDoorMessageHttpResponse, then return what the local DAO
 * holds. Flow and paging reads get that server pull attached rather than run inline. countUsername
 * is the exception: its result comes only from the server. Every request takes its URL and JSON
 * format from _repo.config.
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
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.PersonAndListDisplayDetails
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAndDisplayDetail
import com.mineza.lib.db.entities.PersonAuth
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.PersonUidAndPasswordHash

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class PersonDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: PersonDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : PersonDao(),
    RepositoryDaoWithFlowHelper {

    /**
     * Built from _repo and used by asRepoFlow in findByUidWithDisplayDetailsFlow and
     * getNamesByUid, which attach a server pull to a local flow.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    override suspend fun insertListAsync(entityList: List<Person>) {
        // The change monitor is given the table name "Person", so the name has to match the table
        // the wrapped DAO call writes. insertOrReplace, updateAsync and the other Person writes
        // below follow the same pattern.
        _repo.withRepoChangeMonitorAsync("Person") {
            _dao.insertListAsync(entityList)
        }
    }

    override suspend fun insertOrReplace(person: Person) {
        _repo.withRepoChangeMonitorAsync("Person") { _dao.insertOrReplace(person) }
    }

    /**
     * Has no local fallback, so the count is whatever the server reports. A failure is logged at
     * warn level and rethrown, so the caller sees the network error instead of a stale local
     * count.
     */
    override suspend fun countUsername(username: String): Int {
        return try  {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "PersonDao/countUsername")
            _requestBuilder.doorNodeIdHeader(_repo)
            // no-store asks HTTP caches not to keep or reuse the response, so each call reaches
            // the server.
            _requestBuilder.header("cache-control", "no-store")
            // The username is JSON-encoded before it becomes a query parameter, so abc is sent as
            // "abc" with the quotes included.
            _requestBuilder.parameter("username", _repo.config.json.encodeToString(String.serializer(), username))
            _requestBuilder.method = HttpMethod.Get
            // Sends through _repo.config.httpClient, whereas the replicate calls below use the
            // _httpClient constructor argument.
            val _response: HttpResponse = _repo.config.httpClient.request(_requestBuilder)
            // The response body is parsed as a JSON integer; a body of 3 yields 3.
            _repo.config.json.decodeFromString(Int.serializer(), _response.bodyAsText())
        }catch(e: Exception) {
            Napier.w(throwable = e, tag = "DoorLog") {
                "$_repo: request to PersonDao/countUsername failed"
            }
            throw e
        }
    }

    override suspend fun findUidAndPasswordHashAsync(username: String): PersonUidAndPasswordHash? {
        // Reads the local database only. No server request is made, so a user not yet replicated
        // locally gives null.
        return _dao.findUidAndPasswordHashAsync(username)
    }

    override suspend fun findByUsernameAndPasswordHash2(username: String, passwordHash: String): Person? {
        return _dao.findByUsernameAndPasswordHash2(username, passwordHash)
    }

    override fun insertPersonAuth(personAuth: PersonAuth) {
        // A blocking write, so it uses withRepoChangeMonitor rather than the Async form. It is
        // tagged "PersonAuth" because that is the table it writes.
        _repo.withRepoChangeMonitor("PersonAuth") { _dao.insertPersonAuth(personAuth) }
    }

    override fun findByUsername(username: String?): Person? {
        // Local-only lookups. The same holds for findByUsernameAsync, findSystemAccount and
        // findByUid below.
        return _dao.findByUsername(username)
    }

    override suspend fun findByUsernameAsync(username: String): Person? {
        return _dao.findByUsernameAsync(username)
    }

    override suspend fun findSystemAccount(nodeId: Long): Person? {
        return _dao.findSystemAccount(nodeId)
    }

    override fun findByUid(uid: Long): Person? {
        return _dao.findByUid(uid)
    }

    override suspend fun findByUidWithPicture(accountPersonUid: Long): PersonAndPicture? {
        // Pull from the server first; on failure fall back to the local database
        try  {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "PersonDao/findByUidWithPicture")
            _requestBuilder.doorNodeIdHeader(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
            _requestBuilder.method = HttpMethod.Get
            val _response: HttpResponse = _httpClient.request(_requestBuilder)
            // Applies the server response to the local database. The return statement below then
            // reads from _dao, so it sees any rows this pull added or updated.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            // Logged at verbose level and swallowed, so an offline or failed pull still returns
            // the local row, or null if there is none.
            Napier.v(throwable = e, tag = "DoorLog") {
                "$_repo: replicate request to PersonDao/findByUidWithPicture failed"
            }
        }
        return _dao.findByUidWithPicture(accountPersonUid)
    }

    override fun findByUidWithPictureAsFlow(uid: Long): Flow<PersonAndPicture?> {
        return _dao.findByUidWithPictureAsFlow(uid)
    }

    override fun findByUidLive(uid: Long): Flow<Person?> {
        return _dao.findByUidLive(uid)
    }

    override suspend fun findByUidAsync(uid: Long): Person? {
        // Same pull-then-read-local pattern as findByUidWithPicture: a failed request only logs,
        // and the result always comes from _dao.findByUidAsync.
        try  {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "PersonDao/findByUidAsync")
            _requestBuilder.doorNodeIdHeader(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
            _requestBuilder.method = HttpMethod.Get
            val _response: HttpResponse = _httpClient.request(_requestBuilder)
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            Napier.v(throwable = e, tag = "DoorLog") {
                "$_repo: replicate request to PersonDao/findByUidAsync failed"
            }
        }
        return _dao.findByUidAsync(uid)
    }

    override fun findByUidAsFlow(uid: Long): Flow<Person?> {
        return _dao.findByUidAsFlow(uid)
    }

    override suspend fun updateAsync(entity: Person): Int {
        // The Int from the DAO update is returned unchanged from inside the change monitor.
        return _repo.withRepoChangeMonitorAsync("Person") { _dao.updateAsync(entity) }
    }

    override suspend fun insertPersonGroup(personGroup: PersonGroup): Long {
        // Tagged "PersonGroup" rather than "Person" because the monitor is keyed by the table
        // written. The same applies to "PersonGroupMember" below.
        return _repo.withRepoChangeMonitorAsync("PersonGroup") { _dao.insertPersonGroup(personGroup) }
    }

    override suspend fun insertPersonGroupMember(personGroupMember: PersonGroupMember): Long {
        return _repo.withRepoChangeMonitorAsync("PersonGroupMember") { _dao.insertPersonGroupMember(personGroupMember) }
    }

    override fun findPersonsWithPermissionAsList(
        timestamp: Long,
        excludeClazz: Long,
        excludeSelected: List<Long>,
        accountPersonUid: Long,
        sortOrder: Int,
        searchText: String?,
    ): List<PersonAndListDisplayDetails> {
        // Plain list variant, served locally with no server pull, unlike the paging-source version
        // that follows.
        return _dao.findPersonsWithPermissionAsList(timestamp, excludeClazz, excludeSelected,
                            accountPersonUid, sortOrder, searchText)
    }

    override fun findPersonsWithPermissionAsPagingSource(
        timestamp: Long,
        excludeClazz: Long,
        excludeSelected: List<Long>,
        accountPersonUid: Long,
        sortOrder: Int,
        searchText: String?,
    ): PagingSource<Int, PersonAndListDisplayDetails> {
        // Wraps the local paging source. For each load, the lambda gets that load's parameters,
        // pulls that page from the server into _db, and returns whether pagination has ended.
        // Unlike the flow pulls, failures here are rethrown so the paging source sees them.
        return DoorRepositoryReplicatePullPagingSource(_repo, 
                "PersonDao/findPersonsWithPermissionAsPagingSource",
                _dao.findPersonsWithPermissionAsPagingSource(timestamp, excludeClazz, excludeSelected,
                            accountPersonUid, sortOrder, searchText)
            ) { _nextParams ->
            try  {
                val _requestBuilder = HttpRequestBuilder()
                _requestBuilder.setRepoUrl(_repo.config, 
                    "PersonDao/findPersonsWithPermissionAsPagingSource")
                _requestBuilder.doorNodeIdHeader(_repo)
                _requestBuilder.header("cache-control", "no-store")
                val _timestampQv = _repo.config.json.encodeToString(Long.serializer(), timestamp)
                _requestBuilder.parameter("timestamp", _timestampQv)
                val _excludeClazzQv = _repo.config.json.encodeToString(Long.serializer(), excludeClazz)
                _requestBuilder.parameter("excludeClazz", _excludeClazzQv)
                // The list is sent as one JSON array string, so listOf(4L, 9L) becomes the
                // parameter value [4,9].
                val _excludeSelectedQv = _repo.config.json.encodeToString(ListSerializer(Long.serializer()), excludeSelected)
                _requestBuilder.parameter("excludeSelected", _excludeSelectedQv)
                val _accountPersonUidQv = _repo.config.json.encodeToString(Long.serializer(), accountPersonUid)
                _requestBuilder.parameter("accountPersonUid", _accountPersonUidQv)
                val _sortOrderQv = _repo.config.json.encodeToString(Int.serializer(), sortOrder)
                _requestBuilder.parameter("sortOrder", _sortOrderQv)
                // Encoded with a nullable serializer, so a null searchText is sent as the JSON
                // literal null rather than being left out.
                val _searchTextQv = _repo.config.json.encodeToString(String.serializer().nullable, searchText)
                _requestBuilder.parameter("searchText", _searchTextQv)
                // Adds the page key (an Int that may be null on the first load) and the other load
                // parameters from _nextParams, so the server returns the same page the local
                // source is loading.
                _requestBuilder.pagingSourceLoadParameters(_repo.config.json, Int.serializer().nullable, _nextParams)
                _requestBuilder.method = HttpMethod.Get
                val _response: HttpResponse = _httpClient.request(_requestBuilder)
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                // This Boolean is the lambda's result and tells the wrapper whether more remote
                // pages remain.
                _response.endOfPaginationReached()
            }catch(e: Exception) {
                Napier.v(throwable = e, tag = "DoorLog") {
                    "$_repo: replicate request to PersonDao/findPersonsWithPermissionAsPagingSource failed"
                }
                throw e
            }
        }
    }

    override fun findByUidWithDisplayDetailsLive(
        personUid: Long,
        activeUserPersonUid: Long,
    ): Flow<PersonAndDisplayDetail?> {
        // The Live variant only observes the local database. The Flow variant below also pulls
        // from the server.
        return _dao.findByUidWithDisplayDetailsLive(personUid, activeUserPersonUid)
    }

    override fun findByUidWithDisplayDetailsFlow(
        personUid: Long,
        accountPersonUid: Long,
    ): Flow<PersonAndDisplayDetail?> {
        // The local flow is what emits. The block is the remote pull that asRepoFlow attaches, and
        // it swallows failures, so the flow keeps emitting local data when offline.
        return repoDaoFlowHelper.asRepoFlow(_dao.findByUidWithDisplayDetailsFlow(personUid, accountPersonUid)) {
            try  {
                val _requestBuilder = HttpRequestBuilder()
                _requestBuilder.setRepoUrl(_repo.config, "PersonDao/findByUidWithDisplayDetailsFlow")
                _requestBuilder.doorNodeIdHeader(_repo)
                _requestBuilder.header("cache-control", "no-store")
                val _personUidQv = _repo.config.json.encodeToString(Long.serializer(), personUid)
                _requestBuilder.parameter("personUid", _personUidQv)
                val _accountPersonUidQv = _repo.config.json.encodeToString(Long.serializer(), accountPersonUid)
                _requestBuilder.parameter("accountPersonUid", _accountPersonUidQv)
                _requestBuilder.method = HttpMethod.Get
                val _response: HttpResponse = _httpClient.request(_requestBuilder)
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            }catch(e: Exception) {
                Napier.v(throwable = e, tag = "DoorLog") {
                    "$_repo: replicate request to PersonDao/findByUidWithDisplayDetailsFlow failed"
                }
            }
        }
    }

    override fun getAllPerson(): List<Person> {
        // Returns every locally stored Person, with no server pull.
        return _dao.getAllPerson()
    }

    override fun getNamesByUid(uid: Long): Flow<PersonNames?> {
        // Same asRepoFlow pattern as findByUidWithDisplayDetailsFlow, keyed only by uid.
        return repoDaoFlowHelper.asRepoFlow(_dao.getNamesByUid(uid)) {
            try  {
                val _requestBuilder = HttpRequestBuilder()
                _requestBuilder.setRepoUrl(_repo.config, "PersonDao/getNamesByUid")
                _requestBuilder.doorNodeIdHeader(_repo)
                _requestBuilder.header("cache-control", "no-store")
                _requestBuilder.parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
                _requestBuilder.method = HttpMethod.Get
                val _response: HttpResponse = _httpClient.request(_requestBuilder)
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            }catch(e: Exception) {
                Napier.v(throwable = e, tag = "DoorLog") {
                    "$_repo: replicate request to PersonDao/getNamesByUid failed"
                }
            }
        }
    }

    override suspend fun getNamesByUidAsync(uid: Long): PersonNames? {
        // Pulls from the server first, then always answers from _dao. A failed request is logged
        // at verbose level and otherwise ignored.
        try  {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "PersonDao/getNamesByUidAsync")
            _requestBuilder.doorNodeIdHeader(_repo)
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
            _requestBuilder.method = HttpMethod.Get
            val _response: HttpResponse = _httpClient.request(_requestBuilder)
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            Napier.v(throwable = e, tag = "DoorLog") {
                "$_repo: replicate request to PersonDao/getNamesByUidAsync failed"
            }
        }
        return _dao.getNamesByUidAsync(uid)
    }

    override suspend fun getMinorByParentPersonUidAsync(uid: Long): List<Person> {
        // Local-only query, with no server pull.
        return _dao.getMinorByParentPersonUidAsync(uid)
    }

    override suspend fun updateUsername(
        personUid: Long,
        username: String,
        currentTime: Long,
    ): Int {
        // The username change runs inside the Person change monitor, and the DAO's Int result is
        // passed back.
        return _repo.withRepoChangeMonitorAsync("Person") {
            _dao.updateUsername(personUid, username, currentTime)
        }
    }

    override suspend fun selectExistingUsernames(usernames: List<String>): List<String> {
        // Checks the given usernames against local rows only, so names that exist only on the
        // server are not returned.
        return _dao.selectExistingUsernames(usernames)
    }

    override fun insert(entity: Person): Long {
        // Blocking insert in the Person monitor. The Long the DAO returns is passed straight back.
        return _repo.withRepoChangeMonitor("Person") { _dao.insert(entity) }
    }

    override suspend fun insertAsync(entity: Person): Long {
        return _repo.withRepoChangeMonitorAsync("Person") { _dao.insertAsync(entity) }
    }

    override fun insertList(entityList: List<Person>) {
        // Blocking list insert. An empty list is still passed to the DAO inside the monitor.
        _repo.withRepoChangeMonitor("Person") { _dao.insertList(entityList) }
    }

    override fun update(entity: Person) {
        // Blocking update tagged "Person", the same as updateAsync, but with no return value.
        _repo.withRepoChangeMonitor("Person") { _dao.update(entity) }
    }
}
