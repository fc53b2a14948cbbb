/*
 * Room entity; Room generates lockId on insert whenever the given value is 0.
 */
package com.mineza.libcache.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RetentionLock(@PrimaryKey(autoGenerate = true) var lockId: Long = 0)
