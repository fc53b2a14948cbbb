/*
 * Subclasses PeerReviewerAllocationDao and delegates to a wrapped instance; as nothing is inserted
 * or updated, it assigns no keys and stamps no times.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.entities.PeerReviewerAllocation

/**
 * PeerReviewerAllocationDao has only a read, which passes straight through.
 */
class PeerReviewerAllocationDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: PeerReviewerAllocationDao,
) : PeerReviewerAllocationDao() {

    /**
     * Arguments go to the wrapped DAO unchanged.
     */
    override suspend fun getAllPeerReviewerAllocationsByClazzUid(
        clazzUid: Long, includeInactive: Boolean,
    ): List<PeerReviewerAllocation> = _dao.getAllPeerReviewerAllocationsByClazzUid(clazzUid, includeInactive)
}
