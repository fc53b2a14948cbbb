/*
 * Wraps an ActivityLangMapEntryDao so that list upserts carry a fresh last-modified time:
 * upsertList stamps each entity before handing the list to the wrapped dao, while the single-row
 * writes and the read forward their arguments unchanged.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry

/**
 * This is a DoorWrapper for com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao. DoorWrapper
 * should be used on the client to wrap the database (e.g. SQLite) dao implementation. It will:
 *
 *  * Manage last updated time
 */
class ActivityLangMapEntryDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityLangMapEntryDao,
) : ActivityLangMapEntryDao() {



    override suspend fun upsertList(
        entities: List<ActivityLangMapEntry>,
    ) {
        // Each entity object in the caller's list is changed in place, so the caller sees the new
        // almeLastMod after the call; an empty list just forwards an empty list.
        entities.forEach {
            it.almeLastMod = systemTimeInMillis()
        }
        _dao.upsertList(
            entities = entities)
    }

    /**
     * Unlike upsertList, this passes the caller's almeLastMod through as given rather than
     * replacing it with the current time.
     */
    override suspend fun upsertIfInteractionEntityExists(
        almeActivityUid: Long,
        almeHash: Long,
        almeLangCode: String,
        almeValue: String,
        almeAieHash: Long,
        almeLastMod: Long,
    ) {
        _dao.upsertIfInteractionEntityExists(
            almeActivityUid=almeActivityUid,
            almeHash=almeHash,
            almeLangCode=almeLangCode,
            almeValue=almeValue,
            almeAieHash=almeAieHash,
            almeLastMod=almeLastMod)
    }

    /**
     * Here too almeLastMod comes from the caller and is not restamped.
     */
    override suspend fun updateIfChanged(
        almeActivityUid: Long,
        almeHash: Long,
        almeValue: String,
        almeLastMod: Long,
    ) {
        _dao.updateIfChanged(
            almeActivityUid=almeActivityUid,
            almeHash=almeHash,
            almeValue=almeValue,
            almeLastMod=almeLastMod)
    }
    override suspend fun findAllByActivityUid(
        activityUid: Long,
    ): List<ActivityLangMapEntry> = _dao.findAllByActivityUid(
            activityUid = activityUid)
}
