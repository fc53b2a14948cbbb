/*
 * Room DAO for xAPI sessions. A session is inserted, looked up by uid, marked complete together
 * with its xseLastMod, or found as the newest one for a person, actor, root activity, content
 * version and course.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.XapiSessionEntity

@Dao
abstract class XapiSessionEntityDao {

    @Insert
    abstract suspend fun insertAsync(xapiSessionEntity: XapiSessionEntity)

    @Query("SELECT * FROM XapiSessionEntity WHERE xseUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): XapiSessionEntity?

    @Query("UPDATE XapiSessionEntity SET xseCompleted = :completed, xseLastMod = :time WHERE xseUid = :xseUid")
    abstract suspend fun updateLatestAsComplete(completed: Boolean, time: Long, xseUid: Long)

    /**
     * All five keys must match. If two sessions share the newest xseStartTime, the query does not
     * say which one is returned.
     */
    @Query("""
        SELECT * FROM XapiSessionEntity
         WHERE xseAccountPersonUid = :accountPersonUid
           AND xseActorUid = :actorUid
           AND xseRootActivityUid = :xseRootActivityUid
           AND xseContentEntryVersionUid = :contentEntryVersionUid
           AND xseClazzUid = :clazzUid
         ORDER BY xseStartTime DESC
         LIMIT 1
    """)
    /**
     * Null when no session matches.
     */
    abstract suspend fun findMostRecentSessionByActorAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        xseRootActivityUid: Long,
        contentEntryVersionUid: Long,
        clazzUid: Long
    ): XapiSessionEntity?
}
