/*
 * Holds a discussion post with two nullable name columns read alongside it.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.DiscussionPost

data class DiscussionPostAndPosterNames(
    @Embedded
    var discussionPost: DiscussionPost? = null,
    var firstNames: String? = null,
    var lastName: String? = null,
)
