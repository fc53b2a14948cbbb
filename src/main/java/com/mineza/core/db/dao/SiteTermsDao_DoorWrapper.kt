/*
 * Wraps another SiteTermsDao, passing queries straight through to it, while insert, upsert and
 * list-update methods first change the given entities and then delegate. Missing uids come from
 * the primary key manager of the root database of _db, and sTermsLct is set from
 * systemTimeInMillis. Entities are changed in place, so callers see the assigned uid and time on
 * their own objects afterwards.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.SiteTermsWithLanguage

import kotlinx.coroutines.flow.Flow

@kotlin.Suppress("REDUNDANT_PROJECTION_CAST_WARNING", "REDUNDANT_CAST_WARNING")
public class SiteTermsDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: SiteTermsDao
) : SiteTermsDao() {
  public override suspend fun findSiteTerms(langCode: String): SiteTerms? = _dao.findSiteTerms(langCode)

  public override suspend fun insertAsync(siteTerms: SiteTerms): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    // Entities without a primary key get one from the key manager before insert
    if(siteTerms.sTermsUid == 0L) {
      val _newPk = _pkManager.nextIdAsync(272)
      siteTerms.sTermsUid = _newPk
    }
    // Set on every insert whether or not a uid was assigned, overwriting any time the caller put
    // there.
    siteTerms.sTermsLct = systemTimeInMillis()
    _dao.insertAsync(siteTerms)
    // Returns the uid now on the entity, not the result of the delegate's insert: uid 0 comes back
    // as the new key, while uid 5 comes back as 5.
    return siteTerms.sTermsUid
  }

  public override suspend fun findByUidAsync(uid: Long): SiteTerms? = _dao.findByUidAsync(uid)

  public override fun findAllTermsAsListFlow(activeOnly: Int): Flow<List<SiteTerms>> = _dao.findAllTermsAsListFlow(activeOnly)

  public override suspend fun findAllTerms(activeOnly: Int): List<SiteTerms> = _dao.findAllTerms(activeOnly)

  public override suspend fun findAllWithLanguageAsList(): List<SiteTermsWithLanguage> = _dao.findAllWithLanguageAsList()

  /**
   * Only entities with uid 0 get a new key, each through its own nextIdAsync call; the rest keep
   * their uid.
   */
  public override suspend fun upsertList(termList: List<SiteTerms>) {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    val _generatedPks = mutableListOf<Long>()
    termList.forEach{
      if(it.sTermsUid == 0L) {
        val _newPk = _pkManager.nextIdAsync(272)
        _generatedPks.add(_newPk)
        it.sTermsUid = _newPk
      }
      // Each entity gets its own clock read, so times within one list may differ.
      it.sTermsLct = systemTimeInMillis()
    }
    _dao.upsertList(termList)
  }

  public override suspend fun updateActiveByUid(
    sTermsUid: Long,
    active: Boolean,
    changeTime: Long,
  ) {
    // changeTime is passed through as given; this method sets no time itself.
    _dao.updateActiveByUid(sTermsUid,active,changeTime)
  }

  public override suspend fun findAvailableSiteTermLanguages(active: Int): List<String> = _dao.findAvailableSiteTermLanguages(active)

  public override suspend fun findLatestByLanguage(lang: String): SiteTerms? = _dao.findLatestByLanguage(lang)

  public override suspend fun insertListAsync(entityList: List<SiteTerms>) {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    val _generatedPks = mutableListOf<Long>()
    entityList.forEach{
      if(it.sTermsUid == 0L) {
        val _newPk = _pkManager.nextIdAsync(272)
        _generatedPks.add(_newPk)
        it.sTermsUid = _newPk
      }
      it.sTermsLct = systemTimeInMillis()
    }
    _dao.insertListAsync(entityList)
  }

  /**
   * No uids are assigned here, so each entity keeps its current uid.
   */
  public override suspend fun updateListAsync(entityList: List<SiteTerms>) {
    entityList.forEach{
      it.sTermsLct = systemTimeInMillis()
    }
    _dao.updateListAsync(entityList)
  }
}
