/*
 * Holds a CourseBlock and a CourseBlockPicture from one row; picture is null when all of its
 * columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture

data class CourseBlockAndPicture(
    @Embedded
    var block: CourseBlock? = null,
    @Embedded
    var picture: CourseBlockPicture? = null,
)
