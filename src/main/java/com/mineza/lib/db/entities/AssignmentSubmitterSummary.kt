package com.mineza.lib.db.entities

/**
 * One submitter (a student, or a group) of an assignment, as listed to markers.
 */
data class AssignmentSubmitterSummary(
    var submitterUid: Long = 0,
    var name: String? = null,
    var pictureUri: String? = null,
)
