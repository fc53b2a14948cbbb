/*
 * Room DAO for ErrorReport rows. It inserts a report and returns its rowid, finds a report by uid
 * (null if none), and lists the reports that have a given error code.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.ErrorReport

@Dao
abstract class ErrorReportDao {

    @Insert
    abstract suspend fun insertAsync(errorReport: ErrorReport): Long

    @Query("SELECT * FROM ErrorReport WHERE errUid = :errUid")
    abstract suspend fun findByUidAsync(errUid: Long): ErrorReport?

    @Query("SELECT * FROM ErrorReport WHERE errorCode = :errCode")
    abstract suspend fun findByErrorCode(errCode: Int): List<ErrorReport>?
}
