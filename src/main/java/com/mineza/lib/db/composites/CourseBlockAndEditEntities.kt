/*
 * Reads five embedded entities from a single row: a block, a block picture, a content entry, a
 * Language held as contentEntryLang, and an assignment. Each is set on its own and is null when
 * all of its columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ContentEntry
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture
import com.mineza.lib.db.entities.Language

data class CourseBlockAndEditEntities(
    @Embedded
    var courseBlock: CourseBlock? = null,
    @Embedded
    var courseBlockPicture: CourseBlockPicture? = null,
    @Embedded
    var contentEntry: ContentEntry? = null,
    @Embedded
    var contentEntryLang: Language? = null,
    @Embedded
    var assignment: ClazzAssignment? = null,
)
