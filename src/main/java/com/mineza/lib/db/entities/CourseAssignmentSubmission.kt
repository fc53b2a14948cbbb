/*
 * Room entity for one submission to an assignment: the submitter uid, the person who sent it, a
 * timestamp and a file URI.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CourseAssignmentSubmission(
    @PrimaryKey(autoGenerate = true)
    var casUid: Long = 0,
    var casTimestamp: Long = 0,
    var casAssignmentUid: Long = 0,
    /**
     * The submitting student's uid, or the group number for a group assignment.
     */
    var casSubmitterUid: Long = 0,
    var casSubmitterPersonUid: Long = 0,
    var casFileUri: String? = null,
) {
    /**
     * Submission status codes, ordered from not yet submitted (0) through submitted (1) to marked
     * (2).
     */
    companion object {
        const val NOT_SUBMITTED = 0
        const val SUBMITTED = 1
        const val MARKED = 2
    }
}
