/*
 * Two helpers carry the shared step of assigning a uid and setting leavingReasonLct: stampAsync
 * serves the suspend writes and stamp the blocking ones. Inserts and replaceList run a helper on
 * each entity before delegating, while updates only set the timestamp. Entities are changed in
 * place, and the insert methods return the entity's uid rather than the DAO's row id.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.UidAndLabel

import kotlinx.coroutines.flow.Flow

/**
 * Wraps a LeavingReasonDao: writes give a reason whose uid is 0 a key (table id 410) and stamp
 * leavingReasonLct; reads pass straight through.
 */
class LeavingReasonDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: LeavingReasonDao
) : LeavingReasonDao() {

    private suspend fun stampAsync(entity: LeavingReason) {
        // A non-zero uid is kept, so keys chosen by the caller survive.
        if (entity.leavingReasonUid == 0L) entity.leavingReasonUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(410)
        entity.leavingReasonLct = systemTimeInMillis()
    }

    private fun stamp(entity: LeavingReason) {
        if (entity.leavingReasonUid == 0L) entity.leavingReasonUid = _db.rootDatabase.doorPrimaryKeyManager.nextId(410)
        entity.leavingReasonLct = systemTimeInMillis()
    }

    override fun findAllReasons(): PagingSource<Int, LeavingReason> = _dao.findAllReasons()

    override fun findAllReasonsLive(): List<LeavingReason> = _dao.findAllReasonsLive()

    override suspend fun findAllReasonsAsync(): List<LeavingReason> = _dao.findAllReasonsAsync()

    override suspend fun findByUidAsync(uid: Long): LeavingReason? = _dao.findByUidAsync(uid)

    override suspend fun findByUidList(uidList: List<Long>): List<Long> = _dao.findByUidList(uidList)

    override fun findByUidLive(uid: Long): Flow<LeavingReason?> = _dao.findByUidLive(uid)

    override suspend fun getReasonsFromUids(uidList: List<Long>): List<UidAndLabel> = _dao.getReasonsFromUids(uidList)

    override suspend fun replaceList(entityList: List<LeavingReason>) {
        // Each entity is stamped one after another, then the whole list goes to the DAO in one
        // call.
        entityList.forEach { stampAsync(it) }
        _dao.replaceList(entityList)
    }

    /**
     * No key is assigned on update, since the row must already exist; only leavingReasonLct
     * changes.
     */
    override suspend fun updateAsync(entity: LeavingReason): Int {
        entity.leavingReasonLct = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    override fun insert(entity: LeavingReason): Long {
        stamp(entity)
        _dao.insert(entity)
        // For an entity that arrived with uid 0, this is the key stamp just assigned.
        return entity.leavingReasonUid
    }

    override suspend fun insertAsync(entity: LeavingReason): Long {
        stampAsync(entity)
        _dao.insertAsync(entity)
        return entity.leavingReasonUid
    }

    override fun insertList(entityList: List<LeavingReason>) {
        entityList.forEach { stamp(it) }
        _dao.insertList(entityList)
    }

    override fun update(entity: LeavingReason) {
        entity.leavingReasonLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
