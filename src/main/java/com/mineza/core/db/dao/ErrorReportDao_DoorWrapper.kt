/*
 * Wraps a delegate ErrorReportDao so that inserts get a primary key and a last-changed time before
 * they reach the delegate, while lookups pass straight through.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ErrorReport

class ErrorReportDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ErrorReportDao
) : ErrorReportDao() {
  public override suspend fun insertAsync(errorReport: ErrorReport): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    // A uid of zero counts as unassigned, so a new id is drawn from the root database's primary
    // key manager; a non-zero uid is kept as given.
    if(errorReport.errUid == 0L) {
      errorReport.errUid = _pkManager.nextIdAsync(419);
    }
    errorReport.errLct = systemTimeInMillis()
    _dao.insertAsync(errorReport)
    // Returns the uid held on the entity rather than the delegate's result, so the caller gets the
    // generated id.
    return errorReport.errUid
  }

  public override suspend fun findByUidAsync(errUid: Long): ErrorReport? {
    return _dao.findByUidAsync(errUid)
  }

  public override suspend fun findByErrorCode(errCode: Int): List<ErrorReport>? {
    return _dao.findByErrorCode(errCode)
  }
}
