package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["almeActivityUid", "almeHash"])
data class ActivityLangMapEntry(
    var almeActivityUid: Long = 0,
    var almeHash: Long = 0,
    var almeLastMod: Long = 0,
)
