/*
 * Room DAO for xAPI activity rows. Its inserts leave existing activities alone; later, updates
 * change the more-info text only when it differs, or fill in parts of the definition that are
 * unset.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.ActivityEntity

@Dao
abstract class ActivityEntityDao {

    /**
     * IGNORE skips entities whose key is already stored, so changes to them must go through the
     * update methods.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertOrIgnoreAsync(entities: List<ActivityEntity>)

    @Query("""
        UPDATE ActivityEntity
           SET actMoreInfo = :actMoreInfo, actLct = :actLct
         WHERE actUid = :activityUid
           AND actMoreInfo IS NOT :actMoreInfo
    """)
    /**
     * IS NOT treats two nulls as equal, so an unchanged value, null included, leaves actLct as it
     * was.
     */
    abstract suspend fun updateIfMoreInfoChanged(activityUid: Long, actMoreInfo: String?, actLct: Long)

    /** Sets each part of the definition only where the stored activity has none yet. */
    @Query("""
        UPDATE ActivityEntity
           SET actType = COALESCE(actType, :actType),
               actMoreInfo = COALESCE(actMoreInfo, :actMoreInfo),
               actInteractionType = COALESCE(NULLIF(actInteractionType, 0), :actInteractionType),
               actCorrectResponsePatterns = COALESCE(actCorrectResponsePatterns, :actCorrectResponsePatterns)
         WHERE actUid = :actUid
    """)
    /**
     * An interaction type of 0 counts as unset: stored 0 and given 3 gives 3, while stored 2 and
     * given 3 keeps 2.
     */
    abstract suspend fun updateIfNotYetDefined(
        actUid: Long,
        actType: String?,
        actMoreInfo: String?,
        actInteractionType: Int,
        actCorrectResponsePatterns: String?
    )

    @Query("SELECT * FROM ActivityEntity WHERE actUid = :activityUid")
    abstract suspend fun findByUidAsync(activityUid: Long): ActivityEntity?
}
