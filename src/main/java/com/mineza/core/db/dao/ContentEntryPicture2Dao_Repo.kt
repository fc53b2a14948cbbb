/*
 * Routes each ContentEntryPicture2 write through the repository's change monitor instead of
 * calling the DAO bare, while the wrapped DAO still does the actual write.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ContentEntryPicture2
import io.ktor.client.HttpClient

class ContentEntryPicture2Dao_Repo(val _db: RoomDatabase, val _repo: DoorDatabaseRepository, val _dao: ContentEntryPicture2Dao, val _httpClient: HttpClient, val _clientId: Long, val _endpoint: String):ContentEntryPicture2Dao()  {


    override suspend fun upsertListAsync(entities: List<ContentEntryPicture2>) {
        // The write is passed as a lambda, so it runs inside the monitor call rather than before
        // it; updateUri uses the same entity name.
        _repo.withRepoChangeMonitorAsync("ContentEntryPicture2") {
            _dao.upsertListAsync(entities)
        }
    }

    override suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long) {
        _repo.withRepoChangeMonitorAsync("ContentEntryPicture2") {
            _dao.updateUri(uid, uri, thumbnailUri, time)
        }
    }

}
