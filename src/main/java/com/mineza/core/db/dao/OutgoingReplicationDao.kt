/*
 * Room DAO that inserts a batch of OutgoingReplication rows and reads back every stored row,
 * unfiltered and unordered.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.door.entities.OutgoingReplication

@Dao
abstract class OutgoingReplicationDao {

    @Insert
    abstract suspend fun insert(outgoing: List<OutgoingReplication>)

    @Query("""
        SELECT OutgoingReplication.*
          FROM OutgoingReplication
    """)
    abstract suspend fun listReplications(): List<OutgoingReplication>
}
