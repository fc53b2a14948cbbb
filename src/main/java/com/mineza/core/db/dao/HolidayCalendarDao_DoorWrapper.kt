/*
 * Wraps a delegate HolidayCalendarDao so that every write stamps the last-changed time and every
 * insert or replace assigns a primary key when the uid is zero. The entity is then handed to the
 * delegate. Reads, including the paging source and Flow queries, pass straight through. Entities
 * are changed in place, so callers see the assigned uid and timestamp on their own objects
 * afterwards.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.HolidayCalendar
import com.mineza.lib.db.entities.HolidayCalendarWithNumEntries
import kotlinx.coroutines.flow.Flow

class HolidayCalendarDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: HolidayCalendarDao
) : HolidayCalendarDao() {
  public override fun findAllHolidaysWithEntriesCount():
      PagingSource<Int, HolidayCalendarWithNumEntries> {
    return _dao.findAllHolidaysWithEntriesCount()
  }

  public override fun replaceList(list: List<HolidayCalendar>) {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    val _generatedPks = mutableListOf<Long>()
    // Each entity with uid zero gets a fresh id from the synchronous key manager. Every entity
    // gets the time read at its own step, so the stamps within one list can differ. An empty list
    // is passed on to the delegate as it is.
    list.forEach{
      if(it.umCalendarUid == 0L) {
        it.umCalendarUid = _pkManager.nextId(28);
        _generatedPks += it.umCalendarUid
      }
      it.umCalendarLct = systemTimeInMillis()
    }
    _dao.replaceList(list)
  }

  public override fun findAllHolidaysLiveData(): Flow<List<HolidayCalendar>> {
    return _dao.findAllHolidaysLiveData()
  }

  public override fun findByUidLive(uid: Long): Flow<HolidayCalendar?> {
    return _dao.findByUidLive(uid)
  }

  /**
   * An update keeps the existing uid and only refreshes the last-changed time before delegating.
   */
  public override fun update(entity: HolidayCalendar): Unit {
    entity.umCalendarLct = systemTimeInMillis()
    _dao.update(entity)
  }

  public override suspend fun updateAsync(entity: HolidayCalendar): Int {
    entity.umCalendarLct = systemTimeInMillis()
    return _dao.updateAsync(entity)
  }

  public override suspend fun findByUid(uid: Long): HolidayCalendar? {
    return _dao.findByUid(uid)
  }

  public override suspend fun findByUidAsync(uid: Long): HolidayCalendar? {
    return _dao.findByUidAsync(uid)
  }

  /**
   * The synchronous insert uses nextId, while insertAsync uses the suspending nextIdAsync. Both
   * return the entity's uid: an entity passed with uid 0 comes back with the generated id, and one
   * passed with uid 5 keeps and returns 5.
   */
  public override fun insert(entity: HolidayCalendar): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    if(entity.umCalendarUid == 0L) {
      entity.umCalendarUid = _pkManager.nextId(28);
    }
    entity.umCalendarLct = systemTimeInMillis()
    _dao.insert(entity)
    return entity.umCalendarUid
  }

  public override suspend fun insertAsync(entity: HolidayCalendar): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    if(entity.umCalendarUid == 0L) {
      entity.umCalendarUid = _pkManager.nextIdAsync(28);
    }
    entity.umCalendarLct = systemTimeInMillis()
    _dao.insertAsync(entity)
    return entity.umCalendarUid
  }

  /**
   * Assigns ids and timestamps the same way as replaceList, but calls the delegate's insertList
   * instead.
   */
  public override fun insertList(entityList: List<HolidayCalendar>): Unit {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    val _generatedPks = mutableListOf<Long>()
    entityList.forEach{
      if(it.umCalendarUid == 0L) {
        it.umCalendarUid = _pkManager.nextId(28);
        _generatedPks += it.umCalendarUid
      }
      it.umCalendarLct = systemTimeInMillis()
    }
    _dao.insertList(entityList)
  }
}
