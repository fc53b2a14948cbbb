/*
 * Combines four embedded entities and a plain submitterUid from one query row. Room reads each
 * entity's columns by name and leaves that embedded entity null when all of its columns are null
 * in the row.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture
import com.mineza.lib.db.entities.CourseGroupSet

data class ClazzAssignmentCourseBlockAndSubmitterUid(
    @Embedded
    var clazzAssignment: ClazzAssignment? = null,
    @Embedded
    var courseBlock: CourseBlock? = null,
    @Embedded
    var courseBlockPicture: CourseBlockPicture? = null,
    @Embedded
    var courseGroupSet: CourseGroupSet? = null,
    var submitterUid: Long = 0,
)
