/*
 * Fills in keys and timestamps on ScopedGrant entities before the wrapped DAO inserts them. A uid
 * of zero counts as unassigned and is replaced with the next id from the root database's primary
 * key manager. A nonzero uid is kept as given.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ScopedGrant

class ScopedGrantDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ScopedGrantDao
) : ScopedGrantDao() {

    override suspend fun insertAsync(scopedGrant: ScopedGrant): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(scopedGrant.sgUid == 0L) {
            scopedGrant.sgUid = _pkManager.nextIdAsync(48)
        }
        // The last-change time is overwritten on every insert, including any value the caller set.
        scopedGrant.sgLct = systemTimeInMillis()
        _dao.insertAsync(scopedGrant)
        
        // Returns the uid held on the entity, whether generated here or supplied, not the wrapped
        // DAO's result.
        return scopedGrant.sgUid
        
    }

    override suspend fun insertListAsync(scopedGrantList: List<ScopedGrant>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        scopedGrantList.forEach {
            if(it.sgUid == 0L) {
                it.sgUid = _pkManager.nextIdAsync(48)
                _generatedPks += it.sgUid
            }
            it.sgLct = systemTimeInMillis()
        }
        _dao.insertListAsync(scopedGrantList)
        
        
    }


}
