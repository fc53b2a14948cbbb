/*
 * Forwards VerbLangMapEntryDao calls to the wrapped DAO, running upsertList inside the
 * repository's withRepoChangeMonitorAsync block tagged "VerbLangMapEntry", while
 * findByVerbUidAsync is passed through directly.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.xapi.VerbLangMapEntry

import io.ktor.client.HttpClient

class VerbLangMapEntryDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: VerbLangMapEntryDao,
    val _httpClient: HttpClient,

    val _clientId: Long,

    val _endpoint: String,

    ) : VerbLangMapEntryDao() {

    override suspend fun upsertList(list: List<VerbLangMapEntry>) {
        // No timestamp is set at this layer, so the list reaches the wrapped DAO exactly as the
        // caller gave it.
        _repo.withRepoChangeMonitorAsync("VerbLangMapEntry") {
            _dao.upsertList(list)
        }
    }

    override suspend fun findByVerbUidAsync(verbUid: Long): List<VerbLangMapEntry> {
        return _dao.findByVerbUidAsync(verbUid)
    }
}
