/*
 * Wraps a local StateEntityDao so that its queries can be refreshed from a remote repository
 * endpoint. For each remote-backed query, the method builds a GET request whose arguments are
 * JSON-encoded query parameters, passes the response to onClientRepoDoorMessageHttpResponse on the
 * database, and then runs the same query on the local DAO. Writes skip HTTP entirely and run the
 * local upsert inside withRepoChangeMonitorAsync. A failed request is logged and ignored, so the
 * caller still gets the local result.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.xapi.StateIdAndLastModified
import com.mineza.lib.db.entities.xapi.StateEntity
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Each query override but getH5PPreload first asks the endpoint for matching rows, then answers from the local DAO.
 */
public class StateEntityDao_Repo(
  public val _db: RoomDatabase,
  public val _repo: DoorDatabaseRepository,
  public val _dao: StateEntityDao,
  public val _httpClient: HttpClient,
  public val _clientId: Long,
  public val _endpoint: String,
) : StateEntityDao() {
  /**
   * The local write runs inside withRepoChangeMonitorAsync under the table name "StateEntity", and
   * this method sends no request of its own.
   */
  public override suspend fun upsertAsync(stateEntities: List<StateEntity>): Unit = _repo.withRepoChangeMonitorAsync("StateEntity") {
    _dao.upsertAsync(stateEntities)
  }

  public override suspend fun findByActorAndHash(
    accountPersonUid: Long,
    actorUid: Long,
    seHash: Long,
    includeDeleted: Boolean,
  ): StateEntity? {
    // setRepoUrl resolves this relative path against the repository config, and the failure log
    // message reuses it to name the call.
    val _urlPath = "StateEntityDao/findByActorAndHash"
    try {
      val _httpResp = _httpClient.request {
        setRepoUrl(_repo.config, _urlPath)
        doorNodeIdHeader(_repo)
        // The no-store directive tells HTTP caches not to keep the reply, so each call goes to the
        // endpoint rather than reusing an earlier answer.
        header("cache-control","no-store")
        // Each argument is encoded with the config's Json before it is sent, so a Long 42 goes out
        // as the text 42 and a Boolean true as true.
        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(),accountPersonUid))
        parameter("actorUid", _repo.config.json.encodeToString(Long.serializer(),actorUid))
        parameter("seHash", _repo.config.json.encodeToString(Long.serializer(),seHash))
        parameter("includeDeleted", _repo.config.json.encodeToString(Boolean.serializer(),includeDeleted))
        method = HttpMethod.Get
      }
      // The reply is handled here, before the local query below runs, so the local read happens
      // only after the endpoint's response has been processed.
      _db.onClientRepoDoorMessageHttpResponse(_httpResp, _repo.config.json)
    }catch(_e: Exception) {
      // Every Exception, whether from the request or from handling the reply, is logged at verbose
      // level and dropped, and control then falls through to the local query.
      Napier.v(throwable = _e, tag = "DoorLog", message = {
        "$_repo: replicateHttpRequest: exception for $_urlPath"
      })
    }
    // The answer always comes from the local DAO with the same arguments, and it is null when no
    // local row matches.
    return _dao.findByActorAndHash(accountPersonUid,actorUid,seHash,includeDeleted)
  }

  public override suspend fun findByAgentAndActivity(
    accountPersonUid: Long,
    actorUid: Long,
    seActivityUid: Long,
    registrationUuidHi: Long?,
    registrationUuidLo: Long?,
    modifiedSince: Long,
  ): List<StateEntity> {
    val _urlPath = "StateEntityDao/findByAgentAndActivity"
    try {
      val _httpResp = _httpClient.request {
        setRepoUrl(_repo.config, _urlPath)
        doorNodeIdHeader(_repo)
        header("cache-control","no-store")
        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(),accountPersonUid))
        parameter("actorUid", _repo.config.json.encodeToString(Long.serializer(),actorUid))
        parameter("seActivityUid", _repo.config.json.encodeToString(Long.serializer(),seActivityUid))
        // The nullable serializer turns a null UUID half into the JSON literal null, so the
        // parameter is still sent as the text "null" rather than left out.
        parameter("registrationUuidHi", _repo.config.json.encodeToString(Long.serializer().nullable,registrationUuidHi))
        parameter("registrationUuidLo", _repo.config.json.encodeToString(Long.serializer().nullable,registrationUuidLo))
        // modifiedSince is sent as a plain JSON number, the same way the local query receives it.
        parameter("modifiedSince", _repo.config.json.encodeToString(Long.serializer(),modifiedSince))
        method = HttpMethod.Get
      }
      _db.onClientRepoDoorMessageHttpResponse(_httpResp, _repo.config.json)
    }catch(_e: Exception) {
      Napier.v(throwable = _e, tag = "DoorLog", message = {
        "$_repo: replicateHttpRequest: exception for $_urlPath"
      })
    }
    return _dao.findByAgentAndActivity(accountPersonUid,actorUid,seActivityUid,registrationUuidHi,registrationUuidLo,modifiedSince)
  }

  public override suspend fun getStateIds(
    accountPersonUid: Long,
    actorUid: Long,
    seActivityUid: Long,
    registrationUuidHi: Long?,
    registrationUuidLo: Long?,
    modifiedSince: Long,
  ): List<StateIdAndLastModified> {
    // This call uses the same parameters as findByAgentAndActivity, but it returns
    // StateIdAndLastModified composites rather than whole StateEntity rows.
    val _urlPath = "StateEntityDao/getStateIds"
    try {
      val _httpResp = _httpClient.request {
        setRepoUrl(_repo.config, _urlPath)
        doorNodeIdHeader(_repo)
        header("cache-control","no-store")
        parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(),accountPersonUid))
        parameter("actorUid", _repo.config.json.encodeToString(Long.serializer(),actorUid))
        parameter("seActivityUid", _repo.config.json.encodeToString(Long.serializer(),seActivityUid))
        parameter("registrationUuidHi", _repo.config.json.encodeToString(Long.serializer().nullable,registrationUuidHi))
        parameter("registrationUuidLo", _repo.config.json.encodeToString(Long.serializer().nullable,registrationUuidLo))
        parameter("modifiedSince", _repo.config.json.encodeToString(Long.serializer(),modifiedSince))
        method = HttpMethod.Get
      }
      _db.onClientRepoDoorMessageHttpResponse(_httpResp, _repo.config.json)
    }catch(_e: Exception) {
      Napier.v(throwable = _e, tag = "DoorLog", message = {
        "$_repo: replicateHttpRequest: exception for $_urlPath"
      })
    }
    // The endpoint's reply does not reach the caller directly; only this local query produces the
    // returned list.
    return _dao.getStateIds(accountPersonUid,actorUid,seActivityUid,registrationUuidHi,registrationUuidLo,modifiedSince)
  }

  // Served directly from the local database without an HTTP request.
  public override suspend fun getH5PPreload(
    accountPersonUid: Long,
    actorUid: Long,
    seActivityUid: Long,
    registrationUuidHi: Long?,
    registrationUuidLo: Long?,
  ): List<StateEntity> = _dao.getH5PPreload(accountPersonUid,actorUid,seActivityUid,registrationUuidHi,registrationUuidLo)
}
