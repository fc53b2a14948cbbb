/*
 * Room DAO with a single plain insert of xAPI state delete commands.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import com.mineza.lib.db.entities.xapi.StateDeleteCommand

@Dao
abstract class StateDeleteCommandDao {

    @Insert
    abstract suspend fun insertAsync(deleteCommand: StateDeleteCommand)
}
