/*
 * Delegates ActivityExtensionDao calls to _dao and sets aeeLastMod on every entity to the current
 * time before an upsert.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity

class ActivityExtensionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityExtensionDao
) : ActivityExtensionDao() {
    override suspend fun upsertListAsync(list: List<ActivityExtensionEntity>) {
        // The entities in the caller's list are changed in place before they are upserted.
        list.forEach { it.aeeLastMod = systemTimeInMillis()  }
return _dao.upsertListAsync(list)
    }

    override suspend fun findAllByActivityUid(activityUid: Long): List<ActivityExtensionEntity> {
        return _dao.findAllByActivityUid(activityUid)
    }
}
