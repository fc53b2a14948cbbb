package com.mineza.lib.db.entities

/**
 * A parent who must still be enrolled in course clazzUid (where their child is enrolled).
 */
data class ParentEnrolmentRequired(
    var parentPersonUid: Long = 0,
    var clazzUid: Long = 0,
)
