/*
 * Room DAO for the language map entries of activities. It offers list upserts, an upsert guarded
 * by the matching interaction entity, an update that runs only when the value changes, and a read
 * by activity.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry

@Dao
abstract class ActivityLangMapEntryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertList(entities: List<ActivityLangMapEntry>)

    /** Stores the entry only when the interaction it belongs to (almeAieHash) is stored. */
    @Query("""
        INSERT OR REPLACE INTO ActivityLangMapEntry
               (almeActivityUid, almeHash, almeLangCode, almeValue, almeAieHash, almeLastMod)
        SELECT :almeActivityUid, :almeHash, :almeLangCode, :almeValue, :almeAieHash, :almeLastMod
         WHERE EXISTS(
               SELECT 1 FROM ActivityInteractionEntity
                WHERE aieActivityUid = :almeActivityUid AND aieHash = :almeAieHash)
    """)
    /**
     * The SELECT without FROM yields no row when the interaction is absent, so nothing is written
     * and no error is raised; otherwise REPLACE overwrites the entry with the same key.
     */
    abstract suspend fun upsertIfInteractionEntityExists(
        almeActivityUid: Long,
        almeHash: Long,
        almeLangCode: String,
        almeValue: String,
        almeAieHash: Long,
        almeLastMod: Long
    )

    @Query("""
        UPDATE ActivityLangMapEntry
           SET almeValue = :almeValue, almeLastMod = :almeLastMod
         WHERE almeActivityUid = :almeActivityUid AND almeHash = :almeHash
           AND almeValue IS NOT :almeValue
    """)
    /**
     * IS NOT makes an equal value skip the update, so almeLastMod moves only on a real change.
     */
    abstract suspend fun updateIfChanged(almeActivityUid: Long, almeHash: Long, almeValue: String, almeLastMod: Long)

    @Query("SELECT * FROM ActivityLangMapEntry WHERE almeActivityUid = :activityUid")
    abstract suspend fun findAllByActivityUid(activityUid: Long): List<ActivityLangMapEntry>
}
