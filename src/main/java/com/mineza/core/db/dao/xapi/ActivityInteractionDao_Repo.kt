package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity
import io.ktor.client.HttpClient

/**
 * Generated implementation of Repository for com.mineza.core.db.dao.xapi.ActivityInteractionDao
 *
 * The repository should be used on the client side to wrap around the database (e.g. SQLite) dao.
 * It will:
 *
 * Perform non-GET operations on the local database
 */
class ActivityInteractionDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ActivityInteractionDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : ActivityInteractionDao() {

    override suspend fun insertOrIgnoreAsync(
        entities: List<ActivityInteractionEntity>,
    ) {
        // The insert runs inside the change monitor for "ActivityInteractionEntity", so changes to
        // that table are tracked by the repository. The string must match the entity's table name.
        _repo.withRepoChangeMonitorAsync("ActivityInteractionEntity") {
            _dao.insertOrIgnoreAsync(
                entities = entities)
        }
    }
    /**
     * Reads go straight to the local dao. No HTTP request is made here, even though a client and
     * endpoint are held.
     */
    override suspend fun findActivityUidsWithInteractionEntitiesAsync(
        activityUids: List<Long>,
    ) = _dao.findActivityUidsWithInteractionEntitiesAsync(
            activityUids = activityUids)

    /**
     * Returns only what the local database holds for this activityUid.
     */
    override suspend fun findAllByActivityUidAsync(
        activityUid: Long,
    ) = _dao.findAllByActivityUidAsync(
            activityUid = activityUid)

}
