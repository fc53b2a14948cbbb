/*
 * Implements CourseAssignmentSubmissionDao on top of a local _dao and a DoorDatabaseRepository.
 * Flow reads go through repoDaoFlowHelper.asRepoFlow with a pull block that names the remote
 * method. getLatestSubmissionForUserAsync pulls and then reads, and the remaining reads forward to
 * _dao untouched. Every write hands the DAO call, with the table name, to
 * _repo.withRepoChangeMonitor or its suspend form, and returns the DAO's result.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

/**
 * Repository over CourseAssignmentSubmissionDao: the reads the server serves pull first, the others read the
 * local DAO; writes run inside the change monitor for the "CourseAssignmentSubmission" table.
 */
class CourseAssignmentSubmissionDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CourseAssignmentSubmissionDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : CourseAssignmentSubmissionDao(), RepositoryDaoWithFlowHelper {

    /**
     * One helper per repository, shared by all three pulling flows.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    /**
     * The batch insert runs inside the suspend form of the monitor, as insertAsync does.
     */
    override suspend fun insertListAsync(entityList: List<CourseAssignmentSubmission>) =
        _repo.withRepoChangeMonitorAsync("CourseAssignmentSubmission") { _dao.insertListAsync(entityList) }

    /**
     * Paged reads forward to the local DAO with the arguments in the same order. Nothing is pulled
     * for them.
     */
    override fun getAllSubmissionsFromSubmitter(
        assignmentUid: Long, submitterUid: Long,
    ): PagingSource<Int, CourseAssignmentSubmission> = _dao.getAllSubmissionsFromSubmitter(assignmentUid, submitterUid)

    /**
     * Uses the same submitter filter as getLatestSubmissionForUserAsync, yet this flow only reads
     * locally and does not pull.
     */
    override fun getAllSubmissionsForUser(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentSubmission>> =
        _dao.getAllSubmissionsForUser(accountPersonUid, assignmentUid)

    override fun getAllSubmissionsFromSubmitterAsFlow(
        submitterUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentSubmission>> = repoDaoFlowHelper.asRepoFlow(
        _dao.getAllSubmissionsFromSubmitterAsFlow(submitterUid, assignmentUid)
    ) {
        // Sends both arguments under their parameter names, encoded with the repository's Json
        // configuration.
        _repo.pull(_db, _httpClient, "CourseAssignmentSubmissionDao/getAllSubmissionsFromSubmitterAsFlow") {
            jsonParameter(_repo.config.json, "submitterUid", submitterUid)
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
        }
    }

    override suspend fun getLatestSubmissionForUserAsync(
        accountPersonUid: Long, assignmentUid: Long,
    ): CourseAssignmentSubmission? {
        // The pull is awaited before the local query, so the local read runs only after the pull
        // has returned. If pull throws, the read is never reached.
        _repo.pull(_db, _httpClient, "CourseAssignmentSubmissionDao/getLatestSubmissionForUserAsync") {
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
        }
        return _dao.getLatestSubmissionForUserAsync(accountPersonUid, assignmentUid)
    }

    /**
     * The existence, count, status and no-submissions reads forward to the local DAO without
     * pulling, so they reflect only rows that are already stored.
     */
    override suspend fun doesUserHaveSubmissions(accountPersonUid: Long, assignmentUid: Long): Boolean =
        _dao.doesUserHaveSubmissions(accountPersonUid, assignmentUid)

    override suspend fun countFileSubmissionFromStudent(assignmentUid: Long, submitterUid: Long): Int =
        _dao.countFileSubmissionFromStudent(assignmentUid, submitterUid)

    override suspend fun countSubmissionsFromSubmitter(assignmentUid: Long, submitterUid: Long): Int =
        _dao.countSubmissionsFromSubmitter(assignmentUid, submitterUid)

    override fun getStatusOfAssignmentForSubmitter(assignmentUid: Long, submitterUid: Long): Flow<Int> =
        _dao.getStatusOfAssignmentForSubmitter(assignmentUid, submitterUid)

    override suspend fun findLastSubmissionFromStudent(
        submitterUid: Long, assignmentUid: Long,
    ): CourseAssignmentSubmission? = _dao.findLastSubmissionFromStudent(submitterUid, assignmentUid)

    override fun checkNoSubmissionsMade(assignmentUid: Long): Flow<Boolean> = _dao.checkNoSubmissionsMade(assignmentUid)

    override suspend fun checkNoSubmissionsMadeAsync(assignmentUid: Long): Boolean =
        _dao.checkNoSubmissionsMadeAsync(assignmentUid)

    override fun checkNoSubmissionsMadeFlow(assignmentUid: Long): Flow<Boolean> =
        _dao.checkNoSubmissionsMadeFlow(assignmentUid)

    override fun findByUidAsFlow(submissionUid: Long): Flow<CourseAssignmentSubmission?> =
        repoDaoFlowHelper.asRepoFlow(_dao.findByUidAsFlow(submissionUid)) {
            // Sends only the submission uid, matching the local query's single parameter.
            _repo.pull(_db, _httpClient, "CourseAssignmentSubmissionDao/findByUidAsFlow") { jsonParameter(_repo.config.json, "submissionUid", submissionUid) }
        }

    /**
     * Pulls with the account person and assignment, the same values that the local
     * casSubmitterPersonUid query binds.
     */
    override fun findByAssignmentUidAndAccountPersonUid(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentSubmission>> = repoDaoFlowHelper.asRepoFlow(
        _dao.findByAssignmentUidAndAccountPersonUid(accountPersonUid, assignmentUid)
    ) {
        _repo.pull(_db, _httpClient, "CourseAssignmentSubmissionDao/findByAssignmentUidAndAccountPersonUid") {
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
        }
    }

    /**
     * The monitor wraps the DAO insert and passes its Long back, so callers still get the insert's
     * result. No keys or times are set here.
     */
    override fun insert(entity: CourseAssignmentSubmission): Long =
        _repo.withRepoChangeMonitor("CourseAssignmentSubmission") { _dao.insert(entity) }

    override suspend fun insertAsync(entity: CourseAssignmentSubmission): Long =
        _repo.withRepoChangeMonitorAsync("CourseAssignmentSubmission") { _dao.insertAsync(entity) }

    override fun insertList(entityList: List<CourseAssignmentSubmission>) =
        _repo.withRepoChangeMonitor("CourseAssignmentSubmission") { _dao.insertList(entityList) }

    /**
     * Updates run in the same non-suspend monitor as insert and insertList, under the same table
     * name.
     */
    override fun update(entity: CourseAssignmentSubmission) =
        _repo.withRepoChangeMonitor("CourseAssignmentSubmission") { _dao.update(entity) }
}
