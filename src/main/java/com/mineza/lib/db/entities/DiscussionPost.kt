package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
open class DiscussionPost {

    @PrimaryKey(autoGenerate = true)
    var discussionPostUid: Long = 0

    var discussionPostLct: Long = 0

}
