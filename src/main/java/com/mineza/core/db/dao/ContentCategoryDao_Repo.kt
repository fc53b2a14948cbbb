/*
 * Puts ContentCategoryDao behind the repository. Reads go directly to _dao, while each write runs
 * inside _repo.withRepoChangeMonitor, or its suspending form, tagged with the name
 * "ContentCategory". For inserts, the Long produced inside the block is what the caller receives.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ContentCategory
import io.ktor.client.HttpClient

class ContentCategoryDao_Repo(
        val _db: RoomDatabase,
        val _repo: DoorDatabaseRepository,
        val _dao: ContentCategoryDao,
        val _httpClient: HttpClient,
        val _clientId: Long,
        val _endpoint: String
        ) : ContentCategoryDao(){

    /**
     * Reads bypass the change monitor and return _dao's result unchanged, including a null from
     * findCategoryBySchemaIdAndName.
     */
    override fun publicContentCategories(): List<ContentCategory> {
        val _result = _dao.publicContentCategories()
        return _result
    }

    override fun findCategoryBySchemaIdAndName(schemaId: Long, name: String): ContentCategory? {
        val _result = _dao.findCategoryBySchemaIdAndName(schemaId,name)
        return _result
    }

    override fun insert(entity: ContentCategory): Long {
        // The Long that _dao.insert returns inside the lambda becomes this method's result through
        // the monitor call.
        return _repo.withRepoChangeMonitor("ContentCategory") {
            _dao.insert(entity)
        }
    }

    override suspend fun insertAsync(entity: ContentCategory): Long {
        return _repo.withRepoChangeMonitorAsync("ContentCategory") {
            _dao.insertAsync(entity)
        }
    }

    override fun insertList(entityList: List<ContentCategory>) {
        // The whole list goes to _dao in one call inside a single monitored block, not one block
        // for each entity.
        _repo.withRepoChangeMonitor("ContentCategory") {
            _dao.insertList(entityList)
        }
    }

    override fun update(entity: ContentCategory) {
        _repo.withRepoChangeMonitor("ContentCategory") {
            _dao.update(entity)
        }
    }

}
