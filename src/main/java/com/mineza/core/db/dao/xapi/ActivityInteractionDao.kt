/*
 * Room DAO for the interaction entities of activities: insert-or-ignore writes and reads by
 * activity uid.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity

@Dao
abstract class ActivityInteractionDao {

    /**
     * Rows already stored under the same key are kept unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertOrIgnoreAsync(entities: List<ActivityInteractionEntity>)

    @Query("""
        SELECT DISTINCT aieActivityUid FROM ActivityInteractionEntity
         WHERE aieActivityUid IN (:activityUids)
    """)
    /**
     * Returns those input uids that have at least one interaction entity, each once; an empty
     * input returns nothing.
     */
    abstract suspend fun findActivityUidsWithInteractionEntitiesAsync(activityUids: List<Long>): List<Long>

    @Query("SELECT * FROM ActivityInteractionEntity WHERE aieActivityUid = :activityUid")
    abstract suspend fun findAllByActivityUidAsync(activityUid: Long): List<ActivityInteractionEntity>
}
