/*
 * Delegates both calls to the wrapped ContentEntryPicture2Dao, adding a timestamp only on the list
 * upsert path.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ContentEntryPicture2

class ContentEntryPicture2Dao_DoorWrapper(private val _db: RoomDatabase, private val _dao: ContentEntryPicture2Dao):ContentEntryPicture2Dao()  {

    override suspend fun upsertListAsync(entities: List<ContentEntryPicture2>) {
        entities.forEach {
            // Every entity is stamped in place before delegation, while updateUri passes its
            // caller's time through with no stamp of its own.
            it.cepLct = systemTimeInMillis()
        }
        _dao.upsertListAsync(entities)
    }

    override suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long) {
        _dao.updateUri(uid, uri, thumbnailUri, time)
    }

}
