/*
 * Repository-side ScopedGrantDao that hands each insert to the given DAO. Each call runs inside
 * the repository's change monitor under the table name ScopedGrant.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ScopedGrant

import io.ktor.client.HttpClient

class ScopedGrantDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ScopedGrantDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ScopedGrantDao() {

    override suspend fun insertAsync(scopedGrant: ScopedGrant): Long {
        // The monitor block's value is the wrapped DAO's insert result, and it is passed back
        // unchanged.
        val _result = _repo.withRepoChangeMonitorAsync("ScopedGrant") {
            _dao.insertAsync(scopedGrant)
        }
        return _result
    }

    override suspend fun insertListAsync(scopedGrantList: List<ScopedGrant>) {
        // The whole list is inserted inside one monitored block rather than one block per grant.
        _repo.withRepoChangeMonitorAsync("ScopedGrant") {
            _dao.insertListAsync(scopedGrantList)
        }
    }

    
}
