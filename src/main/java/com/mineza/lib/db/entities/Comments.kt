package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Deletion is recorded by setting commentsDeleted. commentsUid is generated when a comment is
 * inserted with 0.
 */
@Entity
@Serializable
data class Comments(
    @PrimaryKey(autoGenerate = true)
    var commentsUid: Long = 0,
    var commentsLct: Long = 0,
    var commentsEntityUid: Long = 0,
    /**
     * The submitter a private comment is for; 0 for a comment to the whole course.
     */
    var commentsForSubmitterUid: Long = 0,
    var commentsFromPersonUid: Long = 0,
    var commentsDeleted: Boolean = false,
    var commentsDateTimeAdded: Long = 0,
)
