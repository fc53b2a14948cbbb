/*
 * Holds a group member and a Person from one row; each is null when all of its columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.Person

data class CourseGroupMemberAndPerson(
    @Embedded
    var courseGroupMember: CourseGroupMember? = null,
    @Embedded
    var person: Person? = null,
)
