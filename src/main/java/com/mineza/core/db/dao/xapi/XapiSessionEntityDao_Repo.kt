/*
 * Wraps a local XapiSessionEntityDao so that the DAO's calls go through a repository. Inserts and
 * updates run the local DAO inside withRepoChangeMonitorAsync for the "XapiSessionEntity" table,
 * and a lookup by uid reads only locally. The most-recent-session lookup first sends a GET request
 * to the server and passes the response to the local database. Only then does it query the local
 * DAO.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.XapiSessionEntity

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

import kotlinx.serialization.builtins.serializer

/**
 * Every result comes from _dao; _httpClient, _endpoint-independent _repo.config and _repo supply
 * the server request used by one lookup.
 */
class XapiSessionEntityDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: XapiSessionEntityDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
): XapiSessionEntityDao() {

    /**
     * No server request is made here; the write is local, wrapped in the change monitor keyed by
     * the table name.
     */
    override suspend fun insertAsync(xapiSessionEntity: XapiSessionEntity) {
        _repo.withRepoChangeMonitorAsync("XapiSessionEntity") {
            _dao.insertAsync(xapiSessionEntity)
        }
    }

    /**
     * Unlike findMostRecentSessionByActorAndActivity, this never contacts the server, so it
     * returns only rows already stored locally.
     */
    override suspend fun findByUidAsync(uid: Long): XapiSessionEntity? {
        return _dao.findByUidAsync(uid)
    }

    override suspend fun updateLatestAsComplete(completed: Boolean, time: Long, xseUid: Long) {
        _repo.withRepoChangeMonitorAsync("XapiSessionEntity") {
            _dao.updateLatestAsComplete(completed, time, xseUid)
        }
    }

    override suspend fun findMostRecentSessionByActorAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        xseRootActivityUid: Long,
        contentEntryVersionUid: Long,
        clazzUid: Long,
    ): XapiSessionEntity? {
        // A failed request to the server is only logged; the local result is returned regardless
        try {
            val _requestBuilder = HttpRequestBuilder().apply {
                setRepoUrl(_repo.config, "XapiSessionEntityDao/findMostRecentSessionByActorAndActivity")

                doorNodeIdHeader(_repo)

                // no-store asks HTTP caches not to keep or reuse this response, so every call
                // reaches the server.
                header("cache-control", "no-store")

                // Each uid is JSON-encoded with Long.serializer() before becoming a query
                // parameter, so 42 is sent as the text 42.
                parameter("accountPersonUid",
                    _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))

                parameter("actorUid", _repo.config.json.encodeToString(Long.serializer(),
                    actorUid))

                parameter("xseRootActivityUid",
                    _repo.config.json.encodeToString(Long.serializer(), xseRootActivityUid))

                parameter("contentEntryVersionUid",
                    _repo.config.json.encodeToString(Long.serializer(), contentEntryVersionUid))

                parameter("clazzUid",
                    _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                method = HttpMethod.Get
            }
            val _httpResponse = HttpStatement(_requestBuilder, _httpClient).execute()
            // The response is handled before the local query below, so session rows it delivers
            // can show up in the returned result.
            _db.onClientRepoDoorMessageHttpResponse(_httpResponse, _repo.config.json)
        }catch(e: Exception) {
            Napier.v(e, "DoorLog"){"replicateHttpRequestCatchAndLog(_repo, \"XapiSessionEntityDao/findMostRecentSessionByActorAndActivity"+"\")"}
        }

        // The same five values sent to the server are used for the local query.
        return _dao.findMostRecentSessionByActorAndActivity(
            accountPersonUid = accountPersonUid,
            actorUid = actorUid,
            xseRootActivityUid = xseRootActivityUid,
            contentEntryVersionUid = contentEntryVersionUid,
            clazzUid = clazzUid
        )
    }
}
