/*
 * Holiday calendar with a count of its entries, filled from a query result.
 */
package com.mineza.lib.db.entities

class HolidayCalendarWithNumEntries : HolidayCalendar() {

    var numEntries: Int = 0

}
