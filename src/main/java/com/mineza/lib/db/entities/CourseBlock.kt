package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CourseBlock(
    @PrimaryKey(autoGenerate = true)
    var cbUid: Long = 0,
    var cbLct: Long = 0,
)
