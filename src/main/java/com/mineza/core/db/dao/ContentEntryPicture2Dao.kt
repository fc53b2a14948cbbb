/*
 * Upserts entry picture rows and rewrites their picture and thumbnail URIs.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.ContentEntryPicture2

@Dao
abstract class ContentEntryPicture2Dao {

    /**
     * REPLACE swaps in rows whose key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entities: List<ContentEntryPicture2>)

    /**
     * Both URIs are always written, so passing null clears one; cepLct gets :time.
     */
    @Query("""
        UPDATE ContentEntryPicture2
           SET cepPictureUri = :uri,
               cepThumbnailUri = :thumbnailUri,
               cepLct = :time
         WHERE cepUid = :uid
    """)
    abstract suspend fun updateUri(uid: Long, uri: String?, thumbnailUri: String?, time: Long)
}
