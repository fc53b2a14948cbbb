package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class Comments(
    @PrimaryKey(autoGenerate = true)
    var commentsUid: Long = 0,
    var commentsLct: Long = 0,
)
