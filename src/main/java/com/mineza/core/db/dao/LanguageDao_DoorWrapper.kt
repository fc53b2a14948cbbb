/*
 * Subclasses LanguageDao and delegates every call to the wrapped DAO, adding bookkeeping on
 * writes. Before any insert or replace, each Language with langUid 0 gets a key from the root
 * database's primary key manager under table id 13, and every entity gets langLct set to the
 * current time; updates only set langLct. The entities passed in are changed in place, so callers
 * see the assigned keys.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.Language
import kotlinx.coroutines.flow.Flow

class LanguageDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: LanguageDao,
) : LanguageDao() {

    /** Gives each language without a uid a key (table id 13) and stamps its last-changed time. */
    private fun stamp(entityList: List<Language>) {
        // The manager is fetched once per list, then used for each entity.
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        entityList.forEach {
            if (it.langUid == 0L) {
                it.langUid = _pkManager.nextId(13)
            }
            // Stamped for every entity, including ones that already had a uid, so any langLct the
            // caller set is overwritten.
            it.langLct = systemTimeInMillis()
        }
    }

    /**
     * Same steps as stamp but with nextIdAsync; the DAO insert runs only after every entity has
     * its key.
     */
    override suspend fun insertListAsync(languageList: List<Language>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        languageList.forEach {
            if (it.langUid == 0L) {
                it.langUid = _pkManager.nextIdAsync(13)
            }
            it.langLct = systemTimeInMillis()
        }
        _dao.insertListAsync(languageList)
    }

    override fun findLanguagesAsSource(sortOrder: Int, searchText: String): PagingSource<Int, Language> =
        _dao.findLanguagesAsSource(sortOrder, searchText)

    override fun findLanguagesList(): List<Language> = _dao.findLanguagesList()

    override fun findByName(name: String): Language? = _dao.findByName(name)

    override fun findByTwoCode(langCode: String): Language? = _dao.findByTwoCode(langCode)

    override suspend fun findByTwoCodeAsync(langCode: String): Language? = _dao.findByTwoCodeAsync(langCode)

    override fun findByThreeCode(langCode: String): Language? = _dao.findByThreeCode(langCode)

    override fun totalLanguageCount(): Int = _dao.totalLanguageCount()

    override fun update(entity: Language) {
        entity.langLct = systemTimeInMillis()
        _dao.update(entity)
    }

    override fun findByUid(primaryLanguageUid: Long): Language? = _dao.findByUid(primaryLanguageUid)

    override suspend fun findByUidAsync(primaryLanguageUid: Long): Language? = _dao.findByUidAsync(primaryLanguageUid)

    override suspend fun updateAsync(entity: Language): Int {
        entity.langLct = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    override fun findAllLanguageLive(): Flow<List<Language>> = _dao.findAllLanguageLive()

    override fun findByUidList(uidList: List<Long>): List<Long> = _dao.findByUidList(uidList)

    /**
     * Not stamped here: the caller's updateTime is what lands in langLct.
     */
    override suspend fun toggleVisibilityLanguage(toggleVisibility: Boolean, selectedItem: List<Long>, updateTime: Long) =
        _dao.toggleVisibilityLanguage(toggleVisibility, selectedItem, updateTime)

    /**
     * Stamping first matters: a Language with uid 0 gets a fresh key and goes in as a new row
     * instead of replacing one.
     */
    override fun replaceList(entityList: List<Language>) {
        stamp(entityList)
        _dao.replaceList(entityList)
    }

    override fun insert(entity: Language): Long {
        stamp(listOf(entity))
        _dao.insert(entity)
        // Returns the entity's uid, not the DAO's row id; e.g. a new entity given key 42 by
        // nextId(13) returns 42.
        return entity.langUid
    }

    override suspend fun insertAsync(entity: Language): Long {
        if (entity.langUid == 0L) {
            entity.langUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(13)
        }
        entity.langLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.langUid
    }

    override fun insertList(entityList: List<Language>) {
        stamp(entityList)
        _dao.insertList(entityList)
    }
}
