package com.mineza.lib.db.entities

import androidx.room.Embedded
import kotlinx.serialization.Serializable

/**
 * A ClazzEnrolment bundled with its LeavingReason and time zone.
 */
@Serializable
class ClazzEnrolmentWithLeavingReason : ClazzEnrolment(){

    /**
     * Room reads LeavingReason's columns inline; null when they're all null.
     */
    @Embedded
    var leavingReason: LeavingReason? = null

    var timeZone: String? = null

}
