/*
 * Subclasses the join DAO so that rows are prepared before the wrapped _dao writes them. Inserts
 * give every row whose cerejUid is 0 a key from the root database's primary key manager, and every
 * write sets cerejLct to the current time. Queries are forwarded unchanged.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoin
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoinWithLangName
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoinWithLanguage

/** ContentEntryRelatedEntryJoin keys are drawn from the key manager under table id 8. */
class ContentEntryRelatedEntryJoinDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ContentEntryRelatedEntryJoinDao,
) : ContentEntryRelatedEntryJoinDao() {

    override fun publicContentEntryRelatedEntryJoins(): List<ContentEntryRelatedEntryJoin> =
        _dao.publicContentEntryRelatedEntryJoins()

    override fun findPrimaryByTranslation(contentEntryUid: Long): ContentEntryRelatedEntryJoin? =
        _dao.findPrimaryByTranslation(contentEntryUid)

    override suspend fun findAllTranslationsForContentEntryAsync(
        contentEntryUid: Long
    ): List<ContentEntryRelatedEntryJoinWithLangName> = _dao.findAllTranslationsForContentEntryAsync(contentEntryUid)

    override fun findAllTranslationsWithContentEntryUid(
        contentEntryUid: Long
    ): PagingSource<Int, ContentEntryRelatedEntryJoinWithLanguage> = _dao.findAllTranslationsWithContentEntryUid(contentEntryUid)

    /**
     * Stamps cerejLct on the caller's own object before the update, so the caller's copy also
     * carries the new time. No key is assigned here.
     */
    override fun update(entity: ContentEntryRelatedEntryJoin) {
        entity.cerejLct = systemTimeInMillis()
        _dao.update(entity)
    }

    /**
     * A nonzero cerejUid is kept as given; only 0 means the row still needs a key. The method
     * returns cerejUid rather than the value from _dao.insert, so the result is the assigned or
     * given key.
     */
    override fun insert(entity: ContentEntryRelatedEntryJoin): Long {
        if (entity.cerejUid == 0L) {
            entity.cerejUid = _db.rootDatabase.doorPrimaryKeyManager.nextId(8)
        }
        entity.cerejLct = systemTimeInMillis()
        _dao.insert(entity)
        return entity.cerejUid
    }

    /**
     * Follows the same steps as insert, but takes the key from the suspending nextIdAsync.
     */
    override suspend fun insertAsync(entity: ContentEntryRelatedEntryJoin): Long {
        if (entity.cerejUid == 0L) {
            entity.cerejUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(8)
        }
        entity.cerejLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.cerejUid
    }

    override fun insertList(entityList: List<ContentEntryRelatedEntryJoin>) {
        // The key manager is looked up once and reused for every row. Each row gets its own
        // systemTimeInMillis call, so times within one list may differ. Rows are changed in place
        // before the single batch insert.
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        entityList.forEach {
            if (it.cerejUid == 0L) {
                it.cerejUid = _pkManager.nextId(8)
            }
            it.cerejLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }
}
