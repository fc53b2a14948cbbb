/*
 * Adds a serializable attendance value, zero by default, to the inherited enrolment-with-class
 * record.
 */
package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

@Serializable
class ClazzEnrolmentWithClazzAndAttendance : ClazzEnrolmentWithClazz() {

    var attendance: Float = 0f


}
