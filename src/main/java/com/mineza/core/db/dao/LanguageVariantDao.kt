/*
 * Room DAO for LanguageVariant rows: lookup by country code, single or list inserts, and update,
 * with no key or timestamp handling.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.LanguageVariant

@Dao
abstract class LanguageVariantDao {

    /**
     * LIMIT 1 returns just one row when several share the code.
     */
    @Query("SELECT * FROM LanguageVariant WHERE countryCode = :countryCode LIMIT 1")
    abstract fun findByCode(countryCode: String): LanguageVariant?

    @Insert
    abstract fun insert(entity: LanguageVariant): Long

    @Insert
    abstract suspend fun insertAsync(entity: LanguageVariant): Long

    @Insert
    abstract fun insertList(entityList: List<LanguageVariant>)

    @Update
    abstract fun update(entity: LanguageVariant)
}
