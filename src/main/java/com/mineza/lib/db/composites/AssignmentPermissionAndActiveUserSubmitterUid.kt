/*
 * Holds one query row: the two permission flags default to false and the submitter uid defaults to
 * zero.
 */
package com.mineza.lib.db.composites

data class AssignmentPermissionAndActiveUserSubmitterUid(
    var canView: Boolean = false,
    var canModerate: Boolean = false,
    var activeUserSubmitterUid: Long = 0,
)
