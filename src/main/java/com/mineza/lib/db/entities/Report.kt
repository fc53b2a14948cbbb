/*
 * Room entity for a report owned by a person, with a title, a template flag and an inactive flag.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Report(
    @PrimaryKey(autoGenerate = true)
    var reportUid: Long = 0,
    var reportLct: Long = 0,
    var reportOwnerUid: Long = 0,
    var reportTitle: String? = null,
    var reportIsTemplate: Boolean = false,
    var reportInactive: Boolean = false,
)
