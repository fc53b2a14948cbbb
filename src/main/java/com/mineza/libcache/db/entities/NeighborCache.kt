/*
 * Room entity whose Long primary key Room assigns on insert when it is 0.
 */
package com.mineza.libcache.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NeighborCache(@PrimaryKey(autoGenerate = true) var neighborUid: Long = 0)
