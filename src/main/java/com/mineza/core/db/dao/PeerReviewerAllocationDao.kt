/*
 * Room DAO reading the peer reviewer allocations of a course's assignments.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.mineza.lib.db.entities.PeerReviewerAllocation

@Dao
abstract class PeerReviewerAllocationDao {

    /**
     * Allocations reach the course through ClazzAssignment; includeInactive true drops the
     * praActive filter.
     */
    @Query("""
        SELECT PeerReviewerAllocation.*
          FROM PeerReviewerAllocation
               JOIN ClazzAssignment ON caUid = praAssignmentUid
         WHERE caClazzUid = :clazzUid
           AND (:includeInactive OR praActive)
    """)
    abstract suspend fun getAllPeerReviewerAllocationsByClazzUid(
        clazzUid: Long,
        includeInactive: Boolean,
    ): List<PeerReviewerAllocation>

}
