/*
 * Reads and writes course invite rows in the local Room database. Invites are stored through
 * replace, ignore or plain inserts. They are looked up by invite token, either once or as a live
 * flow, and their status changes through a targeted update that also stamps the change time. Both
 * token lookups join the course table: the one-shot lookup keeps an invite whose course is
 * missing, while the flow drops it.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ClazzInviteDao {

    /**
     * REPLACE removes a row with a clashing key and inserts this one; the returned Long is the new
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun replace(entity: ClazzInvite): Long

    /**
     * Rows whose key already exists are skipped without error, so those invites keep their stored
     * values.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAll(entity: List<@JvmSuppressWildcards ClazzInvite>)

    @Query("SELECT * FROM ClazzInvite")
    abstract suspend fun findInviteAsync(): List<@JvmSuppressWildcards ClazzInvite>

    /**
     * The LEFT JOIN keeps the invite even with no matching course. COALESCE then yields 'UTC' as
     * timeZone, as it also does when the course's zone is null.
     */
    @Query("""
        SELECT ClazzInvite.*,
               COALESCE(Clazz.clazzTimeZone, 'UTC') AS timeZone
          FROM ClazzInvite
               LEFT JOIN Clazz
                         ON Clazz.clazzUid = ClazzInvite.ciClazzUid
         WHERE ClazzInvite.inviteToken = :inviteTokenUid
    """)
    abstract suspend fun findClazzInviteEntityForInviteToken(inviteTokenUid: String): ClazzInviteWithTimeZone?

    @Query("""
        SELECT ClazzInvite.*, Clazz.*
          FROM ClazzInvite
               JOIN Clazz
                    ON Clazz.clazzUid = ClazzInvite.ciClazzUid
         WHERE ClazzInvite.inviteToken = :inviteTokenUid
    """)
    /**
     * This uses an inner JOIN, so an invite whose course row is absent gives null rather than a
     * row.
     */
    abstract fun findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid: String): Flow<ClazzInviteAndClazz?>

    @Query("""
        UPDATE ClazzInvite
           SET inviteStatus = :status,
               inviteLct = :updateTime
         WHERE ClazzInvite.ciUid = :ciUid
    """)
    /**
     * Only the status and the change time are set; an unknown ciUid updates no rows and raises no
     * error.
     */
    abstract suspend fun updateInviteStatus(status: Int, ciUid: Long, updateTime: Long)

    @Insert
    abstract fun insert(entity: ClazzInvite): Long

    @Insert
    abstract suspend fun insertAsync(entity: ClazzInvite): Long

    @Insert
    abstract fun insertList(entityList: List<ClazzInvite>)

    @Update
    abstract fun update(entity: ClazzInvite)
}
