/*
 * Attendance record with the person's columns embedded by Room in the same query result.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded

class ClazzLogAttendanceRecordWithPerson : ClazzLogAttendanceRecord() {

    @Embedded
    var person: Person? = null

}
