/*
 * Reads an enrolment, a person and a picture from one row. A picture whose columns are all null
 * leaves picture null rather than an empty PersonPicture.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture

data class ClazzEnrolmentAndPerson(
    @Embedded
    var enrolment: ClazzEnrolment? = null,
    @Embedded
    var person: Person? = null,
    @Embedded
    var picture: PersonPicture? = null,
)
