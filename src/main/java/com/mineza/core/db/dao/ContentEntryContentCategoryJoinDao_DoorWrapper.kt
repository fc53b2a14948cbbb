/*
 * Wraps a ContentEntryContentCategoryJoinDao in the same way as the schema wrapper, but it works
 * on the ceccjUid and ceccjLct fields and asks the key manager with argument 3. Lookups pass
 * through. Each insert path fills in a missing uid and stamps the time on the caller's own object
 * before handing it on.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentEntryContentCategoryJoin

/**
 * Assigns primary keys and last-changed times before handing entities to the underlying DAO.
 */
public class ContentEntryContentCategoryJoinDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: ContentEntryContentCategoryJoinDao
) : ContentEntryContentCategoryJoinDao() {
  /**
   * The list query is delegated with no change to the result.
   */
  public override fun publicContentEntryContentCategoryJoins():
      List<ContentEntryContentCategoryJoin> = _dao.publicContentEntryContentCategoryJoins()

  /**
   * categoryUid and contentEntry go to the inner DAO in the same order; a missing join gives null.
   */
  public override
      fun findJoinByParentChildUuids(categoryUid: Long, contentEntry: Long):
      ContentEntryContentCategoryJoin? = _dao.findJoinByParentChildUuids(categoryUid, contentEntry)

  public override fun insert(entity: ContentEntryContentCategoryJoin): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    // Only a uid of exactly 0 gets a new key, so a join whose uid is already set keeps its
    // identity.
    if(entity.ceccjUid == 0L) {
      entity.ceccjUid = _pkManager.nextId(3)
    }
    // The time is set after the key, on every insert.
    entity.ceccjLct = systemTimeInMillis()
    _dao.insert(entity)
    // The result is the entity's uid, so a new key is returned even though _dao.insert's result is
    // ignored.
    return entity.ceccjUid
  }

  public override suspend fun insertAsync(entity: ContentEntryContentCategoryJoin): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    if(entity.ceccjUid == 0L) {
      // nextIdAsync is used here so the whole path stays within the suspend call.
      entity.ceccjUid = _pkManager.nextIdAsync(3)
    }
    entity.ceccjLct = systemTimeInMillis()
    _dao.insertAsync(entity)
    return entity.ceccjUid
  }

  public override fun insertList(entityList: List<ContentEntryContentCategoryJoin>): Unit {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    val _generatedPks = mutableListOf<Long>()
    entityList.iterator().forEach {
      // Each 0 uid in the list draws its own key, one call to nextId per entity.
      if(it.ceccjUid == 0L) {
        val _newPk = _pkManager.nextId(3)
        it.ceccjUid = _newPk
        _generatedPks += _newPk
      }
      it.ceccjLct = systemTimeInMillis()
    }
    // The list is handed on only after every entity has its key and time.
    _dao.insertList(entityList)
  }

  public override fun update(entity: ContentEntryContentCategoryJoin): Unit {
    // Only the time is refreshed; ceccjUid is left as the caller set it.
    entity.ceccjLct = systemTimeInMillis()
    _dao.update(entity)
  }
}
