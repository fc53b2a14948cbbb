package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Open for subclassing. New entries are not public until publik is set to true.
 */
@Entity
@Serializable
open class ContentEntry {

    @PrimaryKey(autoGenerate = true)
    var contentEntryUid: Long = 0

    /**
     * True when the entry is visible to everyone.
     */
    var publik: Boolean = false

    var contentEntryLct: Long = 0

    var primaryLanguageUid: Long = 0

}
