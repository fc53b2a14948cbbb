/*
 * Wraps ActivityExtensionDao so that each upsert runs inside the repository's change monitor under
 * the table name "ActivityExtensionEntity". Lookups by activity uid go directly to the inner _dao.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity
import io.ktor.client.HttpClient

class ActivityExtensionDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ActivityExtensionDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ActivityExtensionDao() {
    override suspend fun upsertListAsync(list: List<ActivityExtensionEntity>) {
        _repo.withRepoChangeMonitorAsync("ActivityExtensionEntity") {
            _dao.upsertListAsync(list)
        }
    }

    /**
     * This lookup is not wrapped in the monitor and returns the inner DAO's list as is.
     */
    override suspend fun findAllByActivityUid(activityUid: Long): List<ActivityExtensionEntity> {
        return _dao.findAllByActivityUid(activityUid)
    }
}
