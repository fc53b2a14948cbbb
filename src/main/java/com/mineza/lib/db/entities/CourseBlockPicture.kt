package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * cbpUid is not generated, so it must be set before insert.
 */
@Entity
@Serializable
data class CourseBlockPicture(
    @PrimaryKey
    var cbpUid: Long = 0,
    var cbpLct: Long = 0,
    var cbpPictureUri: String? = null,
    var cbpThumbnailUri: String? = null,
)
