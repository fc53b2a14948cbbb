/*
 * Room DAO for UserSession rows. It inserts sessions, reads the local ones joined to Person and
 * PersonPicture, ends one session or a person's sessions on other nodes, and finds the node ids
 * holding active sessions for given people or groups. LOCAL_SESSIONS supplies the shared FROM and
 * WHERE text.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.UserSession
import com.mineza.lib.db.entities.UserSessionAndPerson
import kotlinx.coroutines.flow.Flow

/**
 * A session is active while usStatus is 1; the local sessions are the active ones held in this node's database.
 */
@Dao
abstract class UserSessionDao {

    /**
     * Returns the row id Room gets from the insert.
     */
    @Insert
    abstract suspend fun insertSession(session: UserSession): Long

    /**
     * Returns sessions in every status, not just active ones.
     */
    @Query("SELECT * FROM UserSession WHERE usPersonUid = :personUid")
    abstract suspend fun findSessionsByPerson(personUid: Long): List<UserSession>

    /**
     * Room re-emits the list whenever the queried tables change.
     */
    @Query("SELECT UserSession.*, Person.*, PersonPicture.* $LOCAL_SESSIONS")
    abstract fun findAllLocalSessionsLive(): Flow<List<UserSessionAndPerson>>

    @Query("SELECT UserSession.*, Person.*, PersonPicture.* $LOCAL_SESSIONS")
    abstract suspend fun findAllLocalSessionsAsync(): List<UserSessionAndPerson>

    /**
     * In SQL, = never matches NULL, so a null username gives null.
     */
    @Query("SELECT UserSession.*, Person.*, PersonPicture.* $LOCAL_SESSIONS AND Person.username = :username LIMIT 1")
    abstract suspend fun findLocalSessionByUsername(username: String?): UserSessionAndPerson?

    @Query("SELECT COUNT(*) $LOCAL_SESSIONS AND Person.dateOfBirth <= :maxDateOfBirth")
    abstract suspend fun countAllLocalSessionsAsync(maxDateOfBirth: Long): Int

    @Query("""
        UPDATE UserSession
           SET usStatus = :newStatus,
               usReason = :reason,
               usEndTime = :endTime,
               usLct = :endTime
         WHERE usUid = :sessionUid
    """)
    /**
     * There is no status test, so an already ended session is overwritten too; usLct takes the end
     * time.
     */
    abstract suspend fun endSession(sessionUid: Long, newStatus: Int, reason: Int, endTime: Long)

    @Query("SELECT * FROM UserSession WHERE usUid = :sessionUid")
    abstract fun findByUidLive(sessionUid: Long): Flow<UserSession?>

    @Query("""
        UPDATE UserSession
           SET usStatus = :newStatus,
               usReason = :reason,
               usEndTime = :changeTime,
               usLct = :changeTime
         WHERE usPersonUid = :personUid
           AND usClientNodeId != :exemptNodeId
           AND usStatus = 1
    """)
    /**
     * Only active sessions outside exemptNodeId end. Example: with sessions on nodes 10 and 20 and
     * exempt node 10, only the node-20 session ends.
     */
    abstract suspend fun endOtherSessions(personUid: Long, exemptNodeId: Long, newStatus: Int, reason: Int, changeTime: Long)

    /**
     * An empty list matches nothing; DISTINCT lists each node once.
     */
    @Query("SELECT DISTINCT usClientNodeId FROM UserSession WHERE usPersonUid IN (:personUids) AND usStatus = 1")
    abstract suspend fun findActiveNodeIdsByPersonUids(personUids: List<Long>): List<Long>

    @Query("""
        SELECT DISTINCT UserSession.usClientNodeId
          FROM UserSession
               JOIN PersonGroupMember ON PersonGroupMember.groupMemberPersonUid = UserSession.usPersonUid
         WHERE PersonGroupMember.groupMemberGroupUid IN (:groupUids)
           AND CAST(PersonGroupMember.groupMemberActive AS INTEGER) = 1
           AND UserSession.usStatus = 1
    """)
    /**
     * A node needs both an active group membership and an active session; a node shared by several
     * members appears once.
     */
    abstract suspend fun findActiveNodesIdsByGroupUids(groupUids: List<Long>): List<Long>

    @Query("""
        SELECT COUNT(*) FROM UserSession
         WHERE usPersonUid = :personUid
           AND usClientNodeId = :nodeId
           AND usStatus = 1
    """)
    abstract suspend fun countActiveSessionsForUserAndNode(personUid: Long, nodeId: Long): Int

    companion object {
        /**
         * The inner JOIN drops sessions with no Person row, and the LEFT JOIN leaves picture
         * columns null when there is no picture; the text ends in WHERE, so callers add AND.
         */
        const val LOCAL_SESSIONS = """
              FROM UserSession
                   JOIN Person ON Person.personUid = UserSession.usPersonUid
                   LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = UserSession.usPersonUid
             WHERE UserSession.usStatus = 1"""
    }
}
