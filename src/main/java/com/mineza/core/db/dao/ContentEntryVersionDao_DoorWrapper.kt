/*
 * Wraps ContentEntryVersionDao so that inserts get a primary key and a fresh cevLct before they
 * reach the database. Every other call goes straight to _dao. insertAsync changes the entity it is
 * given: it asks the root database's primary key manager for a new uid only when cevUid is still
 * zero.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentEntryVersion

import kotlinx.coroutines.flow.Flow

class ContentEntryVersionDao_DoorWrapper(
    val _db: RoomDatabase,
    val _dao: ContentEntryVersionDao
) : ContentEntryVersionDao() {

    override suspend fun findByUidAsync(cevUid: Long): ContentEntryVersion? {
        return _dao.findByUidAsync(cevUid)
    }

    override suspend fun insertAsync(contentEntryVersion: ContentEntryVersion): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // Assign a new primary key when none has been set yet
        if(contentEntryVersion.cevUid == 0L) {
            // An entity that arrives with cevUid 0 gets the next id, while one that arrives with
            // 42 keeps 42.
            val _newPk = _pkManager.nextIdAsync(738)
            contentEntryVersion.cevUid = _newPk
        }
        // This is overwritten on every insert, even when the caller has already set it.
        contentEntryVersion.cevLct = systemTimeInMillis()
        _dao.insertAsync(contentEntryVersion)
        // It returns the uid held on the entity, not the value that _dao.insertAsync produced.
        return contentEntryVersion.cevUid
    }

    override suspend fun findLatestVersionUidByContentEntryUidEntity(contentEntryUid: Long): ContentEntryVersion? {
        return _dao.findLatestVersionUidByContentEntryUidEntity(contentEntryUid)
    }

    override fun findLatestByContentEntryUidAsFlow(contentEntryUid: Long): Flow<ContentEntryVersion?> {
        return _dao.findLatestByContentEntryUidAsFlow(contentEntryUid)
    }

    override suspend fun updateTransferJobItemEtag(entityUid: Long, transferJobItemUid: Int) {
        return _dao.updateTransferJobItemEtag(entityUid, transferJobItemUid)
    }

    override suspend fun findContentEntryVersionsWithoutCacheLock(): List<ContentEntryVersion> {
        return _dao.findContentEntryVersionsWithoutCacheLock()
    }

}
