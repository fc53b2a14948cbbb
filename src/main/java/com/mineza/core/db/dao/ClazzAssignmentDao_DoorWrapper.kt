/*
 * Implements ClazzAssignmentDao by forwarding each call to the wrapped _dao with the same
 * arguments in the same order and returning its result unchanged. No method here alters an
 * argument, assigns a key, sets a timestamp or reads _db. Nulls, empty lists and errors are
 * therefore exactly those of the wrapped DAO. Paged and Flow results are the objects _dao builds,
 * so their loading and re-emission behave as the wrapped DAO defines them.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.ClazzAssignmentAndBlock
import com.mineza.lib.db.composites.ClazzAssignmentCourseBlockAndSubmitterUid
import com.mineza.lib.db.entities.AssignmentSubmitterSummary
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.PeerReviewerAllocation
import kotlinx.coroutines.flow.Flow

/**
 * ClazzAssignmentDao has only reads, which pass straight through.
 */
class ClazzAssignmentDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ClazzAssignmentDao,
) : ClazzAssignmentDao() {

    /**
     * The PagingSource returned is the one _dao creates. Filtering by group and searchText and
     * ordering by sortOption all happen inside that query, with the values handed over untouched.
     */
    override fun getAssignmentSubmitterSummaryListForAssignment(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String, searchText: String, sortOption: Int,
    ): PagingSource<Int, AssignmentSubmitterSummary> = _dao.getAssignmentSubmitterSummaryListForAssignment(
        assignmentUid, clazzUid, accountPersonUid, group, searchText, sortOption)

    /**
     * Yields null whenever the wrapped DAO finds no assignment for uid; no fallback or default is
     * supplied here.
     */
    override suspend fun findByUidAsync(uid: Long): ClazzAssignment? = _dao.findByUidAsync(uid)

    override suspend fun getCourseGroupMembersByAssignmentUid(assignmentUid: Long): List<CourseGroupMember> =
        _dao.getCourseGroupMembersByAssignmentUid(assignmentUid)

    override suspend fun getAssignmentSubmissionsByAssignmentUid(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String,
    ): List<CourseAssignmentSubmission> =
        _dao.getAssignmentSubmissionsByAssignmentUid(assignmentUid, clazzUid, accountPersonUid, group)

    override suspend fun getAssignmentMarksByAssignmentUid(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String,
    ): List<CourseAssignmentMark> =
        _dao.getAssignmentMarksByAssignmentUid(assignmentUid, clazzUid, accountPersonUid, group)

    override suspend fun getPeerReviewerAllocationsByAssignmentUid(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long,
    ): List<PeerReviewerAllocation> =
        _dao.getPeerReviewerAllocationsByAssignmentUid(assignmentUid, clazzUid, accountPersonUid)

    override suspend fun findCourseGroupMembersByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<CourseGroupMember> = _dao.findCourseGroupMembersByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)

    /**
     * The wrapped DAO's Flow is returned as is rather than collected, so every collector
     * subscribes to that Flow directly and sees its emissions.
     */
    override fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<ClazzAssignment?> =
        _dao.findByUidAndClazzUidAsFlow(uid, clazzUid)

    override suspend fun findByUidWithBlockAsync(uid: Long): ClazzAssignmentAndBlock? =
        _dao.findByUidWithBlockAsync(uid)

    override fun findAssignmentCourseBlockAndSubmitterUidAsFlow(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long,
    ): Flow<ClazzAssignmentCourseBlockAndSubmitterUid?> =
        _dao.findAssignmentCourseBlockAndSubmitterUidAsFlow(assignmentUid, clazzUid, accountPersonUid)

    override suspend fun findEnrolmentsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<ClazzEnrolment> = _dao.findEnrolmentsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)

    override suspend fun findPeerReviewerAllocationsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<PeerReviewerAllocation> =
        _dao.findPeerReviewerAllocationsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
}
