/*
 * Wraps a local ClazzInviteDao so that queries first refresh local data from a remote endpoint,
 * while writes go to the local database under a change monitor for the "ClazzInvite" table. Each
 * query builds a GET request whose path is the DAO method name and runs it inside
 * replicateHttpRequestCatchAndLog. The response is handed to the database through
 * onClientRepoDoorMessageHttpResponse, and the result then comes from the matching _dao call.
 * Write methods make no HTTP call; they run the _dao write inside withRepoChangeMonitor or its
 * async form.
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
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.ClazzInvite
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareRequest
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

class ClazzInviteDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ClazzInviteDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String, 
    ): ClazzInviteDao(), RepositoryDaoWithFlowHelper {
    
    /**
     * Created once per instance from _repo; findClazzInviteEntityForInviteTokenAsFlow uses its
     * asRepoFlow to pair the local flow with a remote fetch block.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper  = RepoDaoFlowHelper(_repo)

    /**
     * No HTTP call is made here; the local replace runs inside the async change monitor for the
     * ClazzInvite table, and the row id from _dao.replace is returned unchanged.
     */
    override suspend fun replace(entity: ClazzInvite): Long {
        return _repo.withRepoChangeMonitorAsync("ClazzInvite") {
           _dao.replace(entity)
      }
    }

    override suspend fun insertAll(entity: List<ClazzInvite>) {
        return _repo.withRepoChangeMonitorAsync("ClazzInvite") {
           _dao.insertAll(entity)
      }
    }

    override suspend fun findInviteAsync(): List<ClazzInvite> {
        _repo.replicateHttpRequestCatchAndLog("ClazzInviteDao/findInviteAsync") {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "ClazzInviteDao/findInviteAsync")
            _requestBuilder.doorNodeIdHeader(_repo)
            // The no-store directive tells HTTP caches not to keep the response, so a repeated
            // call is not answered from a stored copy.
            _requestBuilder.header("cache-control", "no-store")
            _requestBuilder.method = HttpMethod.Get

            // The response is passed to the local database inside the same block, so the _dao
            // query below runs only after the response has been processed.
            _httpClient.prepareRequest(_requestBuilder).execute().also { response ->
                _db.onClientRepoDoorMessageHttpResponse(
                    response = response, 
                    json = _repo.config.json
                )
            }
        }

        return _dao.findInviteAsync()
    }

    override suspend fun findClazzInviteEntityForInviteToken(inviteTokenUid: String): ClazzInviteWithTimeZone? {
        _repo.replicateHttpRequestCatchAndLog("ClazzInviteDao/findClazzInviteEntityForInviteToken") {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "ClazzInviteDao/findClazzInviteEntityForInviteToken")
            _requestBuilder.doorNodeIdHeader(_repo)
            _requestBuilder.header("cache-control", "no-store")
            // Arguments are JSON-encoded before being added as query parameters, so a token abc is
            // sent as "abc", quotes included, and then URL-encoded by the client.
            _requestBuilder.parameter("inviteTokenUid",_repo.config.json.encodeToString(String.serializer(), inviteTokenUid))
            _requestBuilder.method = HttpMethod.Get

            _httpClient.prepareRequest(_requestBuilder).execute().also { response ->
                _db.onClientRepoDoorMessageHttpResponse(
                    response = response, 
                    json = _repo.config.json
                )
            }
        }

        return _dao.findClazzInviteEntityForInviteToken(inviteTokenUid)
    }

    override fun findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid: String): Flow<ClazzInviteAndClazz?> {
        // The local DAO flow is the data source passed to asRepoFlow; the trailing lambda holds
        // the same GET request that the suspend lookup above sends.
        return repoDaoFlowHelper.asRepoFlow(
         _dao.findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid)
         ) {
            _repo.replicateHttpRequestCatchAndLog("ClazzInviteDao/findClazzInviteEntityForInviteTokenAsFlow") {
                val _requestBuilder = HttpRequestBuilder()
                _requestBuilder.setRepoUrl(_repo.config, "ClazzInviteDao/findClazzInviteEntityForInviteTokenAsFlow")
                _requestBuilder.doorNodeIdHeader(_repo)
                _requestBuilder.header("cache-control", "no-store")
                _requestBuilder.parameter("inviteTokenUid",_repo.config.json.encodeToString(String.serializer(), inviteTokenUid))
                _requestBuilder.method = HttpMethod.Get

                _httpClient.prepareRequest(_requestBuilder).execute().also { response ->
                    _db.onClientRepoDoorMessageHttpResponse(
                        response = response, 
                        json = _repo.config.json
                    )
                }
            }
        }
    }

    /**
     * The update is applied in two steps in a fixed order: first a GET carrying all three
     * arguments is sent to the server, then the same update runs locally under the change monitor.
     */
    override suspend fun updateInviteStatus(status: Int, ciUid: Long, updateTime: Long) {
        _repo.replicateHttpRequestCatchAndLog("ClazzInviteDao/updateInviteStatus") {
            val _requestBuilder = HttpRequestBuilder()
            _requestBuilder.setRepoUrl(_repo.config, "ClazzInviteDao/updateInviteStatus")
            _requestBuilder.doorNodeIdHeader(_repo)
            _requestBuilder.header("cache-control", "no-store")
            // Numbers are JSON-encoded as plain digits, e.g. status 2 is sent as 2 and ciUid 42L
            // as 42, with no quotes unlike the string token.
            _requestBuilder.parameter("status",_repo.config.json.encodeToString(Int.serializer(), status))
            _requestBuilder.parameter("ciUid",_repo.config.json.encodeToString(Long.serializer(), ciUid))
            _requestBuilder.parameter("updateTime",_repo.config.json.encodeToString(Long.serializer(), updateTime))
            _requestBuilder.method = HttpMethod.Get

            _httpClient.prepareRequest(_requestBuilder).execute().also { response ->
                _db.onClientRepoDoorMessageHttpResponse(
                    response = response, 
                    json = _repo.config.json
                )
            }
        }

        _repo.withRepoChangeMonitorAsync("ClazzInvite") {
           _dao.updateInviteStatus(status, ciUid, updateTime)
      }
    }

    /**
     * Blocking counterpart of insertAsync; it uses the non-suspending withRepoChangeMonitor and
     * returns the new row id from _dao.insert.
     */
    override fun insert(entity: ClazzInvite): Long {
        return _repo.withRepoChangeMonitor("ClazzInvite") {
           _dao.insert(entity)
      }
    }

    override suspend fun insertAsync(entity: ClazzInvite): Long {
        return _repo.withRepoChangeMonitorAsync("ClazzInvite") {
           _dao.insertAsync(entity)
      }
    }

    /**
     * The whole list is inserted by one _dao.insertList call inside one change-monitor block
     * rather than item by item.
     */
    override fun insertList(entityList: List<ClazzInvite>) {
        return _repo.withRepoChangeMonitor("ClazzInvite") {
           _dao.insertList(entityList)
      }
    }

    /**
     * Like the other writes, this stays local; the return only passes through the Unit from the
     * monitor block.
     */
    override fun update(entity: ClazzInvite) {
        return _repo.withRepoChangeMonitor("ClazzInvite") {
           _dao.update(entity)
      }
    }


}
