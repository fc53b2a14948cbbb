/*
 * Wraps a ContentEntryContentCategoryJoinDao so the repository can stand in for it. Queries go
 * straight to the wrapped _dao and return its result unchanged. Every insert and update runs
 * inside _repo's change-monitor block, tagged with the entity name, so each write happens within
 * that block.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ContentEntryContentCategoryJoin

import io.ktor.client.HttpClient

class ContentEntryContentCategoryJoinDao_Repo(
        val _db: RoomDatabase,
                val _repo: DoorDatabaseRepository,
                val _dao: ContentEntryContentCategoryJoinDao,
                val _httpClient: HttpClient,
                val _clientId: Long,
                val _endpoint: String): ContentEntryContentCategoryJoinDao() {

    /**
     * This is a read, so there is no change monitoring, and the list comes back exactly as _dao
     * returns it.
     */
    override fun publicContentEntryContentCategoryJoins(): List<ContentEntryContentCategoryJoin> {
        val _result = _dao.publicContentEntryContentCategoryJoins(
                )
        return _result
    }

    override fun findJoinByParentChildUuids(categoryUid: Long, contentEntry: Long):
            ContentEntryContentCategoryJoin? {
        // Returns null when _dao finds no join for this category and entry pair.
        val _result = _dao.findJoinByParentChildUuids(categoryUid = categoryUid,
                contentEntry = contentEntry)
        return _result
    }

    override fun insert(entity: ContentEntryContentCategoryJoin): Long {
        // The Long that _dao.insert returns passes out through the monitor block unchanged.
        return _repo.withRepoChangeMonitor("ContentEntryContentCategoryJoin") {
            _dao.insert(entity)
        }
    }

    override suspend fun insertAsync(entity: ContentEntryContentCategoryJoin): Long {
        // Suspends until the async insert finishes inside the async monitor variant.
        return _repo.withRepoChangeMonitorAsync("ContentEntryContentCategoryJoin") {
            _dao.insertAsync(entity)
        }
    }

    override fun insertList(entityList: List<ContentEntryContentCategoryJoin>) {
        // The whole list is handed to _dao in one call within a single monitor block.
        _repo.withRepoChangeMonitor("ContentEntryContentCategoryJoin") {
            _dao.insertList(entityList)
        }
    }

    override fun update(entity: ContentEntryContentCategoryJoin) {
        _repo.withRepoChangeMonitor("ContentEntryContentCategoryJoin") {
            _dao.update(entity)
        }
    }
}
