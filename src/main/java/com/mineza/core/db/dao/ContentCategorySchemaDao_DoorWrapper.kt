/*
 * Wraps a ContentCategorySchemaDao: reads pass straight to the inner DAO, while insert,
 * insertAsync, insertList and update change the caller's entity in place before delegating. After
 * an insert, the caller's object holds the uid that was used and the new last-changed time.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentCategorySchema

/**
 * Assigns primary keys and last-changed times before handing entities to the underlying DAO.
 */
public class ContentCategorySchemaDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: ContentCategorySchemaDao
) : ContentCategorySchemaDao() {
  /**
   * Read queries are pure pass-through; no key or time is touched.
   */
  public override fun publicContentCategorySchemas(): List<ContentCategorySchema> =
      _dao.publicContentCategorySchemas()

  public override fun findBySchemaUrl(schemaUrl: String): ContentCategorySchema? =
      _dao.findBySchemaUrl(schemaUrl)

  public override fun insert(entity: ContentCategorySchema): Long {
    // The key manager is looked up from the root database on each call rather than kept in a
    // field.
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    // A uid of 0 counts as unset; a non-zero uid given by the caller, say 42, is kept and only the
    // time changes.
    if(entity.contentCategorySchemaUid == 0L) {
      entity.contentCategorySchemaUid = _pkManager.nextId(2)
    }
    // The time is set on every insert and overwrites any value the caller gave.
    entity.contentCategorySchemaLct = systemTimeInMillis()
    _dao.insert(entity)
    // The result is the entity's uid rather than what _dao.insert returns, so the caller gets the
    // key that was assigned or kept.
    return entity.contentCategorySchemaUid
  }

  public override suspend fun insertAsync(entity: ContentCategorySchema): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    if(entity.contentCategorySchemaUid == 0L) {
      // Same rules as insert, but the key comes from nextIdAsync inside the coroutine.
      entity.contentCategorySchemaUid = _pkManager.nextIdAsync(2)
    }
    entity.contentCategorySchemaLct = systemTimeInMillis()
    _dao.insertAsync(entity)
    return entity.contentCategorySchemaUid
  }

  public override fun insertList(entityList: List<ContentCategorySchema>): Unit {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    val _generatedPks = mutableListOf<Long>()
    // For uids 0, 7 and 0, two new keys are drawn and 7 is kept; an empty list reaches
    // _dao.insertList unchanged.
    entityList.iterator().forEach {
      if(it.contentCategorySchemaUid == 0L) {
        val _newPk = _pkManager.nextId(2)
        it.contentCategorySchemaUid = _newPk
        _generatedPks += _newPk
      }
      // The time is read once per entity, so items in one list can get slightly different times.
      it.contentCategorySchemaLct = systemTimeInMillis()
    }
    _dao.insertList(entityList)
  }

  public override fun update(entity: ContentCategorySchema): Unit {
    // Update only refreshes the time and never assigns a uid, so an entity with uid 0 reaches the
    // DAO as it is.
    entity.contentCategorySchemaLct = systemTimeInMillis()
    _dao.update(entity)
  }
}
