/*
 * Wraps the generated StateDeleteCommandDao and sets sdcLastMod to the current time on the
 * caller's object before the plain insert.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.StateDeleteCommand

class StateDeleteCommandDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: StateDeleteCommandDao,
) : StateDeleteCommandDao() {

    override suspend fun insertAsync(deleteCommand: StateDeleteCommand) {
        deleteCommand.sdcLastMod = systemTimeInMillis()
        _dao.insertAsync(deleteCommand)
    }
}
