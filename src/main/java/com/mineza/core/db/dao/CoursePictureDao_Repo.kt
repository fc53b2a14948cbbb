/*
 * Runs each write of the wrapped DAO inside the repository's change monitor for the CoursePicture
 * table, so every write made through this class passes that table name to the monitor.
 */
package com.mineza.core.db.dao

import com.mineza.door.replication.withRepoChangeMonitorAsync

class CoursePictureDao_Repo(
        val _db: androidx.room.RoomDatabase,
        val _repo: com.mineza.door.DoorDatabaseRepository,
        val _dao: CoursePictureDao,
        val _httpClient: io.ktor.client.HttpClient,
        val _clientId: kotlin.Long,
        val _endpoint: kotlin.String) : CoursePictureDao() {
    override suspend fun upsertAsync(coursePicture: com.mineza.lib.db.entities.CoursePicture
            ) {
        _repo.withRepoChangeMonitorAsync("CoursePicture") {
            _dao.upsertAsync(coursePicture)
        }
    }

    override suspend fun updateUri(
        uid: Long,
        uri: String,
        thumbnailUri: String,
        time: Long
    ) {
        // The same table name as in upsertAsync is used, since both methods change CoursePicture
        // rows.
        _repo.withRepoChangeMonitorAsync("CoursePicture") {
            _dao.updateUri(uid, uri, thumbnailUri, time)
        }
    }

}
