/*
 * Room database for a cache made of six entity tables. Each table has a DAO exposed as an abstract
 * property that Room's generated subclass implements. Callers obtain an instance through Room's
 * database builder and reach every table only through these DAOs.
 */
package com.mineza.libcache.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.mineza.libcache.db.dao.CacheEntryDao
import com.mineza.libcache.db.dao.NeighborCacheDao
import com.mineza.libcache.db.dao.NeighborCacheEntryDao
import com.mineza.libcache.db.dao.NewCacheEntryDao
import com.mineza.libcache.db.dao.RequestedEntryDao
import com.mineza.libcache.db.dao.RetentionLockDao
import com.mineza.libcache.db.entities.CacheEntry
import com.mineza.libcache.db.entities.NeighborCache
import com.mineza.libcache.db.entities.NeighborCacheEntry
import com.mineza.libcache.db.entities.NewCacheEntry
import com.mineza.libcache.db.entities.RequestedEntry
import com.mineza.libcache.db.entities.RetentionLock

/**
 * Raise version whenever any listed entity's columns change. Otherwise Room refuses to open an
 * existing database unless a migration or destructive fallback is configured. With exportSchema
 * false, no schema JSON is written at build time.
 */
@Database(
    entities = [CacheEntry::class, RequestedEntry::class, RetentionLock::class, NeighborCache::class,
        NeighborCacheEntry::class, NewCacheEntry::class],
    version = 15,
    exportSchema = false,
)
/**
 * Abstract, so Room generates the concrete class at build time.
 */
abstract class UstadCacheDb : RoomDatabase() {

    /**
     * DAO for CacheEntry rows.
     */
    abstract val cacheEntryDao: CacheEntryDao

    /**
     * DAO for RequestedEntry rows.
     */
    abstract val requestedEntryDao: RequestedEntryDao

    /**
     * DAO for RetentionLock rows.
     */
    abstract val retentionLockDao: RetentionLockDao

    /**
     * DAO for NeighborCache rows.
     */
    abstract val neighborCacheDao: NeighborCacheDao

    /**
     * DAO for NeighborCacheEntry rows.
     */
    abstract val neighborCacheEntryDao: NeighborCacheEntryDao

    /**
     * DAO for NewCacheEntry rows.
     */
    abstract val newCacheEntryDao: NewCacheEntryDao
}
