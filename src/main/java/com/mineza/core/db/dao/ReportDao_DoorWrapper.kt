/*
 * Wraps a ReportDao and forwards every query and write to the wrapped instance. Before each entity
 * write, it sets reportLct to the current time. Insert and replace paths also take a primary key
 * from the root database's primary key manager whenever reportUid is 0, so the delegate never sees
 * a zero uid there. Read and query methods pass straight through.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.Report

import kotlinx.coroutines.flow.Flow

/**
 * The database is used only to reach the primary key manager, while the wrapped DAO runs the
 * actual statements.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class ReportDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ReportDao
) : ReportDao() {

    override fun getResults(query: SupportSQLiteQuery): List<Report> {
        return _dao.getResults(query)
    }

    override fun findAllActiveReport(searchBit: String, personUid:
            Long, sortOrder: Int, isTemplate: Boolean):
            PagingSource<Int, Report> {
        return _dao.findAllActiveReport(searchBit, personUid, sortOrder, isTemplate)
    }

    override suspend fun findByUid(entityUid: Long): Report? {
        return _dao.findByUid(entityUid)
    }

    override suspend fun updateAsync(entity: Report) {
        // reportLct is always overwritten here, so any timestamp the caller set is discarded.
        entity.reportLct = systemTimeInMillis()
        _dao.updateAsync(entity)
    }

    override fun findByUidLive(uid: Long): Flow<Report?> {
        return _dao.findByUidLive(uid)
    }

    override fun findAllActiveReportLive(isTemplate: Boolean):
            Flow<List<Report>> {
        return _dao.findAllActiveReportLive(isTemplate)
    }

    override fun findAllActiveReportList(isTemplate: Boolean): List<Report> {
        return _dao.findAllActiveReportList(isTemplate)
    }

    override fun findByUidList(uidList: List<Long>): List<Long> {
        return _dao.findByUidList(uidList)
    }

    override suspend fun toggleVisibilityReportItems(toggleVisibility: Boolean,
            selectedItem: List<Long>, updateTime: Long) {
        // Unlike entity writes, this path stamps nothing itself and forwards the caller's
        // updateTime as given.
        _dao.toggleVisibilityReportItems(toggleVisibility, selectedItem,
                updateTime)
    }

    override fun replaceList(entityList: List<Report>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            // Only zero uids get a new key, and nonzero uids are kept unchanged.
            if(it.reportUid == 0L) {
                val _newPk = _pkManager.nextId(101)
                it.reportUid = _newPk
                _generatedPks += _newPk
            }
            // systemTimeInMillis is called once per entity, so timestamps within one list may
            // differ.
            it.reportLct = systemTimeInMillis()
        }
        _dao.replaceList(entityList)
    }

    override fun insert(entity: Report): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.reportUid == 0L) {
            val _newPk = _pkManager.nextId(101)
            entity.reportUid = _newPk
        }
        entity.reportLct = systemTimeInMillis()
        _dao.insert(entity)
        // Returns the uid held on the entity after key assignment, not anything from the delegate,
        // so a Report passed with reportUid 0 comes back carrying the newly generated id.
        return entity.reportUid
    }

    override suspend fun insertAsync(entity: Report): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.reportUid == 0L) {
            // The suspending path calls nextIdAsync instead of nextId, with the same key argument.
            val _newPk = _pkManager.nextIdAsync(101)
            entity.reportUid = _newPk
        }
        entity.reportLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.reportUid
    }

    override fun insertList(entityList: List<Report>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        // The caller's Report objects are mutated in place, so afterwards each carries its uid and
        // timestamp.
        entityList.forEach {
            if(it.reportUid == 0L) {
                val _newPk = _pkManager.nextId(101)
                it.reportUid = _newPk
                _generatedPks += _newPk
            }
            it.reportLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }

    override fun update(entity: Report) {
        entity.reportLct = systemTimeInMillis()
        _dao.update(entity)
    }


}
