/*
 * Room entity for a mark given on an assignment to a submitter by a marking person, each referred
 * to by uid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CourseAssignmentMark(
    @PrimaryKey(autoGenerate = true)
    var camUid: Long = 0,
    var camLct: Long = 0,
    var camAssignmentUid: Long = 0,
    var camSubmitterUid: Long = 0,
    var camMarkerPersonUid: Long = 0,
)
