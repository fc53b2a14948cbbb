/*
 * Serves CourseBlock reads by asking the server to send matching rows into the local database and
 * then querying the local DAO, so callers get local results that include what the server
 * delivered. Every override sends each of its arguments as a JSON parameter, keyed by a literal
 * string, to an endpoint named by another literal string. Suspend reads await _repo.pull before
 * the local query. Flow reads hand the local flow plus a pull lambda to repoDaoFlowHelper. The
 * paging source hands the local paging source plus a parameter builder to _repo.pullPaged.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.lib.db.composites.CourseBlockAndAssignment
import com.mineza.lib.db.composites.CourseBlockAndContent
import com.mineza.lib.db.composites.CourseBlockAndDisplayDetails
import com.mineza.lib.db.composites.CourseBlockAndEditEntities
import com.mineza.lib.db.composites.CourseBlockAndPicture
import com.mineza.lib.db.entities.CourseBlock
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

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

    /**
     * One helper per repository instance, built on the same _repo, through which every
     * Flow-returning override routes its pull; RepositoryDaoWithFlowHelper requires it.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    override fun findByUidAsyncAsFlow(uid: Long): Flow<CourseBlock?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAsyncAsFlow(uid)) {
            // The endpoint name and the key "uid" are literal strings, so renaming this method or
            // its parameter does not change what is sent.
            _repo.pull(_db, _httpClient, "CourseBlockDao/findByUidAsyncAsFlow") { jsonParameter(_repo.config.json, "uid", uid) }
        }

    override fun findByUidWithPictureAsFlow(uid: Long): Flow<CourseBlockAndPicture?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidWithPictureAsFlow(uid)) {
            _repo.pull(_db, _httpClient, "CourseBlockDao/findByUidWithPictureAsFlow") { jsonParameter(_repo.config.json, "uid", uid) }
        }

    /**
     * The pull is awaited first, so the local query sees the rows it wrote; if pull throws, the
     * local query is never reached and the exception goes to the caller.
     */
    override suspend fun findAllCourseBlockByClazzUidAsync(
        clazzUid: Long, includeInactive: Boolean,
    ): List<CourseBlockAndEditEntities> {
        _repo.pull(_db, _httpClient, "CourseBlockDao/findAllCourseBlockByClazzUidAsync") {
            jsonParameter(_repo.config.json, "clazzUid", clazzUid)
            jsonParameter(_repo.config.json, "includeInactive", includeInactive)
        }
        return _dao.findAllCourseBlockByClazzUidAsync(clazzUid, includeInactive)
    }

    /**
     * All five filter arguments are sent as well as applied locally, so the server is asked for
     * rows under the same filters the local query uses.
     */
    override fun findAllCourseBlockByClazzUidAsFlow(
        clazzUid: Long, includeInactive: Boolean, includeHidden: Boolean, hideUntilFilterTime: Long,
        accountPersonUid: Long,
    ): Flow<List<CourseBlockAndDisplayDetails>> = repoDaoFlowHelper.asRepoFlow(_dao.findAllCourseBlockByClazzUidAsFlow(
        clazzUid, includeInactive, includeHidden, hideUntilFilterTime, accountPersonUid)
    ) {
        _repo.pull(_db, _httpClient, "CourseBlockDao/findAllCourseBlockByClazzUidAsFlow") {
            jsonParameter(_repo.config.json, "clazzUid", clazzUid)
            jsonParameter(_repo.config.json, "includeInactive", includeInactive)
            jsonParameter(_repo.config.json, "includeHidden", includeHidden)
            jsonParameter(_repo.config.json, "hideUntilFilterTime", hideUntilFilterTime)
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
        }
    }

    /**
     * Unlike the flows, no pull lambda is given: pullPaged receives the local paging source and
     * only the block that adds parameters, and it makes the requests itself.
     */
    override fun findAllCourseBlockByClazzUidAsPagingSource(
        clazzUid: Long, collapseList: List<Long>, includeInactive: Boolean, includeHidden: Boolean,
        hideUntilFilterTime: Long, accountPersonUid: Long,
    ): PagingSource<Int, CourseBlockAndDisplayDetails> = _repo.pullPaged(
        _db, _httpClient, "CourseBlockDao/findAllCourseBlockByClazzUidAsPagingSource",
        _dao.findAllCourseBlockByClazzUidAsPagingSource(
            clazzUid, collapseList, includeInactive, includeHidden, hideUntilFilterTime, accountPersonUid),
    ) {
        jsonParameter(_repo.config.json, "clazzUid", clazzUid)
        // collapseList is a List<Long>, so it goes through the same JSON encoder as the scalar
        // arguments.
        jsonParameter(_repo.config.json, "collapseList", collapseList)
        jsonParameter(_repo.config.json, "includeInactive", includeInactive)
        jsonParameter(_repo.config.json, "includeHidden", includeHidden)
        jsonParameter(_repo.config.json, "hideUntilFilterTime", hideUntilFilterTime)
        jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
    }

    /**
     * Same local shape as findByUidAsyncAsFlow, but it sends the key "courseBlockUid" to its own
     * endpoint rather than "uid".
     */
    override fun findByUidAsFlow(courseBlockUid: Long): Flow<CourseBlock?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAsFlow(courseBlockUid)) {
            _repo.pull(_db, _httpClient, "CourseBlockDao/findByUidAsFlow") { jsonParameter(_repo.config.json, "courseBlockUid", courseBlockUid) }
        }

    /** The server serves this block under findCourseBlockAndClazzUidByDiscussionPostUid. */
    override suspend fun findCourseBlockByDiscussionPostUid(postUid: Long): CourseBlock? {
        _repo.pull(_db, _httpClient, "CourseBlockDao/findCourseBlockAndClazzUidByDiscussionPostUid") { jsonParameter(_repo.config.json, "postUid", postUid) }
        return _dao.findCourseBlockByDiscussionPostUid(postUid)
    }

    /**
     * Returns a Flow although its name has no AsFlow suffix, so it goes through repoDaoFlowHelper
     * like the other flows.
     */
    override fun findCourseBlockByAssignmentUid(assignmentUid: Long): Flow<CourseBlockAndAssignment?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findCourseBlockByAssignmentUid(assignmentUid)) {
            _repo.pull(_db, _httpClient, "CourseBlockDao/findCourseBlockByAssignmentUid") { jsonParameter(_repo.config.json, "assignmentUid", assignmentUid) }
        }

    /**
     * The pull sends both the sourcedId string and the account person, and the local lookup uses
     * both; null is returned when no local row matches after the pull.
     */
    override suspend fun findBySourcedId(sourcedId: String, accountPersonUid: Long): CourseBlock? {
        _repo.pull(_db, _httpClient, "CourseBlockDao/findBySourcedId") {
            jsonParameter(_repo.config.json, "sourcedId", sourcedId)
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
        }
        return _dao.findBySourcedId(sourcedId, accountPersonUid)
    }

    /**
     * The key "clazzUid" is the same one findAllCourseBlockByClazzUidAsync sends, but the endpoint
     * name differs, so the two are separate requests.
     */
    override fun findByClazzUidAsFlow(clazzUid: Long): Flow<List<CourseBlockAndContent>> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByClazzUidAsFlow(clazzUid)) {
            _repo.pull(_db, _httpClient, "CourseBlockDao/findByClazzUidAsFlow") { jsonParameter(_repo.config.json, "clazzUid", clazzUid) }
        }
}
