/*
 * Serves ClazzAssignmentDao reads on a client, combining server pulls with the local database. A
 * pulling method calls _repo.pull or _repo.pullPaged with an endpoint name of the form
 * "ClazzAssignmentDao/<method>" and a block that adds each argument as a JSON parameter encoded
 * with _repo.config.json. The result always comes from _dao. The suspend reads let the pull return
 * before querying locally. The two Flow reads pass the local Flow and a pull lambda to
 * repoDaoFlowHelper. Methods with no pull see only rows already stored.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.lib.db.composites.ClazzAssignmentAndBlock
import com.mineza.lib.db.composites.ClazzAssignmentCourseBlockAndSubmitterUid
import com.mineza.lib.db.entities.AssignmentSubmitterSummary
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.PeerReviewerAllocation
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

/**
 * Repository over ClazzAssignmentDao: the reads the server serves pull first (the submitter list page by page),
 * the others read the local DAO, which those pulls fill.
 */
class ClazzAssignmentDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ClazzAssignmentDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : ClazzAssignmentDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built once from _repo and required by RepositoryDaoWithFlowHelper; both Flow methods route
     * their pulls through it.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    /**
     * The local PagingSource from _dao is built first and handed to pullPaged together with the
     * endpoint name and a parameter block. What is returned is whatever pullPaged wraps around it.
     */
    override fun getAssignmentSubmitterSummaryListForAssignment(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String, searchText: String, sortOption: Int,
    ): PagingSource<Int, AssignmentSubmitterSummary> = _repo.pullPaged(
        _db, _httpClient, "ClazzAssignmentDao/getAssignmentSubmitterSummaryListForAssignment",
        _dao.getAssignmentSubmitterSummaryListForAssignment(
            assignmentUid, clazzUid, accountPersonUid, group, searchText, sortOption),
    ) {
        // Each key string repeats its parameter name, and all six arguments are sent, including
        // searchText and sortOption. Changing a key string changes the request the endpoint
        // receives even though the Kotlin call stays the same.
        jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
        jsonParameter(_repo.config.json, "clazzUid", clazzUid)
        jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
        jsonParameter(_repo.config.json, "group", group)
        jsonParameter(_repo.config.json, "searchText", searchText)
        jsonParameter(_repo.config.json, "sortOption", sortOption)
    }

    /**
     * The local read starts only after pull returns, so the row can include what the pull stored.
     * If pull throws, the exception leaves this method and no local read happens.
     */
    override suspend fun findByUidAsync(uid: Long): ClazzAssignment? {
        _repo.pull(_db, _httpClient, "ClazzAssignmentDao/findByUidAsync") { jsonParameter(_repo.config.json, "uid", uid) }
        return _dao.findByUidAsync(uid)
    }

    /**
     * No pull here: the list holds only what is already in the local tables and is empty if
     * nothing has stored matching rows yet.
     */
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
     * The local Flow is created immediately and passed to asRepoFlow with a lambda that performs
     * the pull; repoDaoFlowHelper decides when that lambda runs.
     */
    override fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<ClazzAssignment?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAndClazzUidAsFlow(uid, clazzUid)) {
            _repo.pull(_db, _httpClient, "ClazzAssignmentDao/findByUidAndClazzUidAsFlow") {
                jsonParameter(_repo.config.json, "uid", uid)
                jsonParameter(_repo.config.json, "clazzUid", clazzUid)
            }
        }

    /**
     * Same pull-then-read order as findByUidAsync, but against its own endpoint name.
     */
    override suspend fun findByUidWithBlockAsync(uid: Long): ClazzAssignmentAndBlock? {
        _repo.pull(_db, _httpClient, "ClazzAssignmentDao/findByUidWithBlockAsync") { jsonParameter(_repo.config.json, "uid", uid) }
        return _dao.findByUidWithBlockAsync(uid)
    }

    /**
     * The same three arguments go to the local Flow and to the pull, which is sent to the endpoint
     * named after this method.
     */
    override fun findAssignmentCourseBlockAndSubmitterUidAsFlow(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long,
    ): Flow<ClazzAssignmentCourseBlockAndSubmitterUid?> = repoDaoFlowHelper.asRepoFlow(
        _dao.findAssignmentCourseBlockAndSubmitterUidAsFlow(assignmentUid, clazzUid, accountPersonUid)
    ) {
        _repo.pull(_db, _httpClient, "ClazzAssignmentDao/findAssignmentCourseBlockAndSubmitterUidAsFlow") {
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
            jsonParameter(_repo.config.json, "clazzUid", clazzUid)
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
        }
    }

    /**
     * This method and the one after it have no pull and answer from local rows only.
     */
    override suspend fun findEnrolmentsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<ClazzEnrolment> = _dao.findEnrolmentsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)

    override suspend fun findPeerReviewerAllocationsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<PeerReviewerAllocation> =
        _dao.findPeerReviewerAllocationsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
}
