/*
 * Fetches a course's peer reviewer allocations from the server, lets the database apply the
 * response, then answers from the local table. The HTTP call runs inside
 * replicateHttpRequestCatchAndLog, and the local query runs after that block returns.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.lib.db.entities.PeerReviewerAllocation
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.serializer

/**
 * Repository over PeerReviewerAllocationDao: the read pulls from the server first, then answers from the local DAO.
 */
class PeerReviewerAllocationDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: PeerReviewerAllocationDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : PeerReviewerAllocationDao() {

    override suspend fun getAllPeerReviewerAllocationsByClazzUid(
        clazzUid: Long, includeInactive: Boolean,
    ): List<PeerReviewerAllocation> {
        // One string serves as both the server path and the label given to
        // replicateHttpRequestCatchAndLog.
        val repoPath = "PeerReviewerAllocationDao/getAllPeerReviewerAllocationsByClazzUid"
        _repo.replicateHttpRequestCatchAndLog(repoPath) {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, repoPath)
                doorNodeIdHeader(_repo)
                // no-store tells HTTP caches not to keep the response, so a cached copy is not
                // reused.
                header("cache-control", "no-store")
                // Values are JSON-encoded with the repo's Json: clazzUid 7 is sent as 7 and
                // includeInactive as true.
                parameter("clazzUid", _repo.config.json.encodeToString(serializer<Long>(), clazzUid))
                parameter("includeInactive", _repo.config.json.encodeToString(serializer<Boolean>(), includeInactive))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        // The result always comes from the local DAO, never straight from the response.
        return _dao.getAllPeerReviewerAllocationsByClazzUid(clazzUid, includeInactive)
    }
}
