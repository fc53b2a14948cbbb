package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class XapiSessionEntity(
    @PrimaryKey(autoGenerate = true)
    var xseUid: Long = 0,
    var xseLastMod: Long = 0,
)
