/*
 * Wraps a ContentCategoryDao so that writes are prepared before they reach the wrapped DAO, while
 * reads pass straight through. Inserts take a key from the root database's primary key manager
 * when contentCategoryUid is 0. Every insert and update sets contentCategoryLct to the current
 * system time. insert and insertAsync differ only in calling nextId or the suspending nextIdAsync.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentCategory

class ContentCategoryDao_DoorWrapper(
        private val _db: RoomDatabase,
        private val _dao: ContentCategoryDao
        ) : ContentCategoryDao(){

    override fun publicContentCategories(): List<ContentCategory> {
        return _dao.publicContentCategories()
    }

    override fun findCategoryBySchemaIdAndName(schemaId: Long, name: String): ContentCategory? {
        return _dao.findCategoryBySchemaIdAndName(schemaId,name)
    }

    /**
     * The return value is read from the entity after it has been changed, so a nonzero uid comes
     * back unchanged and a 0 comes back as the generated key. The result of _dao.insert is not
     * used.
     */
    override fun insert(entity: ContentCategory): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.contentCategoryUid == 0L) {
            val _newPk = _pkManager.nextId(1)
            entity.contentCategoryUid  = _newPk
        }
        entity.contentCategoryLct = systemTimeInMillis()
        _dao.insert(entity)
        return entity.contentCategoryUid
    }

    override suspend fun insertAsync(entity: ContentCategory): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.contentCategoryUid == 0L) {
            val _newPk = _pkManager.nextIdAsync(1)
            entity.contentCategoryUid  = _newPk
        }
        entity.contentCategoryLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.contentCategoryUid
    }

    /**
     * Each element is handled on its own: only elements whose uid is 0 get a key, so in a list of
     * [uid 5, uid 0] only the second gets a new key. Each element also takes its own
     * systemTimeInMillis reading.
     */
    override fun insertList(entityList: List<ContentCategory>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            if(it.contentCategoryUid == 0L) {
                val _newPk0 = _pkManager.nextId(1)
                _generatedPks.add(_newPk0)
                it.contentCategoryUid  = _newPk0
            }
            it.contentCategoryLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }

    /**
     * The uid is left untouched here; only the change time is refreshed before the call is
     * delegated.
     */
    override fun update(entity: ContentCategory) {
        entity.contentCategoryLct = systemTimeInMillis()
        _dao.update(entity)
    }

}
