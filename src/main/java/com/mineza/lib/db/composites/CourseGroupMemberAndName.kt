/*
 * Holds an embedded group member plus name and personUid columns, and personUid defaults to zero.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.CourseGroupMember

data class CourseGroupMemberAndName(
    @Embedded
    var cgm: CourseGroupMember? = null,
    var name: String? = null,
    var personUid: Long = 0,
)
