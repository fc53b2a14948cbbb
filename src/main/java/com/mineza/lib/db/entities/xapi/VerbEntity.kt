/*
 * Room entity for an xAPI verb with its URL id, a deleted flag and a change time.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VerbEntity(
    @PrimaryKey
    var verbUid: Long = 0,
    var verbUrlId: String? = null,
    var verbDeleted: Boolean = false,
    var verbLct: Long = 0,
)
