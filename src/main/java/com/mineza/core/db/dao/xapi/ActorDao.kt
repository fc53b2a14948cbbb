/*
 * Room DAO for xAPI actors. It has insert-or-ignore and replacing inserts and a name update that
 * runs only on change. It reads by uid, by uid and owning person, by uid list, and the member
 * actors of a group.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.composites.ActorUidEtagAndLastMod
import com.mineza.lib.db.entities.xapi.ActorEntity

@Dao
abstract class ActorDao {

    /**
     * Actors already stored are left as they are.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertOrIgnoreListAsync(entities: List<ActorEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entities: List<ActorEntity>)

    @Query("""
        UPDATE ActorEntity
           SET actorName = :name, actorLct = :updateTime
         WHERE actorUid = :uid AND actorName IS NOT :name
    """)
    /**
     * An equal name skips the update, so actorLct stays put.
     */
    abstract suspend fun updateIfNameChanged(uid: Long, name: String, updateTime: Long)

    /**
     * Null when no actor has that uid.
     */
    @Query("SELECT * FROM ActorEntity WHERE actorUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): ActorEntity?

    @Query("SELECT * FROM ActorEntity WHERE actorUid = :actorUid AND actorPersonUid = :accountPersonUid")
    abstract suspend fun findByUidAndPersonUidAsync(actorUid: Long, accountPersonUid: Long): ActorEntity?

    @Query("SELECT actorUid, actorEtag, actorLct FROM ActorEntity WHERE actorUid IN (:uidList)")
    abstract suspend fun findUidAndEtagByListAsync(uidList: List<Long>): List<ActorUidEtagAndLastMod>

    @Query("""
        SELECT ActorEntity.* FROM ActorEntity
               JOIN GroupMemberActorJoin ON GroupMemberActorJoin.gmajMemberActorUid = ActorEntity.actorUid
         WHERE GroupMemberActorJoin.gmajGroupActorUid = :groupActorUid
    """)
    /**
     * Members are the actors joined to the group through GroupMemberActorJoin rows; the list is
     * empty when there are none.
     */
    abstract suspend fun findGroupMembers(groupActorUid: Long): List<ActorEntity>
}
