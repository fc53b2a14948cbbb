/*
 * Room entity for an xAPI activity: its type, more-info link, interaction type and correct
 * response patterns. actUid is set by the caller.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ActivityEntity(
    @PrimaryKey
    var actUid: Long = 0,
    var actType: String? = null,
    var actMoreInfo: String? = null,
    var actInteractionType: Int = 0,
    var actCorrectResponsePatterns: String? = null,
    var actLct: Long = 0,
)
