/*
 * Room DAO that writes activity extension rows, replacing any with the same key, and reads all
 * extensions of one activity.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity

@Dao
abstract class ActivityExtensionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(list: List<ActivityExtensionEntity>)

    @Query("""
        SELECT ActivityExtensionEntity.*
          FROM ActivityExtensionEntity
         WHERE ActivityExtensionEntity.aeeActivityUid = :activityUid
    """)
    /**
     * Returns an empty list when the activity has no extensions.
     */
    abstract suspend fun findAllByActivityUid(activityUid: Long): List<ActivityExtensionEntity>
}
