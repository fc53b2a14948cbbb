/*
 * Room entity whose nceUid primary key Room generates on insert when it is 0.
 */
package com.mineza.libcache.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NeighborCacheEntry(@PrimaryKey(autoGenerate = true) var nceUid: Long = 0)
