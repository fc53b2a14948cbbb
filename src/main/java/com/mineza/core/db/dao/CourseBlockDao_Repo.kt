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
import com.mineza.lib.db.composites.CourseBlockAndAssignment
import com.mineza.lib.db.composites.CourseBlockAndContent
import com.mineza.lib.db.composites.CourseBlockAndDisplayDetails
import com.mineza.lib.db.composites.CourseBlockAndEditEntities
import com.mineza.lib.db.composites.CourseBlockAndPicture
import com.mineza.lib.db.entities.CourseBlock
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

/**
 * Repository over CourseBlockDao: every read pulls from the server first (flows as they are collected, the paging
 * source page by page), then answers from the local DAO.
 */
class CourseBlockDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CourseBlockDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : CourseBlockDao(), RepositoryDaoWithFlowHelper {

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

    override fun findByUidAsyncAsFlow(uid: Long): Flow<CourseBlock?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAsyncAsFlow(uid)) {
            pull("CourseBlockDao/findByUidAsyncAsFlow") { jsonParameter("uid", uid) }
        }

    override fun findByUidWithPictureAsFlow(uid: Long): Flow<CourseBlockAndPicture?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidWithPictureAsFlow(uid)) {
            pull("CourseBlockDao/findByUidWithPictureAsFlow") { jsonParameter("uid", uid) }
        }

    override suspend fun findAllCourseBlockByClazzUidAsync(
        clazzUid: Long, includeInactive: Boolean,
    ): List<CourseBlockAndEditEntities> {
        pull("CourseBlockDao/findAllCourseBlockByClazzUidAsync") {
            jsonParameter("clazzUid", clazzUid)
            jsonParameter("includeInactive", includeInactive)
        }
        return _dao.findAllCourseBlockByClazzUidAsync(clazzUid, includeInactive)
    }

    override fun findAllCourseBlockByClazzUidAsFlow(
        clazzUid: Long, includeInactive: Boolean, includeHidden: Boolean, hideUntilFilterTime: Long,
        accountPersonUid: Long,
    ): Flow<List<CourseBlockAndDisplayDetails>> = repoDaoFlowHelper.asRepoFlow(_dao.findAllCourseBlockByClazzUidAsFlow(
        clazzUid, includeInactive, includeHidden, hideUntilFilterTime, accountPersonUid)
    ) {
        pull("CourseBlockDao/findAllCourseBlockByClazzUidAsFlow") {
            jsonParameter("clazzUid", clazzUid)
            jsonParameter("includeInactive", includeInactive)
            jsonParameter("includeHidden", includeHidden)
            jsonParameter("hideUntilFilterTime", hideUntilFilterTime)
            jsonParameter("accountPersonUid", accountPersonUid)
        }
    }

    override fun findAllCourseBlockByClazzUidAsPagingSource(
        clazzUid: Long, collapseList: List<Long>, includeInactive: Boolean, includeHidden: Boolean,
        hideUntilFilterTime: Long, accountPersonUid: Long,
    ): PagingSource<Int, CourseBlockAndDisplayDetails> = pullPaged(
        "CourseBlockDao/findAllCourseBlockByClazzUidAsPagingSource",
        _dao.findAllCourseBlockByClazzUidAsPagingSource(
            clazzUid, collapseList, includeInactive, includeHidden, hideUntilFilterTime, accountPersonUid),
    ) {
        jsonParameter("clazzUid", clazzUid)
        jsonParameter("collapseList", collapseList)
        jsonParameter("includeInactive", includeInactive)
        jsonParameter("includeHidden", includeHidden)
        jsonParameter("hideUntilFilterTime", hideUntilFilterTime)
        jsonParameter("accountPersonUid", accountPersonUid)
    }

    override fun findByUidAsFlow(courseBlockUid: Long): Flow<CourseBlock?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAsFlow(courseBlockUid)) {
            pull("CourseBlockDao/findByUidAsFlow") { jsonParameter("courseBlockUid", courseBlockUid) }
        }

    /** The server serves this block under findCourseBlockAndClazzUidByDiscussionPostUid. */
    override suspend fun findCourseBlockByDiscussionPostUid(postUid: Long): CourseBlock? {
        pull("CourseBlockDao/findCourseBlockAndClazzUidByDiscussionPostUid") { jsonParameter("postUid", postUid) }
        return _dao.findCourseBlockByDiscussionPostUid(postUid)
    }

    override fun findCourseBlockByAssignmentUid(assignmentUid: Long): Flow<CourseBlockAndAssignment?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findCourseBlockByAssignmentUid(assignmentUid)) {
            pull("CourseBlockDao/findCourseBlockByAssignmentUid") { jsonParameter("assignmentUid", assignmentUid) }
        }

    override suspend fun findBySourcedId(sourcedId: String, accountPersonUid: Long): CourseBlock? {
        pull("CourseBlockDao/findBySourcedId") {
            jsonParameter("sourcedId", sourcedId)
            jsonParameter("accountPersonUid", accountPersonUid)
        }
        return _dao.findBySourcedId(sourcedId, accountPersonUid)
    }

    override fun findByClazzUidAsFlow(clazzUid: Long): Flow<List<CourseBlockAndContent>> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByClazzUidAsFlow(clazzUid)) {
            pull("CourseBlockDao/findByClazzUidAsFlow") { jsonParameter("clazzUid", clazzUid) }
        }
}
