/*
 * Room entity for a named calendar of holidays; Holiday rows point to it through
 * holHolidayCalendarUid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
open class HolidayCalendar {

    @PrimaryKey(autoGenerate = true)
    var umCalendarUid: Long = 0

    var umCalendarLct: Long = 0

    var umCalendarName: String? = null

    /**
     * Marks whether the calendar is in use.
     */
    var umCalendarActive: Boolean = true

}
