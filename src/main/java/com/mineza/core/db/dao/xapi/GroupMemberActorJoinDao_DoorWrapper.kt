/*
 * Stamps gmajLastMod with the current system time on each GroupMemberActorJoin before handing the
 * list to the wrapped _dao. The timestamp-update call is forwarded unchanged.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin

class GroupMemberActorJoinDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: GroupMemberActorJoinDao
) : GroupMemberActorJoinDao() {

    override suspend fun insertOrIgnoreListAsync(entities: List<GroupMemberActorJoin>) {
        // Changes the caller's objects in place. The clock is read once per entity, so one list
        // may get differing times.
        entities.forEach {
            it.gmajLastMod = systemTimeInMillis()
        }

        _dao.insertOrIgnoreListAsync(entities)
    }

    override suspend fun upsertListAsync(entities: List<GroupMemberActorJoin>) {
        entities.forEach {
            it.gmajLastMod = systemTimeInMillis()
        }

        _dao.upsertListAsync(entities)
    }

    override suspend fun updateLastModifiedTimeIfNeededAsync(
        gmajGroupActorUid: Long,
        gmajMemberActorUid: Long,
        lastModTime: Long
    ) {
        _dao.updateLastModifiedTimeIfNeededAsync(gmajGroupActorUid, gmajMemberActorUid, lastModTime)
    }

}
