/*
 * Room entity whose single column, key, is its String primary key.
 */
package com.mineza.libcache.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CacheEntry(@PrimaryKey var key: String = "")
