/*
 * Reads and stores content category schemas, and looks one up by its URL.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ContentCategorySchema

@Dao
abstract class ContentCategorySchemaDao {

    /**
     * Every schema row is returned; no filter is applied.
     */
    @Query("SELECT ContentCategorySchema.* FROM ContentCategorySchema")
    abstract fun publicContentCategorySchemas(): List<ContentCategorySchema>

    @Query("SELECT * FROM ContentCategorySchema WHERE schemaUrl = :schemaUrl")
    abstract fun findBySchemaUrl(schemaUrl: String): ContentCategorySchema?

    @Insert
    abstract fun insert(entity: ContentCategorySchema): Long

    @Insert
    abstract suspend fun insertAsync(entity: ContentCategorySchema): Long

    @Insert
    abstract fun insertList(entityList: List<ContentCategorySchema>)

    @Update
    abstract fun update(entity: ContentCategorySchema)
}
