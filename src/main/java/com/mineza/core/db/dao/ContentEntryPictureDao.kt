/*
 * Reads the newest picture of a content entry, once or as a flow, and inserts or updates picture
 * rows.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ContentEntryPicture
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ContentEntryPictureDao {

    /**
     * The newest picture is chosen by cepTimestamp. LIMIT 1 keeps one row, and null comes back
     * when the entry has no picture.
     */
    @Query("""
        SELECT * FROM ContentEntryPicture
         WHERE cepContentEntryUid = :entryUid
         ORDER BY cepTimestamp DESC
         LIMIT 1
    """)
    abstract suspend fun findByContentEntryUidAsync(entryUid: Long): ContentEntryPicture?

    @Query("""
        SELECT * FROM ContentEntryPicture
         WHERE cepContentEntryUid = :entryUid
         ORDER BY cepTimestamp DESC
         LIMIT 1
    """)
    /**
     * The flow emits again whenever the ContentEntryPicture table changes.
     */
    abstract fun findByContentEntryUidLive(entryUid: Long): Flow<ContentEntryPicture?>

    @Update
    abstract suspend fun updateAsync(entity: ContentEntryPicture)

    /**
     * Plain inserts abort on a duplicate key and throw.
     */
    @Insert
    abstract fun insert(entity: ContentEntryPicture): Long

    @Insert
    abstract suspend fun insertAsync(entity: ContentEntryPicture): Long

    @Insert
    abstract fun insertList(entityList: List<ContentEntryPicture>)

    @Update
    abstract fun update(entity: ContentEntryPicture)
}
