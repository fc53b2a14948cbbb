/*
 * Forwards each GroupMemberActorJoin write to the wrapped _dao inside the repository's change
 * monitor block, tagged with the "GroupMemberActorJoin" table name. Each override returns whatever
 * that block returns.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin

import io.ktor.client.HttpClient

class GroupMemberActorJoinDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: GroupMemberActorJoinDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : GroupMemberActorJoinDao() {
  /**
   * The whole list goes to _dao in one call inside a single monitor block, not one block per
   * entity.
   */
  override suspend fun insertOrIgnoreListAsync(entities: List<GroupMemberActorJoin>) =
      _repo.withRepoChangeMonitorAsync("GroupMemberActorJoin") {
        _dao.insertOrIgnoreListAsync(entities)
      }

  override suspend fun upsertListAsync(entities: List<GroupMemberActorJoin>) =
      _repo.withRepoChangeMonitorAsync("GroupMemberActorJoin") {
        _dao.upsertListAsync(entities)
      }

  /**
   * The arguments are passed to _dao unchanged; this class adds no condition of its own.
   */
  override suspend fun updateLastModifiedTimeIfNeededAsync(
    gmajGroupActorUid: Long,
    gmajMemberActorUid: Long,
    lastModTime: Long
  ) = _repo.withRepoChangeMonitorAsync("GroupMemberActorJoin") {
        _dao.updateLastModifiedTimeIfNeededAsync(gmajGroupActorUid, gmajMemberActorUid, lastModTime)
      }
}
