/*
 * Room DAO for the Language table: paged, listed and live reads, lookups by name, ISO code or uid,
 * bulk visibility toggling, and plain or replacing inserts. It assigns no keys or timestamps
 * itself; LanguageDao_DoorWrapper fills langUid and langLct before handing writes to it.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.Language
import kotlinx.coroutines.flow.Flow

@Dao
abstract class LanguageDao {

    @Insert
    abstract suspend fun insertListAsync(languageList: List<Language>)

    /** All languages (hidden ones too) whose name matches; sortOrder 1 = name A-Z, 2 = name Z-A. */
    @Query("""
        SELECT * FROM Language
         WHERE name LIKE :searchText
         ORDER BY CASE :sortOrder WHEN 1 THEN name END ASC,
                  CASE :sortOrder WHEN 2 THEN name END DESC,
                  langUid
    """)
    /**
     * searchText goes to LIKE as given, so the caller adds any % wildcards. A sortOrder other than
     * 1 or 2 makes both CASE terms NULL, so rows come in langUid order. With 2, the first CASE is
     * NULL for every row, so only name DESC and then langUid take effect.
     */
    abstract fun findLanguagesAsSource(sortOrder: Int, searchText: String): PagingSource<Int, Language>

    /** The visible languages, by name. */
    @Query("SELECT * FROM Language WHERE languageActive ORDER BY name")
    abstract fun findLanguagesList(): List<Language>

    /**
     * LIMIT 1 with no ORDER BY: if several rows share the name, which one comes back is not fixed.
     */
    @Query("SELECT * FROM Language WHERE name = :name LIMIT 1")
    abstract fun findByName(name: String): Language?

    @Query("SELECT * FROM Language WHERE iso6391 = :langCode LIMIT 1")
    abstract fun findByTwoCode(langCode: String): Language?

    @Query("SELECT * FROM Language WHERE iso6391 = :langCode LIMIT 1")
    abstract suspend fun findByTwoCodeAsync(langCode: String): Language?

    @Query("SELECT * FROM Language WHERE iso6392 = :langCode LIMIT 1")
    abstract fun findByThreeCode(langCode: String): Language?

    @Query("SELECT COUNT(*) FROM Language")
    abstract fun totalLanguageCount(): Int

    @Update
    abstract fun update(entity: Language)

    @Query("SELECT * FROM Language WHERE langUid = :primaryLanguageUid")
    abstract fun findByUid(primaryLanguageUid: Long): Language?

    @Query("SELECT * FROM Language WHERE langUid = :primaryLanguageUid")
    abstract suspend fun findByUidAsync(primaryLanguageUid: Long): Language?

    @Update
    abstract suspend fun updateAsync(entity: Language): Int

    @Query("SELECT * FROM Language ORDER BY name")
    abstract fun findAllLanguageLive(): Flow<List<Language>>

    /** The uids of the list that exist. */
    @Query("SELECT langUid FROM Language WHERE langUid IN (:uidList)")
    abstract fun findByUidList(uidList: List<Long>): List<Long>

    @Query("""
        UPDATE Language
           SET languageActive = :toggleVisibility, langLct = :updateTime
         WHERE langUid IN (:selectedItem)
    """)
    /**
     * Sets languageActive and langLct on every listed uid; the caller supplies the timestamp, and
     * no clock is read here.
     */
    abstract suspend fun toggleVisibilityLanguage(toggleVisibility: Boolean, selectedItem: List<Long>, updateTime: Long)

    /**
     * REPLACE: a row whose key already exists is replaced by the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceList(entityList: List<Language>)

    @Insert
    abstract fun insert(entity: Language): Long

    @Insert
    abstract suspend fun insertAsync(entity: Language): Long

    @Insert
    abstract fun insertList(entityList: List<Language>)
}
