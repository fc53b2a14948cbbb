package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.lib.db.composites.CourseGroupMemberAndName
import com.mineza.lib.db.composites.CourseGroupMemberAndPerson
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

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

    private inline fun <reified T> HttpRequestBuilder.jsonParameter(name: String, value: T) =
        parameter(name, _repo.config.json.encodeToString(serializer<T>(), value))

    override suspend fun findByCourseGroupSetAndClazz(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): List<CourseGroupMemberAndName> {
        pull("CourseGroupMemberDao/findByCourseGroupSetAndClazz") {
            setAndClazzParameters(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
        }
        return _dao.findByCourseGroupSetAndClazz(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
    }

    private fun HttpRequestBuilder.setAndClazzParameters(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ) {
        jsonParameter("cgsUid", cgsUid)
        jsonParameter("clazzUid", clazzUid)
        jsonParameter("time", time)
        jsonParameter("activeFilter", activeFilter)
        jsonParameter("accountPersonUid", accountPersonUid)
    }

    override suspend fun findByCourseGroupSetAndClazzAsFlowPersons(
        clazzUid: Long, cgsUid: Long,
    ): List<PersonAndPicture> =
        _dao.findByCourseGroupSetAndClazzAsFlowPersons(clazzUid, cgsUid)

    override suspend fun findByCourseGroupSetAndClazzAsFlowEnrolments(
        clazzUid: Long, cgsUid: Long,
    ): List<ClazzEnrolment> = _dao.findByCourseGroupSetAndClazzAsFlowEnrolments(clazzUid, cgsUid)

    override fun findByCourseGroupSetAndClazzAsFlow(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): Flow<List<CourseGroupMemberAndName>> = repoDaoFlowHelper.asRepoFlow(
        _dao.findByCourseGroupSetAndClazzAsFlow(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
    ) {
        pull("CourseGroupMemberDao/findByCourseGroupSetAndClazzAsFlow") {
            setAndClazzParameters(cgsUid, clazzUid, time, activeFilter, accountPersonUid)
        }
    }

    override suspend fun findByCourseGroupSetAndGroupNumAsync(
        courseGroupSetUid: Long, groupNum: Int, clazzUid: Long, assignmentUid: Long, accountPersonUid: Long,
    ): List<CourseGroupMemberAndPerson> {
        pull("CourseGroupMemberDao/findByCourseGroupSetAndGroupNumAsync") {
            jsonParameter("courseGroupSetUid", courseGroupSetUid)
            jsonParameter("groupNum", groupNum)
            jsonParameter("clazzUid", clazzUid)
            jsonParameter("assignmentUid", assignmentUid)
            jsonParameter("accountPersonUid", accountPersonUid)
        }
        return _dao.findByCourseGroupSetAndGroupNumAsync(courseGroupSetUid, groupNum, clazzUid, assignmentUid,
            accountPersonUid)
    }

    override suspend fun findByGroupSetUidAsync(groupSetUid: Long): List<CourseGroupMember> =
        _dao.findByGroupSetUidAsync(groupSetUid)
}
