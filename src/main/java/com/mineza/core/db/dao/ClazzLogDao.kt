/*
 * Queries and writes course log rows. Logs are listed per course, as a paging source or as a list
 * leaving out one status. They can also be bounded by a date range with a row limit, observed as
 * flows, checked for existence, or resolved to the latest uid. Status changes go through a
 * targeted update that stamps the change time, next to the usual insert, replace and update
 * methods.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ClazzLog
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ClazzLogDao {

    /**
     * REPLACE removes a row with a clashing key before inserting; the new row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun replace(entity: ClazzLog): Long

    @Query("SELECT * FROM ClazzLog WHERE clazzLogUid = :uid")
    abstract fun findByUid(uid: Long): ClazzLog?

    @Query("SELECT * FROM ClazzLog WHERE clazzLogUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): ClazzLog?

    @Query("SELECT * FROM ClazzLog WHERE clazzLogUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<ClazzLog?>

    /**
     * Newest log first; only the given status is left out, and every other status stays.
     */
    @Query("""
        SELECT * FROM ClazzLog
         WHERE clazzLogClazzUid = :clazzUid AND clazzLogStatus != :excludeStatus
      ORDER BY logDate DESC""")
    abstract fun findByClazzUidAsFactory(clazzUid: Long, excludeStatus: Int): PagingSource<Int, ClazzLog>

    @Query("""
        SELECT * FROM ClazzLog
         WHERE clazzLogClazzUid = :clazzUid AND clazzLogStatus != :excludeStatus
      ORDER BY logDate DESC""")
    abstract suspend fun findByClazzUidAsync(clazzUid: Long, excludeStatus: Int): List<ClazzLog>

    /** All logs of the course that the given log belongs to. */
    @Query("""
        SELECT * FROM ClazzLog
         WHERE clazzLogClazzUid = (SELECT ClazzLogInner.clazzLogClazzUid FROM ClazzLog ClazzLogInner
                                    WHERE ClazzLogInner.clazzLogUid = :clazzLogUid)
           AND clazzLogStatus != :excludeStatus
      ORDER BY logDate""")
    /**
     * The inner query finds the course of :clazzLogUid. If that log does not exist, the inner
     * query yields NULL, the equality fails for every row and the list is empty. Results are
     * oldest first.
     */
    abstract suspend fun findAllForClazzByClazzLogUid(clazzLogUid: Long, excludeStatus: Int): List<ClazzLog>

    /**
     * BETWEEN includes both ends, so fromTime 1000 and toTime 2000 match logs dated exactly 1000
     * or 2000. Rows come newest first and stop at :limit; SQLite treats a negative limit as no
     * limit.
     */
    @Query("""
        SELECT * FROM ClazzLog
         WHERE clazzLogClazzUid = :clazzUid AND logDate BETWEEN :fromTime AND :toTime
           AND clazzLogStatus != :excludeStatusFilter
      ORDER BY logDate DESC
         LIMIT :limit""")
    abstract suspend fun findByClazzUidWithinTimeRangeAsync(clazzUid: Long, fromTime: Long, toTime: Long,
        excludeStatusFilter: Int, limit: Int): List<ClazzLog>

    @Query("""
        SELECT * FROM ClazzLog
         WHERE clazzLogClazzUid = :clazzUid AND logDate BETWEEN :fromTime AND :toTime
           AND clazzLogStatus != :excludeStatusFilter
      ORDER BY logDate DESC
         LIMIT :limit""")
    /**
     * Blocking twin of the async query above, with the same SQL.
     */
    abstract fun findByClazzUidWithinTimeRange(clazzUid: Long, fromTime: Long, toTime: Long,
        excludeStatusFilter: Int, limit: Int): List<ClazzLog>

    /** statusFilter 0 gives every status. */
    @Query("""
        SELECT * FROM ClazzLog
         WHERE clazzLogClazzUid = :clazzUid AND logDate BETWEEN :fromTime AND :toTime
           AND (:statusFilter = 0 OR clazzLogStatus = :statusFilter)
      ORDER BY logDate""")
    /**
     * Results are oldest first, unlike the limited range queries.
     */
    abstract fun findByClazzUidWithinTimeRangeLive(clazzUid: Long, fromTime: Long, toTime: Long,
        statusFilter: Int): Flow<List<ClazzLog>>

    @Query("""
        SELECT EXISTS(SELECT clazzLogUid FROM ClazzLog
                       WHERE clazzLogClazzUid = :clazzUid AND clazzLogStatus != :excludeStatusFilter)""")
    /**
     * EXISTS gives 1 or 0, read as true or false; the flow emits again when the ClazzLog table
     * changes.
     */
    abstract fun clazzHasScheduleLive(clazzUid: Long, excludeStatusFilter: Int): Flow<Boolean>

    @Query("""
        UPDATE ClazzLog SET clazzLogStatus = :newStatus, clazzLogLastChangedTime = :timeChanged
         WHERE clazzLogUid = :clazzLogUid""")
    /**
     * Only the status and change time of one log change; an unknown uid updates no rows.
     */
    abstract fun updateStatusByClazzLogUid(clazzLogUid: Long, newStatus: Int, timeChanged: Long)

    @Update
    abstract suspend fun updateAsync(clazzLog: ClazzLog)

    /** The uid of the course's latest log, 0 when it has none. */
    @Query("""
        SELECT COALESCE((SELECT clazzLogUid FROM ClazzLog WHERE clazzLogClazzUid = :clazzUid
                          ORDER BY logDate DESC LIMIT 1), 0)""")
    /**
     * Status is not filtered, so a log of any status can be returned.
     */
    abstract suspend fun findMostRecentClazzLogToEditUid(clazzUid: Long): Long

    /**
     * REPLACE lets the list overwrite logs that already exist by key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entityList: List<ClazzLog>)

    /**
     * Plain inserts use the default abort strategy, so a duplicate key throws.
     */
    @Insert
    abstract fun insert(entity: ClazzLog): Long

    @Insert
    abstract suspend fun insertAsync(entity: ClazzLog): Long

    @Insert
    abstract fun insertList(entityList: List<ClazzLog>)

    @Update
    abstract fun update(entity: ClazzLog)
}
