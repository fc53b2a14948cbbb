/*
 * Room entity for a language: its name, its ISO 639-1 and 639-2 codes, an active flag and change
 * time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class Language(
    @PrimaryKey(autoGenerate = true)
    var langUid: Long = 0,
    var name: String? = null,
    var iso6391: String? = null,
    var iso6392: String? = null,
    var languageActive: Boolean = true,
    var langLct: Long = 0,
)
