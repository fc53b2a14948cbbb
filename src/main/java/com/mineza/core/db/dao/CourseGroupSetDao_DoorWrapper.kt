/*
 * Wraps a CourseGroupSetDao so that every write first stamps cgsLct with the current system time
 * and then delegates to _dao. Inserts and upserts also assign a primary key from the root
 * database's doorPrimaryKeyManager when cgsUid is 0. Reads pass straight through to _dao
 * unchanged. Entities are mutated in place, so callers see the new key and timestamp after the
 * call returns.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.CourseGroupSet

import kotlinx.coroutines.flow.Flow

class CourseGroupSetDao_DoorWrapper(
        private val _db: RoomDatabase,
        private val _dao: CourseGroupSetDao
        ) : CourseGroupSetDao() {

    

    /**
     * Only the timestamp changes on update, and cgsUid is left as given, so a 0 key is passed
     * through rather than replaced.
     */
    override suspend fun updateAsync(entity: CourseGroupSet): Int {
        entity.cgsLct = systemTimeInMillis()
        
        return _dao.updateAsync(entity)
    }

    override fun findAllCourseGroupSetForClazz(clazzUid: Long, searchText: String,
            sortOrder: Int): PagingSource<Int, CourseGroupSet> {
        
        return _dao.findAllCourseGroupSetForClazz(clazzUid, searchText, sortOrder)
    }

    override fun findAllCourseGroupSetForClazzList(clazzUid: Long): List<CourseGroupSet> {
        
        return _dao.findAllCourseGroupSetForClazzList(clazzUid)
    }

    override suspend fun findAllCourseGroupSetForClazzListAsync(clazzUid: Long): List<CourseGroupSet> {
        
        return _dao.findAllCourseGroupSetForClazzListAsync(clazzUid)
    }

    override suspend fun findByUidAsync(uid: Long): CourseGroupSet? {
        
        return _dao.findByUidAsync(uid)
    }

    override fun findByUidAsFlow(uid: Long): Flow<CourseGroupSet?> {
        
        return _dao.findByUidAsFlow(uid)
    }

    override suspend fun upsertAsync(entity: CourseGroupSet) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        
        // A cgsUid of 0 means no key has been assigned yet; any non-zero value is kept as
        // supplied.
        if(entity.cgsUid == 0L) {
            val _newPk = _pkManager.nextIdAsync(242)
            entity.cgsUid = _newPk
        }
        entity.cgsLct = systemTimeInMillis()
        _dao.upsertAsync(entity)
    }

    override fun insert(entity: CourseGroupSet): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        
        if(entity.cgsUid == 0L) {
            val _newPk = _pkManager.nextId(242)
            entity.cgsUid = _newPk
        }
        entity.cgsLct = systemTimeInMillis()
        _dao.insert(entity)
        // Returns the key now held by the entity, whether generated or supplied, rather than any
        // value returned by _dao.insert, which is discarded.
        return entity.cgsUid 
    }

    override suspend fun insertAsync(entity: CourseGroupSet): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        
        if(entity.cgsUid == 0L) {
            val _newPk = _pkManager.nextIdAsync(242)
            entity.cgsUid = _newPk
        }
        entity.cgsLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.cgsUid 
    }

    override fun insertList(entityList: List<CourseGroupSet>): Unit {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        
        val _generatedPks = mutableListOf<Long>()
        // Each entity lacking a key gets its own nextId call, and each entity gets a separate
        // systemTimeInMillis call, so two entities in one list may carry different cgsLct values.
        entityList.forEach {
            if(it.cgsUid == 0L) {
                val _newPk = _pkManager.nextId(242)
                it.cgsUid = _newPk
                _generatedPks += _newPk
            }
            
            it.cgsLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)
    }

    override fun update(entity: CourseGroupSet): Unit {
        
        
        entity.cgsLct = systemTimeInMillis()
        _dao.update(entity)
    }

}
