/*
 * Room DAO for the join rows between group actors and member actors, with two kinds of list insert
 * and a last-modified update.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin

@Dao
abstract class GroupMemberActorJoinDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertOrIgnoreListAsync(entities: List<GroupMemberActorJoin>)

    /**
     * REPLACE overwrites the join row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entities: List<GroupMemberActorJoin>)

    @Query("""
        UPDATE GroupMemberActorJoin
           SET gmajLastMod = :lastModTime
         WHERE gmajGroupActorUid = :gmajGroupActorUid
           AND gmajMemberActorUid = :gmajMemberActorUid
           AND gmajLastMod < :lastModTime
    """)
    /**
     * Only moves the time forward: with 100 stored, 90 does nothing and 150 sets 150.
     */
    abstract suspend fun updateLastModifiedTimeIfNeededAsync(gmajGroupActorUid: Long, gmajMemberActorUid: Long, lastModTime: Long)
}
