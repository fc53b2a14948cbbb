/*
 * Room entity for a site terms record per language, given both as a code string and as a Language
 * uid, with an active flag.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
open class SiteTerms {

    @PrimaryKey(autoGenerate = true)
    var sTermsUid: Long = 0

    var sTermsLct: Long = 0
    var sTermsLang: String? = null
    var sTermsLangUid: Long = 0
    var sTermsActive: Boolean = true

}
