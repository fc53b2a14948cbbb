package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * The picture of a content entry; cepUid is the entry's uid.
 */
@Entity
@Serializable
data class ContentEntryPicture2(
    @PrimaryKey
    var cepUid: Long = 0,
    var cepLct: Long = 0,
    var cepPictureUri: String? = null,
    var cepThumbnailUri: String? = null,
)
