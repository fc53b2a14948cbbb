package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.xapi.StatementEntityJson

/** StatementEntityJson rows carry their statement's id and no last-changed time: all members delegate. */
class StatementEntityJsonDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: StatementEntityJsonDao,
) : StatementEntityJsonDao() {

    /**
     * Rows are inserted as given, with no key or time set here.
     */
    override suspend fun insertOrIgnoreListAsync(entityList: List<StatementEntityJson>) =
        _dao.insertOrIgnoreListAsync(entityList)

    override suspend fun getStatements(stmtJsonIdHi: Long, stmtJsonIdLo: Long): List<StatementEntityJson> =
        _dao.getStatements(stmtJsonIdHi, stmtJsonIdLo)
}
