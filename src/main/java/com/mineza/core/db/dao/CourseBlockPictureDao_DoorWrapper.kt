package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.CourseBlockPicture

/**
 * A picture whose uid is 0 gets a key (table id 6677); every upserted picture gets a fresh cbpLct.
 * updateUri is passed through, as the caller gives its time.
 */
class CourseBlockPictureDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CourseBlockPictureDao,
) : CourseBlockPictureDao() {

    override suspend fun upsertListAsync(entities: List<CourseBlockPicture>) {
        // Keys come from the root database's key manager, even when _db is a wrapped or child
        // database.
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        entities.forEach {
            // This changes the caller's own objects: once the call returns they hold the assigned
            // cbpUid and cbpLct. With an empty list no key is drawn.
            if (it.cbpUid == 0L) it.cbpUid = _pkManager.nextIdAsync(6677)
            // The clock is read once per entity, so pictures in one list may carry different
            // cbpLct values.
            it.cbpLct = systemTimeInMillis()
        }
        _dao.upsertListAsync(entities)
    }

    override suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long) =
        _dao.updateUri(uid, uri, thumbnailUri, time)
}
