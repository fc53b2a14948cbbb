/*
 * Holds a Person and a PersonPicture from a single row; either is null when all its columns are
 * null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture

data class PersonAndPicture(
    @Embedded
    var person: Person? = null,
    @Embedded
    var picture: PersonPicture? = null,
)
