/*
 * Room entity tying a picture record to a content entry by uid, with a timestamp.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ContentEntryPicture(
    @PrimaryKey(autoGenerate = true)
    var cepUid: Long = 0,
    var cepContentEntryUid: Long = 0,
    var cepTimestamp: Long = 0,
)
