package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.StateDeleteCommand

import io.ktor.client.HttpClient

/**
 * Each insert into "StateDeleteCommand" passes through the repository change monitor
 * rather than writing to _dao directly.
 */
class StateDeleteCommandDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: StateDeleteCommandDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : StateDeleteCommandDao() {
  override suspend fun insertAsync(deleteCommand: StateDeleteCommand) =
      _repo.withRepoChangeMonitorAsync("StateDeleteCommand") {
        _dao.insertAsync(deleteCommand)
      }
}
