/*
 * Room entity for one language-map display string of a verb, keyed by the verb uid and a language
 * hash.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["vlmeVerbUid", "vlmeLangHash"])
data class VerbLangMapEntry(
    var vlmeVerbUid: Long = 0,
    var vlmeLangHash: Long = 0,
    var vlmeLangCode: String? = null,
    var vlmeEntryString: String? = null,
    var vlmeLastModified: Long = 0,
)
