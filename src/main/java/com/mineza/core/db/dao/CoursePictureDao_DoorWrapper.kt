/*
 * Wraps another CoursePictureDao and prepares rows before delegating: an upsert gets a newly
 * generated primary key when its uid is 0 and a fresh last-changed time, while updateUri passes
 * straight through.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase

class CoursePictureDao_DoorWrapper(
        private val _db: androidx.room.RoomDatabase,
        private val _dao: CoursePictureDao) : CoursePictureDao() {
    override suspend fun upsertAsync(coursePicture: com.mineza.lib.db.entities.CoursePicture
            ) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // A uid of 0 marks a row not yet saved, so any nonzero uid is kept as given.
        if(coursePicture.coursePictureUid == 0L) {
            val _newPk = _pkManager.nextIdAsync(125)
            coursePicture.coursePictureUid = _newPk
        }
        coursePicture.coursePictureLct = com.mineza.door.util.systemTimeInMillis()
        _dao.upsertAsync(coursePicture)
    }

    override suspend fun updateUri(
        uid: Long,
        uri: String,
        thumbnailUri: String,
        time: Long
    ) {
        _dao.updateUri(uid, uri, thumbnailUri, time)
    }
}
