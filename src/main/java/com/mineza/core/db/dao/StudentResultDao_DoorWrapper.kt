package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.StudentResultAndCourseBlockSourcedId
import com.mineza.lib.db.entities.StudentResult

/**
 * StudentResult has no table id in the door metadata, so a uid of 0 is left to Room; writes stamp srLct.
 */
class StudentResultDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: StudentResultDao,
) : StudentResultDao() {

    override suspend fun insertListAsync(list: List<StudentResult>) {
        list.forEach { it.srLct = systemTimeInMillis() }
        _dao.insertListAsync(list)
    }

    override suspend fun upsertAsync(studentResult: StudentResult) {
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
