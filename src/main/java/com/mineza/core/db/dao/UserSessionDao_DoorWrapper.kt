/*
 * Wraps the generated UserSessionDao and passes every call to the inner DAO; only insertSession
 * adds work, setting usLct before the insert.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.UserSession
import com.mineza.lib.db.entities.UserSessionAndPerson
import kotlinx.coroutines.flow.Flow

/**
 * UserSession has no table id in the door metadata, so a uid of 0 is left to Room; an insert stamps the last-changed time.
 */
class UserSessionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: UserSessionDao,
) : UserSessionDao() {

    override suspend fun insertSession(session: UserSession): Long {
        // Changes the caller's object, which keeps the stamp.
        session.usLct = systemTimeInMillis()
        return _dao.insertSession(session)
    }

    override suspend fun findSessionsByPerson(personUid: Long): List<UserSession> = _dao.findSessionsByPerson(personUid)

    /**
     * Returns the inner DAO's own Flow, so it re-emits just as that one does.
     */
    override fun findAllLocalSessionsLive(): Flow<List<UserSessionAndPerson>> = _dao.findAllLocalSessionsLive()

    override suspend fun findAllLocalSessionsAsync(): List<UserSessionAndPerson> = _dao.findAllLocalSessionsAsync()

    /**
     * A null username is passed on unchanged.
     */
    override suspend fun findLocalSessionByUsername(username: String?): UserSessionAndPerson? =
        _dao.findLocalSessionByUsername(username)

    override suspend fun countAllLocalSessionsAsync(maxDateOfBirth: Long): Int =
        _dao.countAllLocalSessionsAsync(maxDateOfBirth)

    /**
     * No stamp is added here; the query itself sets usLct to endTime.
     */
    override suspend fun endSession(sessionUid: Long, newStatus: Int, reason: Int, endTime: Long) =
        _dao.endSession(sessionUid, newStatus, reason, endTime)

    override fun findByUidLive(sessionUid: Long): Flow<UserSession?> = _dao.findByUidLive(sessionUid)

    /**
     * Likewise, usLct takes changeTime inside the query.
     */
    override suspend fun endOtherSessions(personUid: Long, exemptNodeId: Long, newStatus: Int, reason: Int,
        changeTime: Long) = _dao.endOtherSessions(personUid, exemptNodeId, newStatus, reason, changeTime)

    override suspend fun findActiveNodeIdsByPersonUids(personUids: List<Long>): List<Long> =
        _dao.findActiveNodeIdsByPersonUids(personUids)

    override suspend fun findActiveNodesIdsByGroupUids(groupUids: List<Long>): List<Long> =
        _dao.findActiveNodesIdsByGroupUids(groupUids)

    override suspend fun countActiveSessionsForUserAndNode(personUid: Long, nodeId: Long): Int =
        _dao.countActiveSessionsForUserAndNode(personUid, nodeId)
}
