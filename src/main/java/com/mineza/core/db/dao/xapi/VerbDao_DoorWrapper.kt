/*
 * Wraps a VerbDao so inserts stamp each VerbEntity's verbLct with the current time, while uid
 * lookups pass straight through.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.VerbEntity

class VerbDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: VerbDao,
) : VerbDao() {

    override suspend fun insertOrIgnoreAsync(entities: List<VerbEntity>) {
        // Stamps the caller's objects in place, sharing one timestamp only by chance.
        entities.forEach { it.verbLct = systemTimeInMillis() }
        _dao.insertOrIgnoreAsync(entities)
    }

    override suspend fun findByUid(uid: Long): VerbEntity? {
        return _dao.findByUid(uid)
    }

}
