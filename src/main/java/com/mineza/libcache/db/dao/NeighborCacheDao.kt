/*
 * Abstract Room DAO class; Room generates the concrete implementation at build time.
 */
package com.mineza.libcache.db.dao

import androidx.room.Dao

@Dao
abstract class NeighborCacheDao
