/*
 * Wraps the generated StudentResultDao: before going to the inner DAO, writes fill in missing uids
 * from the root database's primary key manager and stamp srLct; every read passes straight
 * through.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.StudentResultAndCourseBlockSourcedId
import com.mineza.lib.db.entities.StudentResult

/**
 * Gives a StudentResult whose uid is 0 a key under table id 121 and stamps srLct on every write.
 */
class StudentResultDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: StudentResultDao,
) : StudentResultDao() {

    override suspend fun insertListAsync(list: List<StudentResult>) {
        // Fetched once and reused for every entity in the list.
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        list.forEach {
            // The entities are changed in place, so the caller's objects keep the assigned uid and
            // the stamp; a nonzero uid is kept as given.
            if (it.srUid == 0L) it.srUid = _pkManager.nextIdAsync(121)
            it.srLct = systemTimeInMillis()
        }
        _dao.insertListAsync(list)
    }

    override suspend fun upsertAsync(studentResult: StudentResult) {
        // With a nonzero uid, the REPLACE insert overwrites the stored row of that uid.
        if (studentResult.srUid == 0L) studentResult.srUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(121)
        studentResult.srLct = systemTimeInMillis()
        _dao.upsertAsync(studentResult)
    }

    override suspend fun findByClazzAndStudent(
        clazzUid: Long, studentPersonUid: Long, accountPersonUid: Long,
    ): List<StudentResultAndCourseBlockSourcedId> =
        _dao.findByClazzAndStudent(clazzUid, studentPersonUid, accountPersonUid)

    override suspend fun findUidBySourcedId(sourcedId: String): Long = _dao.findUidBySourcedId(sourcedId)

    override suspend fun existsByUid(srUid: Long): Boolean = _dao.existsByUid(srUid)
}
