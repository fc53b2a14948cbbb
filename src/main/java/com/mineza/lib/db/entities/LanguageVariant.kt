/*
 * Room entity for a language variant identified by a country code.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LanguageVariant(
    @PrimaryKey(autoGenerate = true)
    var langVariantUid: Long = 0,
    var countryCode: String? = null,
    var langVariantLct: Long = 0,
)
