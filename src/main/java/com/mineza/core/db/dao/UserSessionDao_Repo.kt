/*
 * Wraps a UserSessionDao so callers can use it as the repository version of the same DAO, passing
 * every call to the wrapped _dao. The three writes (insertSession, endSession and
 * endOtherSessions) run inside withRepoChangeMonitorAsync tagged "UserSession". The reads call the
 * DAO directly, with nothing added.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.UserSession
import com.mineza.lib.db.entities.UserSessionAndPerson

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow

/**
 * Subclassing UserSessionDao lets this stand wherever the DAO type is expected.
 */
class UserSessionDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: UserSessionDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : UserSessionDao() {

    /**
     * The insert runs inside the repository's change monitor for "UserSession", and the Long from
     * the DAO insert is returned unchanged.
     */
    override suspend fun insertSession(session: UserSession): Long {
        return _repo.withRepoChangeMonitorAsync("UserSession") {
            _dao.insertSession(session)
        }
    }

    override suspend fun findSessionsByPerson(personUid: Long): List<UserSession>  {
        return _dao.findSessionsByPerson(personUid)
    }

    /**
     * Returns the DAO's Flow itself, so its emissions come straight from the local DAO query.
     */
    override fun findAllLocalSessionsLive(): Flow<List<UserSessionAndPerson>> {
        return _dao.findAllLocalSessionsLive()
    }

    override suspend fun findAllLocalSessionsAsync(): List<UserSessionAndPerson>  {
        return _dao.findAllLocalSessionsAsync()
    }

    override suspend fun findLocalSessionByUsername(username: String?):UserSessionAndPerson?  {
        return _dao.findLocalSessionByUsername(username)
    }

    override suspend fun countAllLocalSessionsAsync(maxDateOfBirth: Long): Int  {
        return _dao.countAllLocalSessionsAsync(maxDateOfBirth)
    }

    override suspend fun endSession(sessionUid: Long, newStatus: Int, reason: Int, endTime: Long) {
        // Uses the same monitored-write pattern and "UserSession" tag as insertSession.
        _repo.withRepoChangeMonitorAsync("UserSession") {
            _dao.endSession(sessionUid, newStatus, reason, endTime)
        }
    }

    override fun findByUidLive(sessionUid: Long):Flow<UserSession?>  {
        return _dao.findByUidLive(sessionUid)
    }

    override suspend fun endOtherSessions(
        personUid: Long,
        exemptNodeId: Long,
        newStatus: Int,
        reason: Int,
        changeTime: Long,
    ) {
        // Passes all five arguments to the DAO in the same order, under the same change monitor.
        _repo.withRepoChangeMonitorAsync("UserSession") {
            _dao.endOtherSessions(personUid, exemptNodeId, newStatus, reason, changeTime)
        }
    }

    override suspend fun findActiveNodeIdsByPersonUids(personUids: List<Long>): List<Long>  {
        // Lookups like this skip the change monitor and query the local DAO directly.
        return _dao.findActiveNodeIdsByPersonUids(personUids)
    }

    override suspend fun findActiveNodesIdsByGroupUids(groupUids: List<Long>): List<Long>  {
        return _dao.findActiveNodesIdsByGroupUids(groupUids)
    }

    override suspend fun countActiveSessionsForUserAndNode(personUid: Long, nodeId: Long): Int  {
        return _dao.countActiveSessionsForUserAndNode(personUid, nodeId)
    }
}
