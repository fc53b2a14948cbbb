/*
 * Builds each mark flow by handing the local DAO flow and a pull block to
 * repoDaoFlowHelper.asRepoFlow. The pull names the remote DAO method and sends the same arguments
 * as JSON parameters. The one-shot marker person read never contacts the server.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.lib.db.composites.CourseAssignmentMarkAndMarkerName
import com.mineza.lib.db.composites.PersonAndPicture
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow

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

    /**
     * Created once for each repository from _repo, and used by both flows.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    override fun getAllMarksForUserAsFlow(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>> = repoDaoFlowHelper.asRepoFlow(
        _dao.getAllMarksForUserAsFlow(accountPersonUid, assignmentUid)
    ) {
        // The path names the DAO and the method. Each jsonParameter carries one argument under its
        // Kotlin parameter name, encoded with the repository's Json configuration.
        _repo.pull(_db, _httpClient, "CourseAssignmentMarkDao/getAllMarksForUserAsFlow") {
            jsonParameter(_repo.config.json, "accountPersonUid", accountPersonUid)
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
        }
    }

    override fun getAllMarksForSubmitterAsFlow(
        submitterUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>> = repoDaoFlowHelper.asRepoFlow(
        _dao.getAllMarksForSubmitterAsFlow(submitterUid, assignmentUid)
    ) {
        // Sends submitterUid and assignmentUid, the two values that the local query binds.
        _repo.pull(_db, _httpClient, "CourseAssignmentMarkDao/getAllMarksForSubmitterAsFlow") {
            jsonParameter(_repo.config.json, "submitterUid", submitterUid)
            jsonParameter(_repo.config.json, "assignmentUid", assignmentUid)
        }
    }

    /**
     * Reads only the local database, so it returns whatever earlier pulls or local writes have
     * stored.
     */
    override suspend fun getAllMarksForSubmitterAsFlowMarkerPersons(
        submitterUid: Long, assignmentUid: Long,
    ): List<PersonAndPicture> = _dao.getAllMarksForSubmitterAsFlowMarkerPersons(submitterUid, assignmentUid)
}
