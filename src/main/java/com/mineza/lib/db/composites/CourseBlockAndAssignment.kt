/*
 * Holds the same two entities as ClazzAssignmentAndBlock in reverse order; each embedded value is
 * null when all its columns are.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.CourseBlock

data class CourseBlockAndAssignment(
    @Embedded
    var courseBlock: CourseBlock? = null,
    @Embedded
    var assignment: ClazzAssignment? = null,
)
