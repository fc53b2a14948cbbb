/*
 * Wraps a ClazzLogDao so that every read, Flow and PagingSource call passes straight through to
 * the delegate, while entity-based writes are first prepared in place. Before insert, replace or
 * upsert, any ClazzLog whose clazzLogUid is 0 gets a new key from the root database's primary key
 * manager, always requested with the same constant 14. Each entity write except
 * updateStatusByClazzLogUid also sets clazzLogLastChangedTime to the current system time. The
 * caller's objects are mutated, so they hold the final keys and timestamps after the call.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ClazzLog

import kotlinx.coroutines.flow.Flow

/**
 * Key and timestamp rules live only here; the delegate receives entities already filled in.
 */
class ClazzLogDao_DoorWrapper(
	private val _db: RoomDatabase,
	private val _dao: ClazzLogDao
) : ClazzLogDao() {
	override fun replace(entity: ClazzLog): Long {
	  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
	  // A nonzero uid is kept, so replace overwrites the row with that key instead of adding a new
	  // one; for example, uid 0 in returns a freshly drawn key, while uid 42 in returns 42.
	  if(entity.clazzLogUid == 0L) {
	    val _newPk = _pkManager.nextId(14)
	    entity.clazzLogUid = _newPk
	  }
	  // Set after the key, overwriting any time the caller had stored.
	  entity.clazzLogLastChangedTime = systemTimeInMillis()
	  _dao.replace(entity)
	  return entity.clazzLogUid
	}
	
	override fun findByUid(uid: Long): ClazzLog? = _dao.findByUid(uid)
	
	override suspend fun findByUidAsync(uid: Long): ClazzLog? = _dao.findByUidAsync(uid)
	
	override fun findByUidLive(uid: Long): Flow<ClazzLog?> = _dao.findByUidLive(uid)
	
	override fun findByClazzUidAsFactory(clazzUid: Long,
			excludeStatus: Int): PagingSource<Int, ClazzLog> = _dao.findByClazzUidAsFactory(clazzUid,
			excludeStatus)
	
	override suspend fun findByClazzUidAsync(clazzUid: Long, excludeStatus: Int):
			List<ClazzLog> = _dao.findByClazzUidAsync(clazzUid, excludeStatus)
	
	override suspend fun findAllForClazzByClazzLogUid(clazzLogUid: Long, excludeStatus: Int):
			List<ClazzLog> = _dao.findAllForClazzByClazzLogUid(clazzLogUid, excludeStatus)
	
	override suspend fun findByClazzUidWithinTimeRangeAsync(
  		clazzUid: Long,
  		fromTime: Long,
  		toTime: Long,
  		excludeStatusFilter: Int,
  		limit: Int
  		): List<ClazzLog> = _dao.findByClazzUidWithinTimeRangeAsync(clazzUid,
  			fromTime, toTime, excludeStatusFilter, limit)
	
	override fun findByClazzUidWithinTimeRange(
  		clazzUid: Long,
  		fromTime: Long,
  		toTime: Long,
  		excludeStatusFilter: Int,
  		limit: Int
  		): List<ClazzLog> = _dao.findByClazzUidWithinTimeRange(clazzUid, fromTime,
  			toTime, excludeStatusFilter, limit)
	
	override fun findByClazzUidWithinTimeRangeLive(
			clazzUid: Long,
			fromTime: Long,
			toTime: Long,
			statusFilter: Int
			): Flow<List<ClazzLog>> = _dao.findByClazzUidWithinTimeRangeLive(clazzUid, fromTime,
			toTime, statusFilter)
	
	override fun clazzHasScheduleLive(clazzUid: Long, excludeStatusFilter: Int): Flow<Boolean> =
			_dao.clazzHasScheduleLive(clazzUid, excludeStatusFilter)
	
	/**
	 * Forwarded untouched: the row's change time is whatever timeChanged the caller passes, not
	 * the system clock.
	 */
	override fun updateStatusByClazzLogUid(
  		clazzLogUid: Long,
  		newStatus: Int,
  		timeChanged: Long
  		) {
	  _dao.updateStatusByClazzLogUid(clazzLogUid, newStatus, timeChanged)
	}
	
	override suspend fun updateAsync(clazzLog: ClazzLog) {
	  // No key is assigned on update, so an entity with uid 0 reaches the delegate unchanged.
	  clazzLog.clazzLogLastChangedTime = systemTimeInMillis()
	  _dao.updateAsync(clazzLog)
	  
	}
	
	override suspend fun findMostRecentClazzLogToEditUid(clazzUid: Long): Long =
			_dao.findMostRecentClazzLogToEditUid(clazzUid)
	
	override suspend fun upsertListAsync(entityList: List<ClazzLog>) {
	  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
	  val _generatedPks = mutableListOf<Long>()
	  // An empty list draws no keys and still calls the delegate with the empty list.
	  entityList.forEach {
	    if(it.clazzLogUid == 0L) {
	      it.clazzLogUid = _pkManager.nextIdAsync(14)
	      _generatedPks.add(it.clazzLogUid)
	    }
	    // Each element reads the clock separately, so timestamps within one list can differ.
	    it.clazzLogLastChangedTime = systemTimeInMillis()
	  }
	  _dao.upsertListAsync(entityList)
	}
	
	override fun insert(entity: ClazzLog): Long {
	  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
	  // Same key rule as replace, using the blocking nextId rather than nextIdAsync.
	  if(entity.clazzLogUid == 0L) {
	    val _newPk = _pkManager.nextId(14)
	    entity.clazzLogUid = _newPk
	  }
	  entity.clazzLogLastChangedTime = systemTimeInMillis()
	  _dao.insert(entity)
	  return entity.clazzLogUid
	}
	
	override suspend fun insertAsync(entity: ClazzLog): Long {
	  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
	  if(entity.clazzLogUid == 0L) {
	    // Suspending variant of the key draw, matching the suspend insert.
	    val _newPk = _pkManager.nextIdAsync(14)
	    entity.clazzLogUid = _newPk
	  }
	  entity.clazzLogLastChangedTime = systemTimeInMillis()
	  _dao.insertAsync(entity)
	  return entity.clazzLogUid
	}
	
	override fun insertList(entityList: List<ClazzLog>) {
	  val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
	  val _generatedPks = mutableListOf<Long>()
	  entityList.forEach {
	    if(it.clazzLogUid == 0L) {
	      // Keys are assigned one at a time in list order before the single delegate call.
	      it.clazzLogUid = _pkManager.nextId(14)
	      _generatedPks.add(it.clazzLogUid)
	    }
	    it.clazzLogLastChangedTime = systemTimeInMillis()
	  }
	  _dao.insertList(entityList)
	}
	
	override fun update(entity: ClazzLog) {
	  // Only the timestamp changes; the uid must already identify an existing row.
	  entity.clazzLogLastChangedTime = systemTimeInMillis()
	  _dao.update(entity)
	}
	
}
