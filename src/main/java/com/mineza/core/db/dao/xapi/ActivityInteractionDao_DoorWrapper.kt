package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity

/**
 * This is a DoorWrapper for com.mineza.core.db.dao.xapi.ActivityInteractionDao. DoorWrapper
 * should be used on the client to wrap the database (e.g. SQLite) dao implementation. It will:
 *
 *  * Manage last updated time
 */
class ActivityInteractionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityInteractionDao,
) : ActivityInteractionDao() {



    override suspend fun insertOrIgnoreAsync(
        entities: List<ActivityInteractionEntity>,
    ) {
        // Each entity's aieLastMod is overwritten with the current time before the insert, so any
        // value the caller set is discarded. Entities are changed in place, so the caller sees the
        // new time.
        entities.forEach {
            it.aieLastMod = systemTimeInMillis()
        }
        // Ignored rows still get a stamped aieLastMod on the caller's objects, even though nothing
        // is written for them.
        _dao.insertOrIgnoreAsync(
            entities = entities)
    }

    /**
     * Read-only query, passed through unchanged with no timestamp handling.
     */
    override suspend fun findActivityUidsWithInteractionEntitiesAsync(
        activityUids: List<Long>,
    ): List<Long> = _dao.findActivityUidsWithInteractionEntitiesAsync(
            activityUids = activityUids)
    override suspend fun findAllByActivityUidAsync(
        activityUid: Long,
    ): List<ActivityInteractionEntity> = _dao.findAllByActivityUidAsync(
            activityUid = activityUid)
}
