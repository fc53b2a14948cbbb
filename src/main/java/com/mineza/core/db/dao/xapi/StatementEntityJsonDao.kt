/*
 * Room DAO storing statement JSON rows and finding them by their two-part id.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.StatementEntityJson

@Dao
abstract class StatementEntityJsonDao {

    /**
     * IGNORE leaves an existing row with the same key unchanged and inserts the rest.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertOrIgnoreListAsync(entityList: List<StatementEntityJson>)

    /**
     * Matches both halves of the id and returns an empty list when none match.
     */
    @Query("SELECT * FROM StatementEntityJson WHERE stmtJsonIdHi = :stmtJsonIdHi AND stmtJsonIdLo = :stmtJsonIdLo")
    abstract suspend fun getStatements(stmtJsonIdHi: Long, stmtJsonIdLo: Long): List<StatementEntityJson>
}
