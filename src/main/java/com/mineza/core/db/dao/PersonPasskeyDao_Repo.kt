/*
 * Exposes PersonPasskeyDao through a repository that sends every call to the local DAO. Only
 * inserts run inside the repository's change monitor for the "PersonPasskey" table.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.PersonPasskey
import io.ktor.client.HttpClient

class PersonPasskeyDao_Repo(
  val _db: RoomDatabase,
  val _repo: DoorDatabaseRepository,
  val _dao: PersonPasskeyDao,
  val _httpClient: HttpClient,
  val _clientId: Long,
  val _endpoint: String
) : PersonPasskeyDao() {
  override suspend fun insertAsync(personPasskey: PersonPasskey): Long {
    // The insert runs inside the monitor block, and the Long returned by the DAO becomes this
    // method's result.
    val _result = _repo.withRepoChangeMonitorAsync("PersonPasskey") {
      _dao.insertAsync(personPasskey)
    }
    return _result
  }

  /**
   * Both reads query the local DAO directly, outside the change monitor.
   */
  override suspend fun allPasskey(): List<String> {
    val _result = _dao.allPasskey()
    return _result
  }

  override suspend fun findPersonPasskeyFromClientDataJson(id: String): PersonPasskey? {
    val _result = _dao.findPersonPasskeyFromClientDataJson(id)
    return _result
  }
}
