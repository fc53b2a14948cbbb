/*
 * Holds a CoursePermission and a ClazzEnrolment read from the same row; either side is null if all
 * its columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CoursePermission

data class CoursePermissionAndEnrolment(
    @Embedded
    var coursePermission: CoursePermission? = null,
    @Embedded
    var clazzEnrolment: ClazzEnrolment? = null,
)
