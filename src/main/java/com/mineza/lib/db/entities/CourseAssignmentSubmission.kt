package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CourseAssignmentSubmission(
    @PrimaryKey(autoGenerate = true)
    var casUid: Long = 0,
    var casTimestamp: Long = 0,
)
