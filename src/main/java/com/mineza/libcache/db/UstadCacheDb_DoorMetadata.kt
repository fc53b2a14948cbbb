/*
 * Supplies door with fixed facts about UstadCacheDb: six table names, an empty replication map,
 * its class and version, and no read-only wrapper.
 */
package com.mineza.libcache.db

import com.mineza.door.ext.DoorDatabaseMetadata
import com.mineza.door.replication.ReplicationEntityMetaData
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass

/**
 * What door needs to know of UstadCacheDb: its tables; none of its entities is replicated.
 */
class UstadCacheDb_DoorMetadata : DoorDatabaseMetadata<UstadCacheDb>() {

    override val allTables: List<String> = listOf(
        "CacheEntry", "RequestedEntry", "RetentionLock", "NeighborCache", "NeighborCacheEntry",
        "NewCacheEntry")

    /**
     * Built lazily without synchronization; the map is empty, so a lookup by any id finds nothing.
     */
    override val replicateEntities: Map<Int, ReplicationEntityMetaData> by lazy(LazyThreadSafetyMode.NONE) {
        mapOf(
        )
    }

    override val dbClass: KClass<UstadCacheDb>
        get() = UstadCacheDb::class

    override val hasReadOnlyWrapper: Boolean = false

    override val version: Int = 15
}
