/*
 * Inserts ScopedGrant rows, either one at a time returning the row id, or as a list.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import com.mineza.lib.db.entities.ScopedGrant

@Dao
abstract class ScopedGrantDao {

    @Insert
    abstract suspend fun insertAsync(scopedGrant: ScopedGrant): Long

    @Insert
    abstract suspend fun insertListAsync(scopedGrantList: List<ScopedGrant>)
}
