/*
 * Room entity for a named scheme of content categories, with a URL and change-tracking fields.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
open class ContentCategorySchema {

    /**
     * ContentCategory rows refer to this uid through ctnCatContentCategorySchemaUid.
     */
    @PrimaryKey(autoGenerate = true)
    var contentCategorySchemaUid: Long = 0

    var schemaName: String? = null

    var schemaUrl: String? = null

    var contentCategorySchemaLocalChangeSeqNum: Long = 0

    var contentCategorySchemaMasterChangeSeqNum: Long = 0

    var contentCategorySchemaLastChangedBy: Int = 0

    var contentCategorySchemaLct: Long = 0

}
