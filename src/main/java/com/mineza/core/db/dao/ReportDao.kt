/*
 * Queries and changes Report rows through a raw query, a paged search, Flow and list reads of
 * active reports, and writes that hide, show, insert, replace or update reports. A report counts
 * as active when CAST(reportInactive AS INTEGER) = 0. ReportDao_Repo wraps every write here in a
 * change monitor.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery
import com.mineza.lib.db.entities.Report
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ReportDao {

    @RawQuery(observedEntities = [Report::class])
    abstract fun getResults(query: SupportSQLiteQuery): List<Report>

    /** Templates are shared; other reports only show to their owner. sortOrder 1/2 sorts by title up/down. */
    @Query("""
        SELECT * FROM Report
         WHERE CAST(reportInactive AS INTEGER) = 0
           AND reportIsTemplate = :isTemplate
           AND (reportIsTemplate OR reportOwnerUid = :personUid)
           AND reportTitle LIKE :searchBit
      ORDER BY CASE(:sortOrder) WHEN 1 THEN reportTitle ELSE '' END ASC,
               CASE(:sortOrder) WHEN 2 THEN reportTitle ELSE '' END DESC,
               reportUid""")
    /**
     * Any sortOrder other than 1 or 2 makes both CASE keys the constant '', so rows fall back to
     * reportUid order. searchBit goes to LIKE as given, so the caller must add any % wildcards.
     */
    abstract fun findAllActiveReport(searchBit: String, personUid: Long, sortOrder: Int,
        isTemplate: Boolean): PagingSource<Int, Report>

    @Query("SELECT * FROM Report WHERE reportUid = :entityUid")
    abstract suspend fun findByUid(entityUid: Long): Report?

    @Update
    abstract suspend fun updateAsync(entity: Report)

    @Query("SELECT * FROM Report WHERE reportUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<Report?>

    @Query(ACTIVE_REPORTS)
    abstract fun findAllActiveReportLive(isTemplate: Boolean): Flow<List<Report>>

    @Query(ACTIVE_REPORTS)
    abstract fun findAllActiveReportList(isTemplate: Boolean): List<Report>

    /**
     * Returns only those uids in uidList that exist as reports, so missing uids drop out.
     */
    @Query("SELECT reportUid FROM Report WHERE reportUid IN (:uidList)")
    abstract fun findByUidList(uidList: List<Long>): List<Long>

    /** toggleVisibility true hides the selected reports, false shows them again. */
    @Query("""
        UPDATE Report SET reportInactive = :toggleVisibility, reportLct = :updateTime
         WHERE reportUid IN (:selectedItem)""")
    /**
     * Sets the same flag and time on every listed report; uids with no row are passed over.
     */
    abstract suspend fun toggleVisibilityReportItems(toggleVisibility: Boolean, selectedItem: List<Long>,
        updateTime: Long)

    /**
     * REPLACE overwrites any stored report whose key clashes with one in the list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replaceList(entityList: List<Report>)

    @Insert
    abstract fun insert(entity: Report): Long

    @Insert
    abstract suspend fun insertAsync(entity: Report): Long

    @Insert
    abstract fun insertList(entityList: List<Report>)

    @Update
    abstract fun update(entity: Report)
}

/**
 * Shared by the Flow and list reads; unlike findAllActiveReport, it has no owner or title filter
 * and sorts by title alone.
 */
private const val ACTIVE_REPORTS = """
    SELECT * FROM Report
     WHERE CAST(reportInactive AS INTEGER) = 0 AND reportIsTemplate = :isTemplate
  ORDER BY reportTitle"""
