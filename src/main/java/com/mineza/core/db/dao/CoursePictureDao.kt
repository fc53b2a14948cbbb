/*
 * Room DAO for CoursePicture rows. upsertAsync replaces any row that has the same key. updateUri
 * sets both URIs and the last-change time on one existing row. If no row has that uid, nothing
 * changes and no row is inserted.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.CoursePicture

@Dao
abstract class CoursePictureDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(coursePicture: CoursePicture)

    @Query("""
        UPDATE CoursePicture
           SET coursePictureUri = :uri, coursePictureThumbnailUri = :thumbnailUri, coursePictureLct = :time
         WHERE coursePictureUid = :uid""")
    abstract suspend fun updateUri(uid: Long, uri: String, thumbnailUri: String, time: Long)
}
