package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class EnrolmentRequest(
    @PrimaryKey(autoGenerate = true)
    var erUid: Long = 0,
    var erLastModified: Long = 0,
)
