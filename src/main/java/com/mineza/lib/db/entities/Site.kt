/*
 * Room entity for the site row, holding authSalt and a change time under a generated uid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class Site(
    @PrimaryKey(autoGenerate = true)
    var siteUid: Long = 0,
    var siteLct: Long = 0,
    var authSalt: String? = null,
)
