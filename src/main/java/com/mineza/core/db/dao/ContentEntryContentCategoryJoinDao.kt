/*
 * Reads and stores links between content entries and content categories.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ContentEntryContentCategoryJoin

@Dao
abstract class ContentEntryContentCategoryJoinDao {

    /**
     * The WHERE on ContentEntry.publik drops joins whose entry is missing, because the LEFT JOIN
     * then leaves publik null. Only joins of entries with a true publik flag remain.
     */
    @Query("SELECT ContentEntryContentCategoryJoin.* FROM ContentEntryContentCategoryJoin LEFT JOIN ContentEntry ON ContentEntryContentCategoryJoin.ceccjContentEntryUid = ContentEntry.contentEntryUid WHERE ContentEntry.publik")
    abstract fun publicContentEntryContentCategoryJoins(): List<ContentEntryContentCategoryJoin>

    /**
     * categoryUid matches the category column and contentEntry the entry column; null comes back
     * if no such link exists.
     */
    @Query("SELECT * from ContentEntryContentCategoryJoin WHERE ceccjContentCategoryUid = :categoryUid AND ceccjContentEntryUid = :contentEntry")
    abstract fun findJoinByParentChildUuids(categoryUid: Long, contentEntry: Long): ContentEntryContentCategoryJoin?

    @Insert
    abstract fun insert(entity: ContentEntryContentCategoryJoin): Long

    @Insert
    abstract suspend fun insertAsync(entity: ContentEntryContentCategoryJoin): Long

    @Insert
    abstract fun insertList(entityList: List<ContentEntryContentCategoryJoin>)

    @Update
    abstract fun update(entity: ContentEntryContentCategoryJoin)
}
