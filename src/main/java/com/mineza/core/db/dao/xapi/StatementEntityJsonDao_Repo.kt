package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.StatementEntityJson
import io.ktor.client.HttpClient

/**
 * Repository implementation of the abstract class. Functions delegate to the _dao implementation;
 * inserts are wrapped in a repository change monitor.
 */
class StatementEntityJsonDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: StatementEntityJsonDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : StatementEntityJsonDao() {

    /**
     * Wrapping in the change monitor lets the repository react to new StatementEntityJson rows;
     * the insert itself is left to the DAO.
     */
    override suspend fun insertOrIgnoreListAsync(entityList: List<StatementEntityJson>) {
        _repo.withRepoChangeMonitorAsync("StatementEntityJson") {
            _dao.insertOrIgnoreListAsync(entityList)
        }
    }

    /**
     * Reads go straight to the local DAO with no monitor, since nothing changes.
     */
    override suspend fun getStatements(stmtJsonIdHi: Long, stmtJsonIdLo: Long): List<StatementEntityJson> {
        return _dao.getStatements(stmtJsonIdHi, stmtJsonIdLo)
    }

}
