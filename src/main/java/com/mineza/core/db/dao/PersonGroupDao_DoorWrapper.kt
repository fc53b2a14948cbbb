/*
 * Forwards every PersonGroupDao call to an inner DAO, and every write first changes the entity it
 * was given. Inserts fill a groupUid of 0 from the root database's primary key manager, and
 * inserts and updates set groupLct to the current time. Reads pass straight through. After the
 * call, the caller sees the assigned uid and time on its own object.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.PersonGroup
import kotlinx.coroutines.flow.Flow

class PersonGroupDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: PersonGroupDao,
) : PersonGroupDao() {

    override fun findByUid(uid: Long): PersonGroup? = _dao.findByUid(uid)

    override suspend fun findByUidAsync(uid: Long): PersonGroup? = _dao.findByUidAsync(uid)

    override fun findByUidLive(uid: Long): Flow<PersonGroup?> = _dao.findByUidLive(uid)

    override suspend fun updateAsync(entity: PersonGroup): Int {
        entity.groupLct = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    override suspend fun findNameByGroupUid(groupUid: Long): String? = _dao.findNameByGroupUid(groupUid)

    override fun insert(entity: PersonGroup): Long {
        // Only a uid of 0 counts as unset; any other value, even one already stored, is kept and
        // inserted as is.
        if (entity.groupUid == 0L) {
            entity.groupUid = _db.rootDatabase.doorPrimaryKeyManager.nextId(43)
        }
        entity.groupLct = systemTimeInMillis()
        _dao.insert(entity)
        // Returns the uid held on the entity, not the row id the inner insert reports.
        return entity.groupUid
    }

    override suspend fun insertAsync(entity: PersonGroup): Long {
        if (entity.groupUid == 0L) {
            entity.groupUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(43)
        }
        entity.groupLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.groupUid
    }

    override fun insertList(entityList: List<PersonGroup>) {
        // The manager is fetched once for the whole list, but each entity reads the clock on its
        // own, so times within one list can differ.
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        entityList.forEach {
            if (it.groupUid == 0L) {
                it.groupUid = _pkManager.nextId(43)
            }
            it.groupLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }

    override fun update(entity: PersonGroup) {
        entity.groupLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
