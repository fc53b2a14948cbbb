/*
 * Implements ActorDao by forwarding every call to the wrapped _dao. The three write methods run
 * their call inside _repo.withRepoChangeMonitorAsync tagged "ActorEntity", while the four queries
 * return _dao's result directly.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.ActorUidEtagAndLastMod
import com.mineza.lib.db.entities.xapi.ActorEntity

import io.ktor.client.HttpClient

class ActorDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ActorDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String) : ActorDao() {

    override suspend fun insertOrIgnoreListAsync(entities:List<ActorEntity>) {
        // The "ActorEntity" tag names the table this write is reported against, and the other two
        // write methods use the same tag.
        _repo.withRepoChangeMonitorAsync("ActorEntity") {
            _dao.insertOrIgnoreListAsync(entities)
        }
    }

    override suspend fun upsertListAsync(entities:List<ActorEntity>) {
        _repo.withRepoChangeMonitorAsync("ActorEntity") {
            _dao.upsertListAsync(entities)
        }
    }

    /**
     * The name-change check happens in _dao; this method only adds the change-monitor wrapper
     * around it.
     */
    override suspend fun updateIfNameChanged(uid:Long,name:String,updateTime:Long) {
        _repo.withRepoChangeMonitorAsync("ActorEntity") {
            _dao.updateIfNameChanged(uid,name,updateTime)
        }
    }

    /**
     * Reads change nothing, so they skip the monitor, and _dao's result is returned as is, null
     * included.
     */
    override suspend fun findByUidAsync(uid:Long):ActorEntity? {
        return _dao.findByUidAsync(uid)
    }

    override suspend fun findByUidAndPersonUidAsync(actorUid:Long,accountPersonUid:Long):ActorEntity? {
        return _dao.findByUidAndPersonUidAsync(actorUid,accountPersonUid)
    }

    override suspend fun findUidAndEtagByListAsync(uidList:List<Long>):List<ActorUidEtagAndLastMod> {
        return _dao.findUidAndEtagByListAsync(uidList)
    }

    override suspend fun findGroupMembers(groupActorUid:Long):List<ActorEntity> {
        return _dao.findGroupMembers(groupActorUid)
    }

}
