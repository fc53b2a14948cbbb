package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

/**
 * A post with its author's names.
 */
@Serializable
class DiscussionPostWithDetails : DiscussionPost() {

    var authorPersonFirstNames: String? = null

    var authorPersonLastName: String? = null

}
