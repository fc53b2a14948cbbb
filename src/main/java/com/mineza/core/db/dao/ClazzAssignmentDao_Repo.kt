package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.replicateHttpRequestOrThrow
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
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
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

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

    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    private suspend fun pull(repoPath: String, params: HttpRequestBuilder.() -> Unit) {
        _repo.replicateHttpRequestCatchAndLog(repoPath) {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, repoPath)
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                params()
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
    }

    /** Pages come from [source]; each load first pulls the same page of [repoPath] from the server. */
    private fun <T : Any> pullPaged(
        repoPath: String, source: PagingSource<Int, T>, params: HttpRequestBuilder.() -> Unit,
    ): PagingSource<Int, T> = DoorRepositoryReplicatePullPagingSource(_repo, repoPath, source) { loadParams ->
        _repo.replicateHttpRequestOrThrow(repoPath) {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, repoPath)
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                params()
                pagingSourceLoadParameters(_repo.config.json, serializer<Int?>(), loadParams)
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            _response.endOfPaginationReached()
        }
    }

    private inline fun <reified T> HttpRequestBuilder.jsonParameter(name: String, value: T) =
        parameter(name, _repo.config.json.encodeToString(serializer<T>(), value))

    override fun getAssignmentSubmitterSummaryListForAssignment(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long, group: String, searchText: String, sortOption: Int,
    ): PagingSource<Int, AssignmentSubmitterSummary> = pullPaged(
        "ClazzAssignmentDao/getAssignmentSubmitterSummaryListForAssignment",
        _dao.getAssignmentSubmitterSummaryListForAssignment(
            assignmentUid, clazzUid, accountPersonUid, group, searchText, sortOption),
    ) {
        jsonParameter("assignmentUid", assignmentUid)
        jsonParameter("clazzUid", clazzUid)
        jsonParameter("accountPersonUid", accountPersonUid)
        jsonParameter("group", group)
        jsonParameter("searchText", searchText)
        jsonParameter("sortOption", sortOption)
    }

    override suspend fun findByUidAsync(uid: Long): ClazzAssignment? {
        pull("ClazzAssignmentDao/findByUidAsync") { jsonParameter("uid", uid) }
        return _dao.findByUidAsync(uid)
    }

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

    override fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<ClazzAssignment?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAndClazzUidAsFlow(uid, clazzUid)) {
            pull("ClazzAssignmentDao/findByUidAndClazzUidAsFlow") {
                jsonParameter("uid", uid)
                jsonParameter("clazzUid", clazzUid)
            }
        }

    override suspend fun findByUidWithBlockAsync(uid: Long): ClazzAssignmentAndBlock? {
        pull("ClazzAssignmentDao/findByUidWithBlockAsync") { jsonParameter("uid", uid) }
        return _dao.findByUidWithBlockAsync(uid)
    }

    override fun findAssignmentCourseBlockAndSubmitterUidAsFlow(
        assignmentUid: Long, clazzUid: Long, accountPersonUid: Long,
    ): Flow<ClazzAssignmentCourseBlockAndSubmitterUid?> = repoDaoFlowHelper.asRepoFlow(
        _dao.findAssignmentCourseBlockAndSubmitterUidAsFlow(assignmentUid, clazzUid, accountPersonUid)
    ) {
        pull("ClazzAssignmentDao/findAssignmentCourseBlockAndSubmitterUidAsFlow") {
            jsonParameter("assignmentUid", assignmentUid)
            jsonParameter("clazzUid", clazzUid)
            jsonParameter("accountPersonUid", accountPersonUid)
        }
    }

    override suspend fun findEnrolmentsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<ClazzEnrolment> = _dao.findEnrolmentsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)

    override suspend fun findPeerReviewerAllocationsByPersonUidAndAssignmentUid(
        assignmentUid: Long, accountPersonUid: Long,
    ): List<PeerReviewerAllocation> =
        _dao.findPeerReviewerAllocationsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
}
