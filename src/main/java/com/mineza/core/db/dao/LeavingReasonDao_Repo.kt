/*
 * Wraps a LeavingReasonDao so that read queries pass straight through to it, while each write runs
 * inside the repository's change-monitor helper tagged with the "LeavingReason" table name.
 * Suspend writes use the async helper and blocking writes use the plain one, so both call styles
 * go through the same wrapping.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.UidAndLabel

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow

/**
 * Only _dao and _repo take part in the shown methods: _dao runs every query and write, and _repo
 * supplies the change-monitor wrapper.
 */
class LeavingReasonDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: LeavingReasonDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : LeavingReasonDao() {
    /**
     * Read methods add no monitoring and return the delegate's result unchanged, including null
     * from the lookups by uid.
     */
    override fun findAllReasons(): PagingSource<Int, LeavingReason> {
        val _result = _dao.findAllReasons()
        return _result
    }

    override fun findAllReasonsLive(): List<LeavingReason> {
        val _result = _dao.findAllReasonsLive()
        return _result
    }

    override suspend fun findAllReasonsAsync(): List<LeavingReason> {
        val _result = _dao.findAllReasonsAsync()
        return _result
    }

    override suspend fun findByUidAsync(uid: Long): LeavingReason? {
        val _result = _dao.findByUidAsync(uid)
        return _result
    }

    override suspend fun findByUidList(uidList: List<Long>): List<Long> {
        val _result = _dao.findByUidList(uidList)
        return _result
    }

    override fun findByUidLive(uid: Long): Flow<LeavingReason?> {
        val _result = _dao.findByUidLive(uid)
        return _result
    }

    override suspend fun getReasonsFromUids(uidList: List<Long>): List<UidAndLabel>  {
        val _result = _dao.getReasonsFromUids(uidList)
        return _result
    }

    /**
     * The string tag must match across all write methods so every change to this table is reported
     * under one name.
     */
    override suspend fun replaceList(entityList: List<LeavingReason>) {
        _repo.withRepoChangeMonitorAsync("LeavingReason") {
          _dao.replaceList(entityList)
        }
    }

    /**
     * The Int comes from the value the wrapper returns for the block, so callers see the
     * delegate's update result.
     */
    override suspend fun updateAsync(entity: LeavingReason): Int {
        return _repo.withRepoChangeMonitorAsync("LeavingReason") {
          _dao.updateAsync(entity)
        }
    }

    /**
     * Blocking writes use the non-suspending wrapper, since they cannot call the suspend variant.
     */
    override fun insert(entity: LeavingReason): Long {
        return _repo.withRepoChangeMonitor("LeavingReason") {
          _dao.insert(entity)
        }
    }

    override suspend fun insertAsync(entity: LeavingReason): Long {
        return _repo.withRepoChangeMonitorAsync("LeavingReason") {
          _dao.insertAsync(entity)
        }
    }

    override fun insertList(entityList: List<LeavingReason>) {
        _repo.withRepoChangeMonitor("LeavingReason") {
          _dao.insertList(entityList)
        }
    }

    /**
     * Same tag and wrapper as insertList; nothing is returned.
     */
    override fun update(entity: LeavingReason) {
        _repo.withRepoChangeMonitor("LeavingReason") {
          _dao.update(entity)
        }
    }
}
