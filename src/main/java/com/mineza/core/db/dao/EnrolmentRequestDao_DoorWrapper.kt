/*
 * Wraps another EnrolmentRequestDao and adds to its own write paths before delegating. Insert
 * fills in a missing primary key and a last-modified time on the entity, then hands it to the
 * wrapped dao. Every query and the status update pass their arguments straight through unchanged.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.EnrolmentRequestAndCoursePic
import com.mineza.lib.db.composites.EnrolmentRequestAndPersonDetails
import com.mineza.lib.db.entities.EnrolmentRequest

import kotlinx.coroutines.flow.Flow

/**
 * _db is used only to reach the root database's primary key manager; all reads and writes go
 * through _dao.
 */
class EnrolmentRequestDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: EnrolmentRequestDao
) : EnrolmentRequestDao() {
  override suspend fun insert(enrolmentRequest: EnrolmentRequest) {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    if(enrolmentRequest.erUid == 0L) {
      // A zero erUid means no key was set yet, so a new one is drawn from the primary key manager;
      // a caller-supplied non-zero uid is kept as is. 10070 is the EnrolmentRequest table id.
      enrolmentRequest.erUid = _pkManager.nextIdAsync(10070)
    }
    // Stamped on every insert, even when the caller supplied its own uid, so any caller-set
    // erLastModified is overwritten.
    enrolmentRequest.erLastModified = systemTimeInMillis()
    // The entity is changed in place, so the caller's object holds the new uid and timestamp
    // afterwards.
    _dao.insert(enrolmentRequest)
  }

  override suspend fun findByClazzAndPerson(
    personUid: Long,
    clazzUid: Long,
    statusFilter: Int
  ): List<EnrolmentRequest> = _dao.findByClazzAndPerson(personUid, clazzUid, statusFilter)

  override suspend fun hasPendingRequests(personUid: Long, clazzUid: Long): Boolean =
      _dao.hasPendingRequests(personUid, clazzUid)

  override fun findRequestsForUserAsFlow(accountPersonUid: Long,
      statusFilter: Int): Flow<List<EnrolmentRequestAndCoursePic>> =
      _dao.findRequestsForUserAsFlow(accountPersonUid, statusFilter)

  override suspend fun updateStatus(
    uid: Long,
    status: Int,
    updateTime: Long
  ) {
    // Unlike insert, no time is generated here; the caller's updateTime is passed on as given.
    _dao.updateStatus(uid, status, updateTime)
  }

  /**
   * The wrapped dao's PagingSource is returned directly, without filtering or mapping.
   */
  override fun findPendingEnrolmentsForCourse(
    clazzUid: Long,
    includeDeleted: Boolean,
    statusFilter: Int,
    searchText: String,
    sortOrder: Int
  ): PagingSource<Int, EnrolmentRequestAndPersonDetails> =
      _dao.findPendingEnrolmentsForCourse(clazzUid, includeDeleted, statusFilter, searchText, sortOrder)
}
