/*
 * Passes VerbDao calls through to the wrapped DAO, running the insert inside the repository's
 * withRepoChangeMonitorAsync block tagged "VerbEntity" and sending uid lookups straight through.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.VerbEntity

import io.ktor.client.HttpClient

class VerbDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: VerbDao,
    val _httpClient: HttpClient,

    val _clientId: Long,

    val _endpoint: String,

    ): VerbDao() {

    override suspend fun insertOrIgnoreAsync(entities: List<VerbEntity>) {
        _repo.withRepoChangeMonitorAsync("VerbEntity") {
            _dao.insertOrIgnoreAsync(entities)
        }
    }

    /**
     * Lookups skip the monitor block and pass on the wrapped DAO's result, null included.
     */
    override suspend fun findByUid(uid: Long): VerbEntity? {
        return _dao.findByUid(uid)
    }
}
