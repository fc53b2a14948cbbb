/*
 * Holds the same four embedded types as CourseBlockAndContent under different field names, with
 * the block read through courseBlock here. Any embedded part is null when every one of its columns
 * is null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ContentEntry
import com.mineza.lib.db.entities.ContentEntryPicture2
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture

data class CourseBlockAndDisplayDetails(
    @Embedded
    var courseBlock: CourseBlock? = null,
    @Embedded
    var courseBlockPicture: CourseBlockPicture? = null,
    @Embedded
    var contentEntry: ContentEntry? = null,
    @Embedded
    var contentEntryPicture2: ContentEntryPicture2? = null,
)
