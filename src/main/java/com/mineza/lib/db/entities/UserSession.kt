package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class UserSession(
    @PrimaryKey(autoGenerate = true)
    var usUid: Long = 0,
    var usPersonUid: Long = 0,
    var usLct: Long = 0,
)
