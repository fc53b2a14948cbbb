/*
 * Prepares xAPI session rows before delegating to the wrapped DAO: insertAsync fills in a missing
 * primary key from the root database's primary key manager and stamps the last-modified time,
 * while the lookups and the completion update pass through unchanged.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.XapiSessionEntity

class XapiSessionEntityDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: XapiSessionEntityDao
) : XapiSessionEntityDao() {

    override suspend fun insertAsync(xapiSessionEntity: XapiSessionEntity) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // Only a uid of 0 gets a fresh id, so a caller-set uid such as 42 is kept as given.
        if (xapiSessionEntity.xseUid == 0L){
            xapiSessionEntity.xseUid = _pkManager.nextIdAsync(400122)
        }
        // The time is set on every insert, overwriting any value the caller put in xseLastMod.
        xapiSessionEntity.xseLastMod = systemTimeInMillis()
        _dao.insertAsync(xapiSessionEntity)
    }

    override suspend fun findByUidAsync(uid: Long): XapiSessionEntity? {
        return _dao.findByUidAsync(uid)
    }

    override suspend fun updateLatestAsComplete(completed: Boolean, time: Long, xseUid: Long) {
        _dao.updateLatestAsComplete(completed, time, xseUid)
    }

    override suspend fun findMostRecentSessionByActorAndActivity(
        accountPersonUid: Long,
        actorUid: Long,
        xseRootActivityUid: Long,
        contentEntryVersionUid: Long,
        clazzUid: Long
    ): XapiSessionEntity? {
        return _dao.findMostRecentSessionByActorAndActivity(accountPersonUid, actorUid, xseRootActivityUid, contentEntryVersionUid, clazzUid)
    }
}
