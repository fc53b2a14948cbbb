/*
 * Reads a Person, a PersonPicture and a ClazzLogAttendanceRecord from one row. The record and the
 * picture are separate embedded objects, each null when all of its columns are null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture

data class PersonAndClazzLogAttendanceRecord(
    @Embedded
    var person: Person? = null,
    @Embedded
    var personPicture: PersonPicture? = null,
    @Embedded
    var attendanceRecord: ClazzLogAttendanceRecord? = null,
)
