/*
 * Pulls from the server before answering the two members-by-set reads and the group-number read,
 * then queries the local DAO with the same arguments. The suspend list and the Flow share
 * setAndClazzParameters, so both send the same five keys, each to its own endpoint name. The
 * Flow's pull runs through repoDaoFlowHelper.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.lib.db.composites.CourseGroupMemberAndName
import com.mineza.lib.db.composites.CourseGroupMemberAndPerson
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.flow.Flow

/**
 * Repository over CourseGroupMemberDao: the reads the server serves pull first; the persons and enrolments that
 * it sends with them, and the members of a set, are read locally.
 */
class CourseGroupMemberDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CourseGroupMemberDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : CourseGroupMemberDao(), RepositoryDaoWithFlowHelper {

    /**
     * Shared by every Flow override; RepositoryDaoWithFlowHelper requires it.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    override suspend fun findByCourseGroupSetAndClazz(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): List<CourseGroupMemberAndName> {
        // Awaited before the local query so the returned list includes rows the pull wrote; an
        // exception from pull reaches the caller without a local read.
        _repo.pull(_db, _httpClient, "CourseGroupMemberDao/findByCourseGroupSetAndClazz") {
            setAndClazzParameters(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
        }
        return _dao.findByCourseGroupSetAndClazz(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
    }

    /**
     * An extension on HttpRequestBuilder so it can run inside pull's request block. Any parameter
     * added to the members-by-set queries must be added here for both endpoints to send it.
     */
    private fun HttpRequestBuilder.setAndClazzParameters(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ) {
        jsonParameter(_repo.config.json, "cgsUid", cgsUid)
        jsonParameter(_repo.config.json, "clazzUid", clazzUid)
        jsonParameter(_repo.config.json, "time", time)
        jsonParameter(_repo.config.json, "activeFilter", activeFilter)
        jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
    }

    /**
     * No pull: the result holds only rows already in the local database.
     */
    override suspend fun findByCourseGroupSetAndClazzAsFlowPersons(
        clazzUid: Long, cgsUid: Long,
    ): List<PersonAndPicture> =
        _dao.findByCourseGroupSetAndClazzAsFlowPersons(clazzUid, cgsUid)

    override suspend fun findByCourseGroupSetAndClazzAsFlowEnrolments(
        clazzUid: Long, cgsUid: Long,
    ): List<ClazzEnrolment> = _dao.findByCourseGroupSetAndClazzAsFlowEnrolments(clazzUid, cgsUid)

    /**
     * Wraps the local Flow; the pull lambda goes to repoDaoFlowHelper, which decides when it runs.
     */
    override fun findByCourseGroupSetAndClazzAsFlow(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): Flow<List<CourseGroupMemberAndName>> = repoDaoFlowHelper.asRepoFlow(
        _dao.findByCourseGroupSetAndClazzAsFlow(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
    ) {
        _repo.pull(_db, _httpClient, "CourseGroupMemberDao/findByCourseGroupSetAndClazzAsFlow") {
            setAndClazzParameters(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
        }
    }

    override suspend fun findByCourseGroupSetAndGroupNumAsync(
        courseGroupSetUid: Long, groupNum: Int, clazzUid: Long, assignmentUid: Long, accountPersonUid: Long,
    ): List<CourseGroupMemberAndPerson> {
        _repo.pull(_db, _httpClient, "CourseGroupMemberDao/findByCourseGroupSetAndGroupNumAsync") {
            jsonParameter(_repo.config.json, "courseGroupSetUid", courseGroupSetUid)
            // groupNum is an Int, encoded by the same JSON config as the Long arguments.
            jsonParameter(_repo.config.json, "groupNum", groupNum)
            jsonParameter(_repo.config.json, "clazzUid", clazzUid)
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
        }
        // All five arguments reach the local query unchanged, after the pull has finished.
        return _dao.findByCourseGroupSetAndGroupNumAsync(courseGroupSetUid, groupNum, clazzUid, assignmentUid,
            accountPersonUid)
    }

    /**
     * Local only: set members not yet in the local database are missing from the result.
     */
    override suspend fun findByGroupSetUidAsync(groupSetUid: Long): List<CourseGroupMember> =
        _dao.findByGroupSetUidAsync(groupSetUid)
}
