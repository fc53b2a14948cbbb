package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Why a person left a course; leavingReasonTitle is a text key.
 */
@Entity
@Serializable
data class LeavingReason(
    @PrimaryKey(autoGenerate = true)
    var leavingReasonUid: Long = 0,
    var leavingReasonTitle: String? = null,
    var leavingReasonLct: Long = 0,
) {
    /**
     * The keys are leavingReasonTitle values. Because the uids 1 to 4 are fixed, a preloaded
     * reason can be matched by uid without reading its title.
     */
    companion object {

        /**
         * The preloaded reasons: text key to fixed uid.
         */
        val FIXED_UIDS = mapOf(
            "moved" to 1L,
            "medical" to 2L,
            "transportation_problem" to 3L,
            "family_emergency" to 4L,
        )
    }
}
