/*
 * Holds a CoursePermission with a Person and a PersonPicture from one row. Each embedded entity is
 * null when the row leaves all of its columns null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture

data class CoursePermissionAndListDetail(
    @Embedded
    var coursePermission: CoursePermission? = null,
    @Embedded
    var person: Person? = null,
    @Embedded
    var personPicture: PersonPicture? = null,
)
