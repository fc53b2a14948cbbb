package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One holiday entry of a HolidayCalendar.
 */
@Entity
data class Holiday(
    @PrimaryKey(autoGenerate = true)
    var holUid: Long = 0,
    var holHolidayCalendarUid: Long = 0,
)
