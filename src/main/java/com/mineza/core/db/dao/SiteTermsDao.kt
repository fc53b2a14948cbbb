/*
 * Reads and writes SiteTerms rows, which carry a language code, a language uid, an active flag and
 * a last-changed time. Reads pick the newest terms for a language, list all or only active terms,
 * join each row to its Language row, or list the language codes in use. Writes insert, update,
 * REPLACE or flip the active flag.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.SiteTermsWithLanguage
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SiteTermsDao {

    @Query("""
        SELECT * FROM SiteTerms
         WHERE sTermsLang = :langCode
           AND CAST(sTermsActive AS INTEGER) = 1
         ORDER BY sTermsLct DESC
         LIMIT 1
    """)
    /**
     * Returns the newest row by sTermsLct among active terms in that language, or null when there
     * are none.
     */
    abstract suspend fun findSiteTerms(langCode: String): SiteTerms?

    @Insert
    abstract suspend fun insertAsync(siteTerms: SiteTerms): Long

    @Query("SELECT * FROM SiteTerms WHERE sTermsUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): SiteTerms?

    @Insert
    abstract suspend fun insertListAsync(entityList: List<SiteTerms>)

    @Update
    abstract suspend fun updateListAsync(entityList: List<SiteTerms>)

    /**
     * activeOnly 0 returns every row; any other value, such as 1, keeps only active ones.
     */
    @Query("SELECT * FROM SiteTerms WHERE :activeOnly = 0 OR CAST(sTermsActive AS INTEGER) = 1")
    abstract fun findAllTermsAsListFlow(activeOnly: Int): Flow<List<SiteTerms>>

    @Query("SELECT * FROM SiteTerms WHERE :activeOnly = 0 OR CAST(sTermsActive AS INTEGER) = 1")
    abstract suspend fun findAllTerms(activeOnly: Int): List<SiteTerms>

    /**
     * Terms whose sTermsLangUid has no Language row still appear, with the Language columns null.
     */
    @Query("SELECT SiteTerms.*, Language.* FROM SiteTerms LEFT JOIN Language ON Language.langUid = SiteTerms.sTermsLangUid")
    abstract suspend fun findAllWithLanguageAsList(): List<SiteTermsWithLanguage>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertList(termList: List<SiteTerms>)

    @Query("UPDATE SiteTerms SET sTermsActive = :active, sTermsLct = :changeTime WHERE sTermsUid = :sTermsUid")
    abstract suspend fun updateActiveByUid(sTermsUid: Long, active: Boolean, changeTime: Long)

    @Query("""
        SELECT DISTINCT sTermsLang FROM SiteTerms
         WHERE sTermsLang IS NOT NULL
           AND (:active = 0 OR CAST(sTermsActive AS INTEGER) = 1)
    """)
    abstract suspend fun findAvailableSiteTermLanguages(active: Int): List<String>

    /**
     * Unlike findSiteTerms, this ignores the active flag, so the newest version can come back even
     * when it is inactive.
     */
    @Query("SELECT * FROM SiteTerms WHERE sTermsLang = :lang ORDER BY sTermsLct DESC LIMIT 1")
    abstract suspend fun findLatestByLanguage(lang: String): SiteTerms?
}
