/*
 * Persists CourseBlockPicture writes through a repository layer: each override passes its
 * arguments unchanged to the wrapped _dao and runs that call inside
 * _repo.withRepoChangeMonitorAsync, tagged "CourseBlockPicture".
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.CourseBlockPicture

import io.ktor.client.HttpClient

class CourseBlockPictureDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CourseBlockPictureDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
    )  : CourseBlockPictureDao() {


    override suspend fun upsertListAsync(entities: List<CourseBlockPicture>) {
        _repo.withRepoChangeMonitorAsync("CourseBlockPicture") {_dao.upsertListAsync(entities)}
    }

    override suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?,
                                   time: Long) {
        // All four arguments pass through unchanged, so a null uri or thumbnailUri reaches _dao as
        // given.
        _repo.withRepoChangeMonitorAsync("CourseBlockPicture") {_dao.updateUri(uid,
                uri, thumbnailUri, time)}
    }


}
