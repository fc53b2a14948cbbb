/*
 * Wraps a local ContentEntryVersionDao so its queries and writes go through the Door repository.
 * Lookups by uid and the cache-lock query are answered locally only. Inserts and the etag update
 * run the local DAO call inside a change monitor named after a table. The two latest-version
 * lookups first send an HTTP GET to the matching repo path, pass the response to the database,
 * then read locally; the Flow variant hands that request to the flow helper.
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
import com.mineza.lib.db.entities.ContentEntryVersion
import io.ktor.client.HttpClient
import io.ktor.client.request.`get`
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

class ContentEntryVersionDao_Repo(
    public val _db: RoomDatabase,
    public val _repo: DoorDatabaseRepository,
    public val _dao: ContentEntryVersionDao,
    public val _httpClient: HttpClient,
    public val _clientId: Long,
    public val _endpoint: String
) : ContentEntryVersionDao(), RepositoryDaoWithFlowHelper {
  /**
   * Built from _repo; used only by findLatestByContentEntryUidAsFlow to join the local flow with
   * the server request.
   */
  public override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

  /**
   * No HTTP request is made; the result comes from _dao alone.
   */
  public override suspend fun findByUidAsync(cevUid: Long): ContentEntryVersion? =
      _dao.findByUidAsync(cevUid)

  public override suspend fun insertAsync(contentEntryVersion: ContentEntryVersion): Long {
    // The table name given to the monitor is "ContentEntryVersion"; the row id from
    // _dao.insertAsync is passed through unchanged.
    val _result = _repo.withRepoChangeMonitorAsync("ContentEntryVersion") {
      _dao.insertAsync(contentEntryVersion)
    }
    return _result
  }

  public override suspend fun findLatestVersionUidByContentEntryUidEntity(contentEntryUid: Long):
      ContentEntryVersion? {
    // Pull from the server first; on failure it is logged and the local copy is used
    _repo.replicateHttpRequestCatchAndLog(repoPath =
        "ContentEntryVersionDao/findLatestVersionUidByContentEntryUidEntity") {
      val _response = _httpClient.`get` {
        setRepoUrl(_repo.config,
            "ContentEntryVersionDao/findLatestVersionUidByContentEntryUidEntity")
        doorNodeIdHeader(_repo)
        // Asks HTTP caches not to store the reply.
        header("cache-control", "no-store")
        // The uid is JSON-encoded with the repo's own Json config, so 42 is sent as "42".
        parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(),
            contentEntryUid))
      }
      // This runs before the local query below, so that query reads after the response has been
      // handled.
      _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
    }
    return _dao.findLatestVersionUidByContentEntryUidEntity(contentEntryUid)
  }

  public override fun findLatestByContentEntryUidAsFlow(contentEntryUid: Long):
      Flow<ContentEntryVersion?> {
    // Rows still come from this local flow; the lambda below only sends the server request.
    val _nonHttpSourceFlow = _dao.findLatestByContentEntryUidAsFlow(contentEntryUid)
    return repoDaoFlowHelper.asRepoFlow(_nonHttpSourceFlow) {
      _repo.replicateHttpRequestCatchAndLog(repoPath =
          "ContentEntryVersionDao/findLatestByContentEntryUidAsFlow") {
        val _response = _httpClient.`get` {
          setRepoUrl(_repo.config, "ContentEntryVersionDao/findLatestByContentEntryUidAsFlow")
          doorNodeIdHeader(_repo)
          header("cache-control", "no-store")
          parameter("contentEntryUid", _repo.config.json.encodeToString(Long.serializer(),
              contentEntryUid))
        }
        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
      }
    }
  }

  public override suspend fun updateTransferJobItemEtag(entityUid: Long, transferJobItemUid: Int) {
    // The monitor is named "TransferJobItem" here, not "ContentEntryVersion".
    _repo.withRepoChangeMonitorAsync("TransferJobItem") {
      _dao.updateTransferJobItemEtag(entityUid, transferJobItemUid)
    }
  }

  /**
   * Answered from _dao only, with no server request.
   */
  public override suspend fun findContentEntryVersionsWithoutCacheLock():
      List<ContentEntryVersion> = _dao.findContentEntryVersionsWithoutCacheLock()
}
