/*
 * The comment field is non-null and starts as a default Comments, with two nullable name columns
 * beside it.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Comments

data class CommentsAndName(
    @Embedded
    var comment: Comments = Comments(),
    var firstNames: String? = null,
    var lastName: String? = null,
)
