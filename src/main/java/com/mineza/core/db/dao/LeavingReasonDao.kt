/*
 * Room DAO for LeavingReason rows: title-ordered paged, list and live reads, lookups by uid,
 * uid-to-label mapping, and inserts, replaces and updates. LeavingReasonDao_DoorWrapper assigns
 * keys and leavingReasonLct before these writes.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.UidAndLabel
import kotlinx.coroutines.flow.Flow

@Dao
abstract class LeavingReasonDao {

    @Query("SELECT * FROM LeavingReason ORDER BY leavingReasonTitle")
    abstract fun findAllReasons(): PagingSource<Int, LeavingReason>

    /**
     * Despite the name, returns a plain list read once at call time, not a stream.
     */
    @Query("SELECT * FROM LeavingReason ORDER BY leavingReasonTitle")
    abstract fun findAllReasonsLive(): List<LeavingReason>

    @Query("SELECT * FROM LeavingReason ORDER BY leavingReasonTitle")
    abstract suspend fun findAllReasonsAsync(): List<LeavingReason>

    @Query("SELECT * FROM LeavingReason WHERE leavingReasonUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): LeavingReason?

    @Query("SELECT leavingReasonUid FROM LeavingReason WHERE leavingReasonUid IN (:uidList)")
    abstract suspend fun findByUidList(uidList: List<Long>): List<Long>

    /**
     * The Flow emits null while no row has that uid.
     */
    @Query("SELECT * FROM LeavingReason WHERE leavingReasonUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<LeavingReason?>

    /**
     * The aliases fill UidAndLabel: uid takes the key and labelTextId takes the title text.
     */
    @Query("SELECT leavingReasonUid AS uid, leavingReasonTitle AS labelTextId FROM LeavingReason WHERE leavingReasonUid IN (:uidList)")
    abstract suspend fun getReasonsFromUids(uidList: List<Long>): List<UidAndLabel>

    /**
     * REPLACE overwrites rows whose key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun replaceList(entityList: List<LeavingReason>)

    /**
     * Returns the number of rows updated, 0 if none matched the key.
     */
    @Update
    abstract suspend fun updateAsync(entity: LeavingReason): Int

    @Insert
    abstract fun insert(entity: LeavingReason): Long

    @Insert
    abstract suspend fun insertAsync(entity: LeavingReason): Long

    @Insert
    abstract fun insertList(entityList: List<LeavingReason>)

    @Update
    abstract fun update(entity: LeavingReason)
}
