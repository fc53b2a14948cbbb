/*
 * Extends an enrolment row with the enrolled person's columns, embedded by Room.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded
import kotlinx.serialization.Serializable

@Serializable
class ClazzEnrolmentWithPerson : ClazzEnrolment() {

    @Embedded
    var person: Person? = null

}
