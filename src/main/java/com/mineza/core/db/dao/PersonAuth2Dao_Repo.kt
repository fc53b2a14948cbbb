/*
 * Routes PersonAuth2 inserts through _repo.withRepoChangeMonitorAsync under the "PersonAuth2"
 * name, delegating the actual write to _dao inside that block. Lookups by person uid or username
 * go straight to _dao without the monitor wrapper.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.PersonAuth2
import io.ktor.client.HttpClient

class PersonAuth2Dao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: PersonAuth2Dao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
): PersonAuth2Dao() {
    override suspend fun insertListAsync(auths: List<PersonAuth2>) {
        _repo.withRepoChangeMonitorAsync("PersonAuth2") {
            val _result = _dao.insertListAsync(auths)
        // The block ends in Unit, so the list insert's result is discarded and the function
        // returns nothing.
        Unit
        }
    }

    override suspend fun insertAsync(auth: PersonAuth2): Long {
        return _repo.withRepoChangeMonitorAsync("PersonAuth2") {
            val _result = _dao.insertAsync(auth)
            // The row id from _dao.insertAsync is the block's value, so it is returned through the
            // monitor wrapper to the caller.
            _result
        }
    }

    override suspend fun findByPersonUid(personUid: Long): PersonAuth2? {
        return _dao.findByPersonUid(personUid)
    }

    override suspend fun findByUsername(username: String): PersonAuth2? {
        return _dao.findByUsername(username)
    }


}
