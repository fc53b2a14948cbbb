/*
 * Reads the Site table as a single row, either whole or only its authSalt, and writes it by
 * insert, REPLACE or update.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.Site
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SiteDao {

    /**
     * LIMIT 1 with no ORDER BY returns whichever row SQLite finds first, and null when the table
     * is empty.
     */
    @Query("SELECT * FROM Site LIMIT 1")
    abstract fun getSite(): Site?

    @Query("SELECT * FROM Site LIMIT 1")
    abstract suspend fun getSiteAsync(): Site?

    @Query("SELECT authSalt FROM Site LIMIT 1")
    abstract suspend fun getSiteAuthSaltAsync(): String?

    @Query("SELECT * FROM Site LIMIT 1")
    abstract fun getSiteAsFlow(): Flow<Site?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun replaceAsync(site: Site): Long

    @Insert
    abstract fun insert(site: Site): Long

    @Insert
    abstract suspend fun insertAsync(site: Site): Long

    @Update
    abstract suspend fun updateAsync(workspace: Site)
}
