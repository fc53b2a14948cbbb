/*
 * Wraps another ScheduleDao and adds two steps before each insert, update and upsert call. A
 * Schedule whose scheduleUid is 0 gets a new key from the root database's doorPrimaryKeyManager,
 * and scheduleLastChangedTime is set to the current time. The same changed objects then go to the
 * inner dao. Queries and updateScheduleActivated pass straight through.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.Schedule

import kotlinx.coroutines.flow.Flow

/**
 * The database is held only to reach its root's key manager; all stored and queried data goes
 * through _dao.
 */
class ScheduleDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ScheduleDao
) : ScheduleDao() {

    /**
     * Returns entity.scheduleUid rather than the inner insert's result, so a uid of 0 comes back
     * as the key from nextId, while a nonzero uid comes back as given.
     */
    override fun insert(entity: Schedule): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // Only 0 counts as unset; any other value, negative included, is kept as the key.
        if (entity.scheduleUid == 0L){
            val _newPk = _pkManager.nextId(21)
            entity.scheduleUid = _newPk
        }
        // Set on every call, overwriting any time the caller put on the entity.
        entity.scheduleLastChangedTime = systemTimeInMillis()
        _dao.insert(entity)
        return entity.scheduleUid
    }

    override suspend fun updateAsync(entity: Schedule): Int {
        entity.scheduleLastChangedTime = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    /**
     * Keys are drawn one at a time inside the loop, and each entity reads the clock separately, so
     * items in one list may carry slightly different times.
     */
    override suspend fun upsertListAsync(entities: List<Schedule>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entities.forEach {
            if (it.scheduleUid == 0L){
                val _newPk = _pkManager.nextIdAsync(21)
                it.scheduleUid = _newPk
                _generatedPks += _newPk
            }

            it.scheduleLastChangedTime = systemTimeInMillis()        }
        _dao.upsertListAsync(entities)
    }

    /**
     * The caller supplies changeTime here; this wrapper sets no timestamp.
     */
    override suspend fun updateScheduleActivated(scheduleUid: Long, active: Boolean,
            changeTime: Long) {
        _dao.updateScheduleActivated(scheduleUid, active, changeTime)
    }

    /**
     * Reads are forwarded unchanged.
     */
    override fun findByUid(uid: Long): Schedule? {
        return _dao.findByUid(uid)
    }

    override suspend fun findByUidAsync(uid: Long): Schedule? {
        return _dao.findByUidAsync(uid)
    }

    override fun findAllSchedulesByClazzUid(clazzUid: Long): PagingSource<Int, Schedule> {
        return _dao.findAllSchedulesByClazzUid(clazzUid)
    }

    override fun findAllSchedulesByClazzUidAsList(clazzUid: Long): List<Schedule> {
        return _dao.findAllSchedulesByClazzUidAsList(clazzUid)
    }

    override fun findAllSchedulesByClazzUidAsLiveList(clazzUid: Long): Flow<List<Schedule>> {
        return _dao.findAllSchedulesByClazzUidAsLiveList(clazzUid)
    }

    override suspend fun findAllSchedulesByClazzUidAsync(clazzUid: Long): List<Schedule> {
        return _dao.findAllSchedulesByClazzUidAsync(clazzUid)
    }

    /**
     * Same steps as insert, but the key comes from the suspending nextIdAsync.
     */
    override suspend fun insertAsync(entity: Schedule): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if (entity.scheduleUid == 0L){
            val _newPk = _pkManager.nextIdAsync(21)
            entity.scheduleUid = _newPk
        }
        entity.scheduleLastChangedTime = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.scheduleUid
    }

    /**
     * The caller's list items are changed in place before the inner insertList runs; an empty list
     * still reaches the delegate.
     */
    override fun insertList(entityList: List<Schedule>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            if (it.scheduleUid == 0L){
                val _newPk = _pkManager.nextId(21)
                it.scheduleUid = _newPk
                _generatedPks += _newPk
            }

            it.scheduleLastChangedTime = systemTimeInMillis()        }
        _dao.insertList(entityList)
    }

    /**
     * Unlike updateAsync, this returns nothing from the inner dao.
     */
    override fun update(entity: Schedule) {
        entity.scheduleLastChangedTime = systemTimeInMillis()
        _dao.update(entity)
    }

}
