/*
 * Room entity assigning one submitter to review another submitter's work on an assignment, with an
 * active flag.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class PeerReviewerAllocation(
    @PrimaryKey(autoGenerate = true)
    var praUid: Long = 0,
    var praLct: Long = 0,
    var praAssignmentUid: Long = 0,
    var praMarkerSubmitterUid: Long = 0,
    var praToMarkerSubmitterUid: Long = 0,
    var praActive: Boolean = true,
)
