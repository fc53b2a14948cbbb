/*
 * Room entity for a person's session on a client node, with a status, a reason and an end time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserSession(
    @PrimaryKey(autoGenerate = true)
    var usUid: Long = 0,
    var usPersonUid: Long = 0,
    var usLct: Long = 0,
    var usClientNodeId: Long = 0,
    var usStatus: Int = 0,
    var usReason: Int = 0,
    var usEndTime: Long = 0,
)
