/*
 * Holds a Message, a Person held as otherPerson, and a PersonPicture, all read from the same row;
 * each is null if all its columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Message
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture

data class MessageAndOtherPerson(
    @Embedded
    var message: Message? = null,
    @Embedded
    var otherPerson: Person? = null,
    @Embedded
    var personPicture: PersonPicture? = null,
)
