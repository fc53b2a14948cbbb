/*
 * Wraps a CourseTerminologyDao, passing every read straight through and preparing entities before
 * each write. Writes stamp ctLct with the current time. Inserts and upserts also take a ctUid from
 * the root database's primary key manager when it is 0. Entities are changed in place, so the
 * caller's objects carry the new uid and timestamp after the call.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.CourseTerminology

@Suppress("FunctionName", "CAST_NEVER_SUCCEEDS", "DeprecatedCallableAddReplaceWith")
class CourseTerminologyDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CourseTerminologyDao,
) : CourseTerminologyDao() {

    override fun findAllCourseTerminologyPagingSource(): PagingSource<Int, CourseTerminology> {
        return _dao.findAllCourseTerminologyPagingSource()
    }

    override fun findAllCourseTerminologyList(): List<CourseTerminology> {
        return _dao.findAllCourseTerminologyList()
    }

    override suspend fun getTerminologyForClazz(clazzUid: Long): CourseTerminology? {
        return _dao.getTerminologyForClazz(clazzUid)
    }

    override suspend fun getTerminologyForAssignment(assignmentUid: Long): CourseTerminology? {
        return _dao.getTerminologyForAssignment(assignmentUid)
    }

    override suspend fun findByUidAsync(uid: Long): CourseTerminology? {
        return _dao.findByUidAsync(uid)
    }

    @Suppress("UNUSED_VARIABLE", "RedundantCompanionReference")
    override suspend fun updateAsync(entity: CourseTerminology): Int {
        // Updates only refresh the timestamp and never assign a uid, so a row with ctUid 0 is
        // passed to the delegate as is.
        entity.ctLct = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    @Suppress("UNUSED_VARIABLE", "DEPRECATION", "RedundantCompanionReference")
    override suspend fun upsertAsync(entity: CourseTerminology): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // A uid the caller already set is kept, and only 0 triggers generation. The same 450
        // argument is used on every insert path.
        if(entity.ctUid == 0L) {
            entity.ctUid = _pkManager.nextIdAsync(450)
        }
        entity.ctLct = systemTimeInMillis()
            // The delegate's result is discarded, and the method returns the entity's uid
            // (existing or newly generated) instead.
            _dao.upsertAsync(entity)
        return entity.ctUid
    }

    @Suppress("UNUSED_VARIABLE")
    override fun insert(entity: CourseTerminology): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.ctUid == 0L) {
            // The blocking nextId is used here, unlike the suspend nextIdAsync in the async paths.
            entity.ctUid = _pkManager.nextId(450)
        }
        entity.ctLct = systemTimeInMillis()
        _dao.insert(entity)
        return entity.ctUid
    }

    @Suppress("UNUSED_VARIABLE")
    override suspend fun insertAsync(entity: CourseTerminology): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.ctUid == 0L) {
            entity.ctUid = _pkManager.nextIdAsync(450)
        }
        entity.ctLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.ctUid
    }

    @Suppress("UNUSED_VARIABLE")
    override fun insertList(entityList: List<CourseTerminology>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            if(it.ctUid == 0L) {
                it.ctUid = _pkManager.nextId(450)
                _generatedPks += it.ctUid
            }
            // Time is read once per entity, so timestamps within one list can differ.
            it.ctLct = systemTimeInMillis()
        }
        // Nothing is returned, and callers read the generated uids from the entities themselves.
        _dao.insertList(entityList)
    }

    @Suppress("UNUSED_VARIABLE")
    override fun update(entity: CourseTerminology) {
        entity.ctLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
