/*
 * Answers system-permission queries from the local database while pulling server data into that
 * database, so checks reflect remote grants. Plain reads delegate straight to the local dao. The
 * suspend permission checks first run a GET whose response is applied to the local database, then
 * query locally. The flow variants pass the local flow and a matching fetch lambda to
 * RepoDaoFlowHelper. Every GET goes through replicateHttpRequestCatchAndLog under a repo path
 * equal to its endpoint name, carries the node id header and asks for no-store caching. The one
 * write passes through a change monitor on the SystemPermission table.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.EditAndViewPermission
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.SystemPermission
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

/**
 * _db receives every server response, _dao serves all final reads and the upsert, _repo supplies
 * the config, JSON encoder and node identity, and _httpClient performs the GETs.
 */
class SystemPermissionDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: SystemPermissionDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
): SystemPermissionDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built from the same repository as the requests, and shared by all four flow methods to join
     * each local flow with its remote fetch.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    /**
     * Local only: no request is made, so the list holds only what earlier replication or writes
     * already stored.
     */
    override suspend fun findAllByPersonUid(accountPersonUid: Long, includeDeleted: Boolean): List<SystemPermission> {
        return _dao.findAllByPersonUid(accountPersonUid, includeDeleted)
    }

    /**
     * Local only, like findAllByPersonUid, with no includeDeleted choice.
     */
    override suspend fun findAllByPersonUidEntities(accountPersonUid: Long): List<SystemPermission> {
        return _dao.findAllByPersonUidEntities(accountPersonUid)
    }

    /**
     * The local flow is what callers collect; the suspend block is only handed to asRepoFlow,
     * which decides when the fetch runs, so data it brings in can show up through that flow.
     */
    override fun findByPersonUidAsFlow(accountPersonUid: Long): Flow<SystemPermission> {
        return repoDaoFlowHelper.asRepoFlow(
            _dao.findByPersonUidAsFlow(accountPersonUid),
            suspend {
                _repo.replicateHttpRequestCatchAndLog(repoPath = "SystemPermissionDao/findByPersonUidAsFlow") {
                    val _response = _httpClient.get {
                        setRepoUrl(_repo.config, "SystemPermissionDao/findByPersonUidAsFlow")
                        doorNodeIdHeader(_repo)
                        // no-store asks HTTP caches not to keep the reply, so each fetch reaches
                        // the server instead of reusing an earlier permission answer.
                        header("cache-control", "no-store")
                        // Each argument is JSON-encoded with the repository's configured Json
                        // before becoming a query parameter; a Long of 42 is sent as the text 42.
                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                    }
                    // The response is handed to the database rather than parsed here; nothing in
                    // this block returns it.
                    _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                }
            }
        )
    }

    /**
     * Local only, returning null when no local row matches.
     */
    override suspend fun findByPersonUid(accountPersonUid: Long): SystemPermission? {
        return _dao.findByPersonUid(accountPersonUid)
    }

    /**
     * The order matters: the GET and its application to _db finish before the local query, so the
     * returned Boolean already reflects what the server just sent.
     */
    override suspend fun personHasSystemPermission(accountPersonUid: Long, permission: Long): Boolean {
        _repo.replicateHttpRequestCatchAndLog(repoPath = "SystemPermissionDao/personHasSystemPermission") {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "SystemPermissionDao/personHasSystemPermission")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                parameter("permission", _repo.config.json.encodeToString(Long.serializer(), permission))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        // The result always comes from the local query; the HTTP step only changes what that query
        // can see.
        return _dao.personHasSystemPermission(accountPersonUid, permission)
    }

    /**
     * Same flow pattern as findByPersonUidAsFlow, with the permission also sent as a parameter so
     * the server can answer for that one permission.
     */
    override fun personHasSystemPermissionAsFlow(accountPersonUid: Long,
            permission: Long): Flow<Boolean> {
        return repoDaoFlowHelper.asRepoFlow(
            _dao.personHasSystemPermissionAsFlow(accountPersonUid, permission),
            suspend {
                _repo.replicateHttpRequestCatchAndLog(repoPath = "SystemPermissionDao/personHasSystemPermissionAsFlow") {
                    val _response = _httpClient.get {
                        setRepoUrl(_repo.config, "SystemPermissionDao/personHasSystemPermissionAsFlow")
                        doorNodeIdHeader(_repo)
                        header("cache-control", "no-store")
                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                        parameter("permission", _repo.config.json.encodeToString(Long.serializer(), permission))
                    }
                    _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                }
            }
        )
    }

    /**
     * Both permissions go in one request; the nullable PermissionPair comes from the local flow
     * unchanged.
     */
    override fun personHasSystemPermissionPairAsFlow(accountPersonUid: Long,
            firstPermission: Long,
            secondPermission: Long): Flow<PermissionPair?> {
        return repoDaoFlowHelper.asRepoFlow(
            _dao.personHasSystemPermissionPairAsFlow(accountPersonUid, firstPermission, secondPermission),
            suspend {
                _repo.replicateHttpRequestCatchAndLog(repoPath = "SystemPermissionDao/personHasSystemPermissionPairAsFlow") {
                    val _response = _httpClient.get {
                        setRepoUrl(_repo.config, "SystemPermissionDao/personHasSystemPermissionPairAsFlow")
                        doorNodeIdHeader(_repo)
                        header("cache-control", "no-store")
                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                        parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                        parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
                    }
                    _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                }
            }
        )
    }

    /**
     * Fetch-then-read like personHasSystemPermission, but checking two permissions in a single
     * round trip.
     */
    override suspend fun personHasSystemPermissionPair(accountPersonUid: Long,
            firstPermission: Long,
            secondPermission: Long): PermissionPair? {
        _repo.replicateHttpRequestCatchAndLog(repoPath = "SystemPermissionDao/personHasSystemPermissionPair") {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "SystemPermissionDao/personHasSystemPermissionPair")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        // Null from the local query is passed through to the caller.
        return _dao.personHasSystemPermissionPair(accountPersonUid, firstPermission, secondPermission)
    }

    /**
     * Both person uids are sent so the server's reply covers the relation between the account and
     * the other person.
     */
    override fun personHasEditAndViewPermissionForPersonAsFlow(accountPersonUid: Long,
            otherPersonUid: Long): Flow<EditAndViewPermission> {
        return repoDaoFlowHelper.asRepoFlow(
            _dao.personHasEditAndViewPermissionForPersonAsFlow(accountPersonUid, otherPersonUid),
            suspend {
                _repo.replicateHttpRequestCatchAndLog(repoPath = "SystemPermissionDao/personHasEditAndViewPermissionForPersonAsFlow") {
                    val _response = _httpClient.get {
                        setRepoUrl(_repo.config, "SystemPermissionDao/personHasEditAndViewPermissionForPersonAsFlow")
                        doorNodeIdHeader(_repo)
                        header("cache-control", "no-store")
                        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                        parameter("otherPersonUid", _repo.config.json.encodeToString(Long.serializer(), otherPersonUid))
                    }
                    _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                }
            }
        )
    }

    /**
     * No HTTP request here: the local upsert runs inside withRepoChangeMonitorAsync keyed on the
     * SystemPermission table name.
     */
    override suspend fun upsertAsync(systemPermissions: SystemPermission) {
        _repo.withRepoChangeMonitorAsync("SystemPermission") {
            _dao.upsertAsync(systemPermissions)
        }
    }

}
