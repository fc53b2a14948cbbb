/*
 * Wraps a local PersonPictureDao so that each write is delegated to _dao inside _repo's change
 * monitor, tagged with the name of the table it touches. Reads go straight to the local DAO. The
 * one exception is findByPersonUidLive: it returns the local flow through repoDaoFlowHelper and
 * adds an HTTP request to _endpoint's repository whose reply is applied to _db. The HTTP client,
 * node id and Json settings all come from _repo.config, so the wrapper holds no state of its own
 * beyond its constructor values.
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
import com.mineza.lib.db.entities.PersonPicture

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

class PersonPictureDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: PersonPictureDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
): PersonPictureDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built once from _repo and used only by findByPersonUidLive to join the local flow with the
     * remote fetch.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)


    override suspend fun updateTransferJobItemEtag(entityUid: Long, transferJobItemUid: Int) {
        // Unlike the other writes, this one is tagged "TransferJobItem" rather than
        // "PersonPicture".
        return _repo.withRepoChangeMonitorAsync("TransferJobItem") { _dao.updateTransferJobItemEtag(entityUid, transferJobItemUid) }
    }


    override suspend fun upsert(personPicture: PersonPicture) {
        return _repo.withRepoChangeMonitorAsync("PersonPicture") { _dao.upsert(personPicture) }
    }

    override suspend fun updateAsync(personPicture: PersonPicture) {
        return _repo.withRepoChangeMonitorAsync("PersonPicture") { _dao.updateAsync(personPicture) }    }

    override suspend fun updateLct(uid: Long, time: Long) {
        return _repo.withRepoChangeMonitorAsync("PersonPicture") { _dao.updateLct(uid, time)  }
    }

    override suspend fun updateUri(uid: Long,uri: String?, thumbnailUri: String?, time: Long) {
        return _repo.withRepoChangeMonitorAsync("PersonPicture") { _dao.updateUri(uid, uri, thumbnailUri, time)  }
    }
    /**
     * The flow's values still come from the local query; the block only fetches server rows into
     * _db, which the local query then reflects.
     */
    override fun findByPersonUidLive(personUid: Long): Flow<PersonPicture?>  = repoDaoFlowHelper.asRepoFlow(_dao.findByPersonUidLive(personUid)) {
        val _httpPath = "PersonPictureDao/findByPersonUidLive"

        // Fetch from the server and apply the reply to the local database; failures are only logged
        _repo.replicateHttpRequestCatchAndLog(repoPath = _httpPath) {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, _httpPath)
                doorNodeIdHeader(_repo)
                // Asks that the reply not come from an HTTP cache, so each fetch reaches the
                // server.
                header("cache-control", "no-store")
                // The uid is sent JSON-encoded with the repository's Json, so 42 is sent as the
                // text 42.
                parameter("personUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
            }
            _db.onClientRepoDoorMessageHttpResponse(
                _response,
                _repo.config.json)
        }
    }

    /**
     * Local-only read with no server request, unlike findByPersonUidLive.
     */
    override fun findByPersonUidAsFlow(personUid: Long): Flow<PersonPicture?> = _dao.findByPersonUidAsFlow(personUid)

    override suspend fun findByPersonUidAsync(personUid: Long): PersonPicture? = _dao.findByPersonUidAsync(personUid)

    /**
     * Non-suspending writes use the blocking withRepoChangeMonitor, and the id returned by _dao
     * passes back through it.
     */
    override fun insert(entity: PersonPicture): Long {
        val _result = _repo.withRepoChangeMonitor("PersonPicture") { _dao.insert(entity) }
        return _result
    }

    override suspend fun insertAsync(entity: PersonPicture): Long {
        val _result = _repo.withRepoChangeMonitorAsync("PersonPicture") { _dao.insertAsync(entity) }
        return _result
    }

    override fun insertList(entityList: List<PersonPicture>) {
        _repo.withRepoChangeMonitor("PersonPicture") { _dao.insertList(entityList) }
    }

    override fun update(entity: PersonPicture) {
        _repo.withRepoChangeMonitor("PersonPicture") { _dao.update(entity) }
    }

}
