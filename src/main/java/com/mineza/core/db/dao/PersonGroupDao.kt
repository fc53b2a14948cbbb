/*
 * Reads and writes PersonGroup rows by groupUid, offering blocking, suspend and Flow forms of the
 * same lookup. PersonGroupDao_DoorWrapper overrides every member here so that it can assign keys
 * and stamp groupLct before delegating.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.PersonGroup
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PersonGroupDao {

    @Query("SELECT * FROM PersonGroup WHERE groupUid = :uid")
    abstract fun findByUid(uid: Long): PersonGroup?

    @Query("SELECT * FROM PersonGroup WHERE groupUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): PersonGroup?

    @Query("SELECT * FROM PersonGroup WHERE groupUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<PersonGroup?>

    /**
     * Returns the number of rows Room updated, matched on the entity's primary key, so 0 means no
     * stored group had that key.
     */
    @Update
    abstract suspend fun updateAsync(entity: PersonGroup): Int

    @Query("SELECT groupName FROM PersonGroup WHERE groupUid = :groupUid")
    abstract suspend fun findNameByGroupUid(groupUid: Long): String?

    @Insert
    abstract fun insert(entity: PersonGroup): Long

    @Insert
    abstract suspend fun insertAsync(entity: PersonGroup): Long

    @Insert
    abstract fun insertList(entityList: List<PersonGroup>)

    @Update
    abstract fun update(entity: PersonGroup)
}
