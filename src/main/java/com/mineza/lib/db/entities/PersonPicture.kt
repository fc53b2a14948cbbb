package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A person's picture; personPictureUid is the person's uid.
 */
@Entity
@Serializable
data class PersonPicture(
    @PrimaryKey
    var personPictureUid: Long = 0,
    var personPictureLct: Long = 0,
    var personPictureUri: String? = null,
    var personPictureThumbnailUri: String? = null,
    var fileSize: Int = 0,
    var personPictureActive: Boolean = true,
)
