/*
 * Room entity for one language-map value of an activity, keyed by the activity uid and an entry
 * hash, with a language code.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["almeActivityUid", "almeHash"])
data class ActivityLangMapEntry(
    var almeActivityUid: Long = 0,
    var almeHash: Long = 0,
    var almeLangCode: String? = null,
    var almeValue: String? = null,
    var almeAieHash: Long = 0,
    var almeLastMod: Long = 0,
)
