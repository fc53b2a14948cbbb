/*
 * Stands between callers and a wrapped LanguageDao: lookups, paging sources and flows come back
 * from the wrapped dao untouched, while each write is run inside the repository change monitor
 * keyed on the table name "Language". Blocking writes use withRepoChangeMonitor and suspending
 * ones use withRepoChangeMonitorAsync, so each wrapper keeps the calling style of the method it
 * overrides. Whatever the inner write returns, such as an inserted id, is handed back through the
 * monitor.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.Language
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

/**
 * Repository implementation of the given Dao. Queries are delegated to the attached dao; inserts and
 * updates are run through the repository change monitor for the Language table.
 */
class LanguageDao_Repo(
    _db: RoomDatabase,
    _repo: DoorDatabaseRepository,
    _dao: LanguageDao,
    _httpClient: HttpClient,
    _clientId: Long,
    _endpoint: String
) : LanguageDao() {

  val _db: RoomDatabase

  /**
   * Supplies the change monitor that every write in this class goes through, always with the same
   * table name "Language".
   */
  val _repo: DoorDatabaseRepository

  /**
   * Receives every call, read or write; this class adds no query logic of its own.
   */
  val _dao: LanguageDao

  val _httpClient: HttpClient

  val _clientId: Long

  val _endpoint: String

  init {
    // Inside init the bare names mean the constructor parameters, so the this prefix is what
    // targets the same-named properties.
    this._db = _db
    this._repo = _repo
    this._dao = _dao
    this._httpClient = _httpClient
    this._clientId = _clientId
    this._endpoint = _endpoint
  }

  override suspend fun insertListAsync(languageList: List<Language>) {
    return _repo.withRepoChangeMonitorAsync("Language") { _dao.insertListAsync(languageList) }
  }

  override fun findLanguagesAsSource(sortOrder: Int, searchText: String): PagingSource<Int, Language> {
    return _dao.findLanguagesAsSource(sortOrder, searchText)
  }

  override fun findLanguagesList(): List<Language> {
    return _dao.findLanguagesList()
  }

  override fun findByName(name: String): Language? {
    return _dao.findByName(name)
  }

  override fun findByTwoCode(langCode: String): Language? {
    return _dao.findByTwoCode(langCode)
  }

  override suspend fun findByTwoCodeAsync(langCode: String): Language? {
    return _dao.findByTwoCodeAsync(langCode)
  }

  override fun findByThreeCode(langCode: String): Language? {
    return _dao.findByThreeCode(langCode)
  }

  override fun totalLanguageCount(): Int {
    return _dao.totalLanguageCount()
  }

  override fun update(entity: Language) {
    _repo.withRepoChangeMonitor("Language") { _dao.update(entity) }
  }

  override fun findByUid(primaryLanguageUid: Long): Language? {
    return _dao.findByUid(primaryLanguageUid)
  }

  override suspend fun findByUidAsync(primaryLanguageUid: Long): Language? {
    return _dao.findByUidAsync(primaryLanguageUid)
  }

  override suspend fun updateAsync(entity: Language): Int {
    // The Int from the inner updateAsync is returned as the value of the monitor block.
    return _repo.withRepoChangeMonitorAsync("Language") { _dao.updateAsync(entity) }
  }

  override fun findAllLanguageLive(): Flow<List<Language>> {
    return _dao.findAllLanguageLive()
  }

  override fun findByUidList(uidList: List<Long>): List<Long> {
    return _dao.findByUidList(uidList)
  }

  override suspend fun toggleVisibilityLanguage(
    toggleVisibility: Boolean,
    selectedItem: List<Long>,
    updateTime: Long
  ) {
    // Treated as a write, so it is monitored even though it takes only a flag, a list of uids and
    // a time value.
    return _repo.withRepoChangeMonitorAsync("Language") { _dao.toggleVisibilityLanguage(toggleVisibility, selectedItem, updateTime) }
  }

  override fun replaceList(entityList: List<Language>) {
    // Replacing a list is monitored the same way as inserting one.
    _repo.withRepoChangeMonitor("Language") { _dao.replaceList(entityList) }
  }

  override fun insert(entity: Language): Long {
    // The Long from the inner insert is returned as the value of the monitor block.
    return _repo.withRepoChangeMonitor("Language") { _dao.insert(entity) }
  }

  override suspend fun insertAsync(entity: Language): Long {
    return _repo.withRepoChangeMonitorAsync("Language") { _dao.insertAsync(entity) }
  }

  override fun insertList(entityList: List<Language>) {
    _repo.withRepoChangeMonitor("Language") { _dao.insertList(entityList) }
  }
}
