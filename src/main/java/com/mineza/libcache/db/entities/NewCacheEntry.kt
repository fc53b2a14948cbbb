/*
 * Room entity with one column, cacheEntryKey, serving as its String primary key.
 */
package com.mineza.libcache.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NewCacheEntry(@PrimaryKey var cacheEntryKey: String = "")
