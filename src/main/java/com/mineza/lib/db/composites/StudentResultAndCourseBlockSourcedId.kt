/*
 * Holds an embedded StudentResult plus a separate cbSourcedId string column from the same row.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.StudentResult

data class StudentResultAndCourseBlockSourcedId(
    @Embedded
    var studentResult: StudentResult? = null,
    var cbSourcedId: String? = null,
)
