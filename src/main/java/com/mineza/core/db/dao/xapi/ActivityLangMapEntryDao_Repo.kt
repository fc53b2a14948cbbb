package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import io.ktor.client.HttpClient

/**
 * Generated implementation of Repository for com.mineza.core.db.dao.xapi.ActivityLangMapEntryDao
 *
 * The repository should be used on the client side to wrap around the database (e.g. SQLite) dao.
 * It will:
 *
 * Perform non-GET operations on the local database
 */
class ActivityLangMapEntryDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ActivityLangMapEntryDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : ActivityLangMapEntryDao() {

    override suspend fun upsertList(
        entities: List<ActivityLangMapEntry>,
    ) {
        // The upsert is wrapped in the change monitor for "ActivityLangMapEntry" so the repository
        // tracks the write. The name must match the entity table.
        _repo.withRepoChangeMonitorAsync("ActivityLangMapEntry") {
            _dao.upsertList(
                entities = entities)
        }
    }
    /**
     * This write runs under the same "ActivityLangMapEntry" monitor as upsertList and updateIfChanged.
     */
    override suspend fun upsertIfInteractionEntityExists(
        almeActivityUid: Long,
        almeHash: Long,
        almeLangCode: String,
        almeValue: String,
        almeAieHash: Long,
        almeLastMod: Long,
    ) = _repo.withRepoChangeMonitorAsync("ActivityLangMapEntry") {
        _dao.upsertIfInteractionEntityExists(
            almeActivityUid = almeActivityUid,
            almeHash = almeHash,
            almeLangCode = almeLangCode,
            almeValue = almeValue,
            almeAieHash = almeAieHash,
            almeLastMod = almeLastMod)
    }

    override suspend fun updateIfChanged(
        almeActivityUid: Long,
        almeHash: Long,
        almeValue: String,
        almeLastMod: Long,
    ) {
        // updateIfChanged runs under the same "ActivityLangMapEntry" monitor as upsertList.
        _repo.withRepoChangeMonitorAsync("ActivityLangMapEntry") {
            _dao.updateIfChanged(
                almeActivityUid = almeActivityUid,
                almeHash = almeHash,
                almeValue = almeValue,
                almeLastMod = almeLastMod)
        }
    }
    /**
     * Local read only, returning rows for this activityUid from the wrapped dao.
     */
    override suspend fun findAllByActivityUid(
        activityUid: Long,
    ) = _dao.findAllByActivityUid(
            activityUid = activityUid)

}
