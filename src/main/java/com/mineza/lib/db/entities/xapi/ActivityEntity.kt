package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ActivityEntity(
    @PrimaryKey
    var actUid: Long = 0,
    var actLct: Long = 0,
)
