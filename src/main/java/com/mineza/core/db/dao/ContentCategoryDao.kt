/*
 * Reads and stores content categories, and looks one up by schema and name.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ContentCategory

@Dao
abstract class ContentCategoryDao {

    /**
     * There is no WHERE clause, so every category row is returned.
     */
    @Query("SELECT * FROM ContentCategory")
    abstract fun publicContentCategories(): List<ContentCategory>

    @Query("""
        SELECT * FROM ContentCategory
         WHERE ctnCatContentCategorySchemaUid = :schemaId AND name = :name
         LIMIT 1
    """)
    /**
     * LIMIT 1 returns a single row even when several share the schema and name; null comes back
     * when none match.
     */
    abstract fun findCategoryBySchemaIdAndName(schemaId: Long, name: String): ContentCategory?

    @Insert
    abstract fun insert(entity: ContentCategory): Long

    @Insert
    abstract suspend fun insertAsync(entity: ContentCategory): Long

    @Insert
    abstract fun insertList(entityList: List<ContentCategory>)

    @Update
    abstract fun update(entity: ContentCategory)
}
