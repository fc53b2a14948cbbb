/*
 * Opens the cache database in memory and checks that it reports schema version 15 and contains its
 * six cache tables.
 */
package com.mineza.libcache.db

import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UstadCacheDbTest {

    @Test
    fun givenCacheDb_whenOpened_thenHasItsSixTablesAtVersion15() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UstadCacheDb::class.java)
            .allowMainThreadQueries().build()
        val sqlDb = db.openHelper.writableDatabase
        val tables = db.query("SELECT name FROM sqlite_master WHERE type = 'table'", null).use { c ->
            buildSet { while (c.moveToNext()) add(c.getString(0)) }
        }
        assertEquals(15, sqlDb.version)
        val cacheTables = setOf("CacheEntry", "RequestedEntry", "RetentionLock", "NeighborCache", "NeighborCacheEntry",
            "NewCacheEntry")
        // Intersecting ignores the tables that SQLite and Room add themselves, such as
        // room_master_table, while any missing cache table fails the check.
        assertEquals(cacheTables, tables.intersect(cacheTables))
        db.close()
    }
}
