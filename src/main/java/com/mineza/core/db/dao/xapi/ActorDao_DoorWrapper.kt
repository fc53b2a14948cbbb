/*
 * Wraps the generated ActorDao: both list inserts stamp actorLct on each entity, in place, before
 * the inner insert; every other call passes straight through.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.ActorUidEtagAndLastMod
import com.mineza.lib.db.entities.xapi.ActorEntity

/** Actor uids come from the caller; inserts stamp the last-changed time. */
class ActorDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActorDao,
) : ActorDao() {

    override suspend fun insertOrIgnoreListAsync(entities: List<ActorEntity>) {
        // With IGNORE, an actor that is already stored keeps its old actorLct, even though the
        // caller's object got a new one.
        entities.forEach { it.actorLct = systemTimeInMillis() }
        _dao.insertOrIgnoreListAsync(entities)
    }

    override suspend fun upsertListAsync(entities: List<ActorEntity>) {
        // Each entity gets its own clock read, so times within one list can differ.
        entities.forEach { it.actorLct = systemTimeInMillis() }
        _dao.upsertListAsync(entities)
    }

    /**
     * Nothing is stamped here; updateTime from the caller becomes actorLct only when the name
     * changed.
     */
    override suspend fun updateIfNameChanged(uid: Long, name: String, updateTime: Long) =
        _dao.updateIfNameChanged(uid, name, updateTime)

    override suspend fun findByUidAsync(uid: Long): ActorEntity? = _dao.findByUidAsync(uid)

    override suspend fun findByUidAndPersonUidAsync(actorUid: Long, accountPersonUid: Long): ActorEntity? =
        _dao.findByUidAndPersonUidAsync(actorUid, accountPersonUid)

    override suspend fun findUidAndEtagByListAsync(uidList: List<Long>): List<ActorUidEtagAndLastMod> =
        _dao.findUidAndEtagByListAsync(uidList)

    override suspend fun findGroupMembers(groupActorUid: Long): List<ActorEntity> = _dao.findGroupMembers(groupActorUid)
}
