/*
 * Room entity for a named category that belongs to one ContentCategorySchema through
 * ctnCatContentCategorySchemaUid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ContentCategory(
    @PrimaryKey(autoGenerate = true)
    var contentCategoryUid: Long = 0,
    var ctnCatContentCategorySchemaUid: Long = 0,
    var name: String? = null,
    var contentCategoryLct: Long = 0,
)
