/*
 * Room entity for one version of a content entry, linked by cevContentEntryUid and keyed by a
 * generated uid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ContentEntryVersion(
    @PrimaryKey(autoGenerate = true)
    var cevUid: Long = 0,
    var cevContentEntryUid: Long = 0,
    var cevLct: Long = 0,
)
