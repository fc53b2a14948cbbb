/*
 * Wraps a LanguageVariantDao so that each write gets a primary key and a last-changed time before
 * it is handed to the wrapped DAO, while reads pass straight through. The insert methods take a
 * uid from the root database's primary key manager only when langVariantUid is 0, so keys set by
 * the caller are kept. Every insert and update sets langVariantLct to the current time. The
 * wrapped DAO does the actual database work.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.LanguageVariant

class LanguageVariantDao_DoorWrapper(private val _db: RoomDatabase, private val
    _dao: LanguageVariantDao): LanguageVariantDao() {

    /**
     * Passed through unchanged, with no fields touched.
     */
    override fun findByCode(countryCode: String): LanguageVariant? = 
        _dao.findByCode(countryCode)
    

    override fun insert(entity: LanguageVariant): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // 0L marks an unset key: an entity with uid 0 gets a generated id, while one with uid 42
        // is inserted with 42.
        if(entity.langVariantUid == 0L) {
            entity.langVariantUid = _pkManager.nextId(
                    10)
        }
        entity.langVariantLct = systemTimeInMillis()
        _dao.insert(entity)
        // Returns the uid held on the entity rather than the wrapped DAO's result, so the caller
        // gets the assigned or preset key.
        return entity.langVariantUid
    }
    override suspend fun insertAsync(entity: LanguageVariant): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.langVariantUid == 0L) {
            // Same steps as insert, but uses the suspending id call.
            entity.langVariantUid = _pkManager.nextIdAsync(
                    10)
        }
        entity.langVariantLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.langVariantUid
    }
    override fun insertList(entityList: List<LanguageVariant>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            if(it.langVariantUid == 0L) {
                it.langVariantUid = (_pkManager.nextId(10))
                _generatedPks.add(it.langVariantUid)
            }
            // Each entity's time is read separately, so times within one list can differ.
            it.langVariantLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }
    override fun update(entity: LanguageVariant) {
        // Update assigns no key and only refreshes the change time.
        entity.langVariantLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
