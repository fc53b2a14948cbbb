package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keeps the cached content of an entity (table id and uid) from being evicted.
 */
@Entity
data class CacheLockJoin(
    @PrimaryKey(autoGenerate = true)
    var cljId: Int = 0,
    var cljTableId: Int = 0,
    var cljEntityUid: Long = 0,
)
