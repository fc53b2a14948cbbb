package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A person's membership of a course in a role, from the date joined until the date left.
 */
@Entity
@Serializable
open class ClazzEnrolment {

    /**
     * Room generates the key when an enrolment is inserted with 0.
     */
    @PrimaryKey(autoGenerate = true)
    var clazzEnrolmentUid: Long = 0

    var clazzEnrolmentPersonUid: Long = 0

    var clazzEnrolmentClazzUid: Long = 0

    /**
     * While dateLeft is still Long.MAX_VALUE, a test dateJoined <= t < dateLeft holds for every
     * time t from joining onward.
     */
    var clazzEnrolmentDateJoined: Long = 0

    /**
     * Long.MAX_VALUE while the person has not left.
     */
    var clazzEnrolmentDateLeft: Long = Long.MAX_VALUE

    var clazzEnrolmentRole: Int = 0

    /**
     * A new enrolment starts active.
     */
    var clazzEnrolmentActive: Boolean = true

    var clazzEnrolmentLeavingReasonUid: Long = 0
    var clazzEnrolmentInviteUid: Long = 0

    var clazzEnrolmentLct: Long = 0

}
