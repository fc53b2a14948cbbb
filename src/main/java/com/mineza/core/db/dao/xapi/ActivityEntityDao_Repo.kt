/*
 * Sends ActivityEntityDao writes through the repository by running each inner _dao call inside
 * withRepoChangeMonitorAsync, tagged with the table name "ActivityEntity". Reads skip that wrapper
 * and call _dao directly. The HTTP client, client id and endpoint are stored on construction for
 * the repository context.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.ActivityEntity
import io.ktor.client.HttpClient

class ActivityEntityDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ActivityEntityDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ActivityEntityDao() {
    override suspend fun insertOrIgnoreAsync(entities: List<ActivityEntity>) {
        // Insert and both update methods pass this same table-name literal, so all writes to this
        // table are grouped under one name.
        _repo.withRepoChangeMonitorAsync("ActivityEntity") {
            _dao.insertOrIgnoreAsync(entities)
        }
    }

    override suspend fun updateIfMoreInfoChanged(
        activityUid: Long,
        actMoreInfo: String?,
        actLct: Long
    ) {
        _repo.withRepoChangeMonitorAsync("ActivityEntity") {
            _dao.updateIfMoreInfoChanged(activityUid, actMoreInfo, actLct)
        }
    }

    override suspend fun updateIfNotYetDefined(
        actUid: Long,
        actType: String?,
        actMoreInfo: String?,
        actInteractionType: Int,
        actCorrectResponsePatterns: String?
    ) {
        // Arguments are passed by position, so their order must match the inner
        // updateIfNotYetDefined signature.
        _repo.withRepoChangeMonitorAsync("ActivityEntity") {
            _dao.updateIfNotYetDefined(actUid, actType, actMoreInfo, actInteractionType, actCorrectResponsePatterns)
        }
    }

    /**
     * Reads are not wrapped in the change monitor, and the inner DAO's nullable result is returned
     * as is.
     */
    override suspend fun findByUidAsync(activityUid: Long): ActivityEntity? {
        return _dao.findByUidAsync(activityUid)
    }
}
