/*
 * Wraps a ContentEntryPictureDao so that reads pass straight through, while every write first sets
 * cepTimestamp to the current time and each insert fills a zero cepUid from the root database's
 * primary key manager before delegating. Entities are changed in place, so callers see the
 * assigned key and timestamp on their own objects.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentEntryPicture
import kotlinx.coroutines.flow.Flow

class ContentEntryPictureDao_DoorWrapper(private val _db: RoomDatabase, private val _dao: ContentEntryPictureDao):ContentEntryPictureDao()  {

    override suspend fun findByContentEntryUidAsync(entryUid: Long): ContentEntryPicture? {
        return _dao.findByContentEntryUidAsync(entryUid)
    }

    override fun findByContentEntryUidLive(entryUid: Long): Flow<ContentEntryPicture?> {
        return _dao.findByContentEntryUidLive(entryUid)
    }

    override suspend fun updateAsync(entity: ContentEntryPicture) {
        entity.cepTimestamp = systemTimeInMillis()
        _dao.updateAsync(entity)
    }

    override fun insert(entity: ContentEntryPicture): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // Zero means no key yet; a non-zero cepUid set by the caller is kept as is, and nextId is
        // called with the fixed argument 138.
        if(entity.cepUid == 0L) {
            val _newPk = _pkManager.nextId(138)
            entity.cepUid = _newPk
        }
        entity.cepTimestamp = systemTimeInMillis()
        _dao.insert(entity)
        // Returns the key held on the entity, not a value from the wrapped insert, so a freshly
        // generated key is what the caller gets back.
        return entity.cepUid
    }

    override suspend fun insertAsync(entity: ContentEntryPicture): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.cepUid == 0L) {
            val _newPk = _pkManager.nextIdAsync(138)
            entity.cepUid = _newPk
        }
        entity.cepTimestamp = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.cepUid
    }

    override fun insertList(entityList: List<ContentEntryPicture>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            if(it.cepUid == 0L) {
                val _newPk = _pkManager.nextId(138)
                it.cepUid = _newPk
                _generatedPks += _newPk
            }
            // Each entity gets its own systemTimeInMillis call, so timestamps within one list may
            // differ slightly.
            it.cepTimestamp = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }

    override fun update(entity: ContentEntryPicture) {
        entity.cepTimestamp = systemTimeInMillis()
        _dao.update(entity)
    }

}
