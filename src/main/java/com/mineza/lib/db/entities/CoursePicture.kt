/*
 * Room entity for a course picture's URI and thumbnail URI, keyed by a generated uid and carrying
 * a last-changed time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CoursePicture(
    @PrimaryKey(autoGenerate = true)
    var coursePictureUid: Long = 0,
    var coursePictureLct: Long = 0,
    var coursePictureUri: String? = null,
    var coursePictureThumbnailUri: String? = null,
)
