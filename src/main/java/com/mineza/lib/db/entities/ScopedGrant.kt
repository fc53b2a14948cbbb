/*
 * Room and serializable entity holding only a generated uid and a change time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ScopedGrant(
    @PrimaryKey(autoGenerate = true)
    var sgUid: Long = 0,
    var sgLct: Long = 0,
)
