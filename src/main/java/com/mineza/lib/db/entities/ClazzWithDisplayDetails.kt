/*
 * Extends Clazz with serializable display fields: optional calendar, terminology and picture, plus
 * head counts.
 */
package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

@Serializable
class ClazzWithDisplayDetails : Clazz() {

    var clazzHolidayCalendar: HolidayCalendar? = null

    var terminology: CourseTerminology? = null

    var coursePicture: CoursePicture? = null

    /**
     * Counts default to 0, not null, when unset.
     */
    var numStudents: Int = 0

    var numTeachers: Int = 0
}
