/*
 * Room entity for a discussion post within a course block. A post is either top-level or a reply
 * to another post, and it carries a deleted flag.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
open class DiscussionPost {

    /**
     * A reply stores this uid in its own discussionPostReplyToPostUid.
     */
    @PrimaryKey(autoGenerate = true)
    var discussionPostUid: Long = 0

    var discussionPostLct: Long = 0

    /**
     * 0 for a top-level post.
     */
    var discussionPostReplyToPostUid: Long = 0

    var discussionPostMessage: String? = null

    var discussionPostStartDate: Long = 0

    /**
     * Uid of the course block the discussion belongs to.
     */
    var discussionPostCourseBlockUid: Long = 0

    var discussionPostPosterPersonUid: Long = 0

    /**
     * Flags the post as deleted while the row stays.
     */
    var discussionPostDeleted: Boolean = false

}
