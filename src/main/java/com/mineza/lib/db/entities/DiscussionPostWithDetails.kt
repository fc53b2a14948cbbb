package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

/**
 * A post with its author's names, its latest reply's message and its number of replies.
 */
@Serializable
class DiscussionPostWithDetails : DiscussionPost() {

    var authorPersonFirstNames: String? = null

    var authorPersonLastName: String? = null

    var postLatestMessage: String? = null

    /**
     * Stays 0 when the query returns no count column.
     */
    var postRepliesCount: Int = 0

}
