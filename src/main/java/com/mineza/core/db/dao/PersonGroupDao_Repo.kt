/*
 * Implements PersonGroupDao by passing every call on to the wrapped _dao. Reads return its results
 * unchanged. Each insert or update runs inside _repo's change monitor, tagged with the table name
 * "PersonGroup", and returns whatever the inner call returns.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.PersonGroup
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

class PersonGroupDao_Repo(
        val _db: RoomDatabase,
        val _repo: DoorDatabaseRepository,
        val _dao: PersonGroupDao,
        val _httpClient: HttpClient,
        val _clientId: Long,
        val _endpoint: String
) : PersonGroupDao() {

/**
 * Reads skip the change monitor, so they reach _dao directly with no involvement from _repo.
 */
override fun findByUid(uid: Long): com.mineza.lib.db.entities.PersonGroup?  {
return _dao.findByUid(uid)
}

override suspend fun findByUidAsync(uid: Long): com.mineza.lib.db.entities.PersonGroup?  {
return _dao.findByUidAsync(uid)
}

override fun findByUidLive(uid: Long): Flow<com.mineza.lib.db.entities.PersonGroup?>  {
return _dao.findByUidLive(uid)
}

/**
 * Suspending writes use the async monitor variant, and the Int from _dao.updateAsync is passed
 * back through it.
 */
override suspend fun updateAsync(entity: com.mineza.lib.db.entities.PersonGroup):Int {
return _repo.withRepoChangeMonitorAsync("PersonGroup") { _dao.updateAsync(entity) }
}

override suspend fun findNameByGroupUid(groupUid: Long): String?  {
return _dao.findNameByGroupUid(groupUid)
}

override fun insert(entity: com.mineza.lib.db.entities.PersonGroup):Long {
return _repo.withRepoChangeMonitor("PersonGroup") { _dao.insert(entity) }
}

override suspend fun insertAsync(entity: com.mineza.lib.db.entities.PersonGroup):Long {
return _repo.withRepoChangeMonitorAsync("PersonGroup") { _dao.insertAsync(entity) }
}

/**
 * The whole list goes to _dao in one call, so the monitor wraps one batch rather than one call per
 * entity.
 */
override fun insertList(entityList: List<com.mineza.lib.db.entities.PersonGroup>) {
_repo.withRepoChangeMonitor("PersonGroup") { _dao.insertList(entityList) }
}

override fun update(entity: com.mineza.lib.db.entities.PersonGroup) {
_repo.withRepoChangeMonitor("PersonGroup") { _dao.update(entity) }
}

}
