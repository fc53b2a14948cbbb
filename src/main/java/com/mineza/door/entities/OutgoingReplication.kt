package com.mineza.door.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row (table orTableId, key orPk1..orPk4) waiting to be sent to node destNodeId.
 */
@Entity
data class OutgoingReplication(
    @PrimaryKey(autoGenerate = true)
    var orUid: Long = 0,
    var destNodeId: Long = 0,
    var orTableId: Int = 0,
    var orPk1: Long = 0,
    var orPk2: Long = 0,
    var orPk3: Long = 0,
    var orPk4: Long = 0,
)
