/*
 * Repository-side ErrorReportDao that forwards each call to a local delegate. Inserts run inside
 * the repository's change monitor for "ErrorReport", while lookups read only from the delegate.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ErrorReport
import io.ktor.client.HttpClient

class ErrorReportDao_Repo(
    public val _db: RoomDatabase,
    public val _repo: DoorDatabaseRepository,
    public val _dao: ErrorReportDao,
    public val _httpClient: HttpClient,
    public val _clientId: Long,
    public val _endpoint: String
) : ErrorReportDao() {
  public override suspend fun insertAsync(errorReport: ErrorReport): Long {
    // The block's value, which is the delegate's insert result, comes back out of the monitor call
    // and is returned unchanged.
    val _result = _repo.withRepoChangeMonitorAsync("ErrorReport") {
      _dao.insertAsync(errorReport)
    }
    return _result
  }

  /**
   * Reads change nothing, so they skip the change monitor and return the delegate's result
   * directly.
   */
  public override suspend fun findByUidAsync(errUid: Long): ErrorReport? {
    val _result = _dao.findByUidAsync(errUid)
    return _result
  }

  public override suspend fun findByErrorCode(errCode: Int): List<ErrorReport>? {
    val _result = _dao.findByErrorCode(errCode)
    return _result
  }
}
