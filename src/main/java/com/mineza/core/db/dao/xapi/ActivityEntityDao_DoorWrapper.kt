/*
 * Delegates each ActivityEntityDao call to the inner _dao and stamps a local change time on
 * entities before they are inserted. Only insertOrIgnoreAsync changes its input; the update and
 * lookup methods pass their arguments through unchanged.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.ActivityEntity

class ActivityEntityDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ActivityEntityDao
) : ActivityEntityDao() {
    override suspend fun insertOrIgnoreAsync(entities: List<ActivityEntity>) {
        // Each entity's actLct is set to the current time, which replaces any value the caller
        // set. The entities in the caller's list are changed in place before the inner insert
        // runs.
        entities.forEach { it.actLct = systemTimeInMillis()  }
return _dao.insertOrIgnoreAsync(entities)
    }

    override suspend fun updateIfMoreInfoChanged(
        activityUid: Long,
        actMoreInfo: String?,
        actLct: Long
    ) {
        // No timestamp is generated here: the actLct the caller supplies is passed straight
        // through to the inner DAO.
        return _dao.updateIfMoreInfoChanged(
            activityUid = activityUid,
            actMoreInfo = actMoreInfo,
            actLct = actLct
        )
    }

    override suspend fun updateIfNotYetDefined(
        actUid: Long,
        actType: String?,
        actMoreInfo: String?,
        actInteractionType: Int,
        actCorrectResponsePatterns: String?
    ) {
        return _dao.updateIfNotYetDefined(
            actUid = actUid,
            actType = actType,
            actMoreInfo = actMoreInfo,
            actInteractionType = actInteractionType,
            actCorrectResponsePatterns = actCorrectResponsePatterns
        )
    }

    override suspend fun findByUidAsync(activityUid: Long): ActivityEntity? {
        return _dao.findByUidAsync(activityUid)
    }
}
