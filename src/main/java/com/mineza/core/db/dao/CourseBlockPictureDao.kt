/*
 * Room DAO that writes CourseBlockPicture rows: a REPLACE upsert of a list, and an update of one
 * row's two URIs and cbpLct.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.CourseBlockPicture

@Dao
abstract class CourseBlockPictureDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entities: List<CourseBlockPicture>)

    /**
     * Matches on cbpUid alone; an unknown uid changes nothing, and null URIs are written as NULL.
     */
    @Query("""
        UPDATE CourseBlockPicture
           SET cbpPictureUri = :uri, cbpThumbnailUri = :thumbnailUri, cbpLct = :time
         WHERE cbpUid = :uid
    """)
    abstract suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long)

}
