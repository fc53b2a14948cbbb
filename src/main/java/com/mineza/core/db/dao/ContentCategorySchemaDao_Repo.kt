/*
 * Repository-side ContentCategorySchemaDao that delegates every call to a local DAO. Queries
 * return the local result at once. Each write runs as a block passed to the repository's change
 * monitor under the name "ContentCategorySchema", and insert returns the value that the block
 * yields.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ContentCategorySchema

import io.ktor.client.HttpClient

/**
 * Repository DAO: reads go straight to the local DAO, writes run inside the repository change monitor.
 */
public class ContentCategorySchemaDao_Repo(
  public val _db: RoomDatabase,
  public val _repo: DoorDatabaseRepository,
  public val _dao: ContentCategorySchemaDao,
  public val _httpClient: HttpClient,
  public val _clientId: Long,
  public val _endpoint: String
) : ContentCategorySchemaDao() {
  /**
   * The answer comes only from the local DAO; this method makes no HTTP call.
   */
  public override fun publicContentCategorySchemas(): List<ContentCategorySchema> {
    val _result = _dao.publicContentCategorySchemas()
    return _result
  }

  public override fun findBySchemaUrl(schemaUrl: String): ContentCategorySchema? {
    val _result = _dao.findBySchemaUrl(schemaUrl)
    return _result
  }

  public override fun insert(entity: ContentCategorySchema): Long {
    // The Long returned is whatever the inner _dao.insert yields, handed back out through the
    // monitor block.
    val _result = _repo.withRepoChangeMonitor("ContentCategorySchema") {
      _dao.insert(entity)
    }
    return _result
  }

  public override suspend fun insertAsync(entity: ContentCategorySchema): Long {
    // The suspend form of the monitor lets the inner suspend insert be called inside the block.
    val _result = _repo.withRepoChangeMonitorAsync("ContentCategorySchema") {
      _dao.insertAsync(entity)
    }
    return _result
  }

  public override fun insertList(entityList: List<ContentCategorySchema>): Unit {
    // The whole list goes through a single monitor call rather than one call per entity.
    _repo.withRepoChangeMonitor("ContentCategorySchema") {
      _dao.insertList(entityList)
    }
  }

  public override fun update(entity: ContentCategorySchema): Unit {
    // Updates are tracked under the same table name as inserts, so both kinds of write reach the
    // monitor alike.
    _repo.withRepoChangeMonitor("ContentCategorySchema") {
      _dao.update(entity)
    }
  }
}
