/*
 * Holds a mark embedded from the row, together with the marker's first and last names as nullable
 * strings.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.CourseAssignmentMark

data class CourseAssignmentMarkAndMarkerName(
    @Embedded
    var courseAssignmentMark: CourseAssignmentMark? = null,
    var markerFirstNames: String? = null,
    var markerLastName: String? = null,
)
