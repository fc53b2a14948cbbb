/*
 * Gives the repository a picture DAO that callers can use in place of the plain one. Each call
 * delegates to the wrapped DAO, and no server request is made.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ContentEntryPicture
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

/** Reads go to the local DAO; writes run inside a change monitor for the "ContentEntryPicture" table. */
class ContentEntryPictureDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ContentEntryPictureDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : ContentEntryPictureDao() {

    /**
     * Both reads return whatever the local table holds, including null when the entry has no
     * picture.
     */
    override suspend fun findByContentEntryUidAsync(entryUid: Long): ContentEntryPicture? =
        _dao.findByContentEntryUidAsync(entryUid)

    override fun findByContentEntryUidLive(entryUid: Long): Flow<ContentEntryPicture?> =
        _dao.findByContentEntryUidLive(entryUid)

    override suspend fun updateAsync(entity: ContentEntryPicture) {
        // Suspend writes use the async monitor, while the blocking ones below use the plain
        // monitor.
        _repo.withRepoChangeMonitorAsync("ContentEntryPicture") { _dao.updateAsync(entity) }
    }

    /**
     * The DAO's row id comes back as the monitor block's result.
     */
    override fun insert(entity: ContentEntryPicture): Long =
        _repo.withRepoChangeMonitor("ContentEntryPicture") { _dao.insert(entity) }

    override suspend fun insertAsync(entity: ContentEntryPicture): Long =
        _repo.withRepoChangeMonitorAsync("ContentEntryPicture") { _dao.insertAsync(entity) }

    override fun insertList(entityList: List<ContentEntryPicture>) {
        _repo.withRepoChangeMonitor("ContentEntryPicture") { _dao.insertList(entityList) }
    }

    /**
     * The update runs inside the monitor block; moving it out would skip the table's change
     * monitor.
     */
    override fun update(entity: ContentEntryPicture) {
        _repo.withRepoChangeMonitor("ContentEntryPicture") { _dao.update(entity) }
    }
}
