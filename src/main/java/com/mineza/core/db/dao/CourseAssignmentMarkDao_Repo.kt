package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.lib.db.composites.CourseAssignmentMarkAndMarkerName
import com.mineza.lib.db.composites.PersonAndPicture
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.serializer

/**
 * Repository over CourseAssignmentMarkDao: the two flows pull from the server as they are collected; the marker
 * persons are read locally (the server sends them with the submitter's marks).
 */
class CourseAssignmentMarkDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CourseAssignmentMarkDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : CourseAssignmentMarkDao(), RepositoryDaoWithFlowHelper {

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

    override fun getAllMarksForUserAsFlow(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>> = repoDaoFlowHelper.asRepoFlow(
        _dao.getAllMarksForUserAsFlow(accountPersonUid, assignmentUid)
    ) {
        pull("CourseAssignmentMarkDao/getAllMarksForUserAsFlow") {
            jsonParameter("accountPersonUid", accountPersonUid)
            jsonParameter("assignmentUid", assignmentUid)
        }
    }

    override fun getAllMarksForSubmitterAsFlow(
        submitterUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>> = repoDaoFlowHelper.asRepoFlow(
        _dao.getAllMarksForSubmitterAsFlow(submitterUid, assignmentUid)
    ) {
        pull("CourseAssignmentMarkDao/getAllMarksForSubmitterAsFlow") {
            jsonParameter("submitterUid", submitterUid)
            jsonParameter("assignmentUid", assignmentUid)
        }
    }

    override suspend fun getAllMarksForSubmitterAsFlowMarkerPersons(
        submitterUid: Long, assignmentUid: Long,
    ): List<PersonAndPicture> = _dao.getAllMarksForSubmitterAsFlowMarkerPersons(submitterUid, assignmentUid)
}
