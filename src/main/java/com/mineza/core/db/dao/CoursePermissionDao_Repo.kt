/*
 * Wraps the local CoursePermissionDao so that most course permission reads first try to pull
 * matching data from a remote server, then answer from the local database. Each remote read is an
 * HTTP GET to a path named after the DAO method, with every argument JSON-encoded as a query
 * parameter. The response goes to the database through onClientRepoDoorMessageHttpResponse, and
 * the returned answer then comes from _dao. Flow methods pass the same fetch to repoDaoFlowHelper,
 * the paging method passes it to a pull paging source, and the write methods run the local write
 * inside the repository change monitor.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.AssignmentPermissionAndActiveUserSubmitterUid
import com.mineza.lib.db.composites.CoursePermissionAndEnrolment
import com.mineza.lib.db.composites.CoursePermissionAndListDetail
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.composites.PermissionTriple
import com.mineza.lib.db.entities.CoursePermission

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Extends CoursePermissionDao so it can be used wherever that DAO type is expected. Every value it
 * returns comes from _dao, _repo supplies the config and JSON instance used to build each request,
 * and _httpClient sends it.
 */
class CoursePermissionDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CoursePermissionDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String)
    : CoursePermissionDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built once per instance from _repo. Every Flow-returning method below passes its local query
     * flow and its fetch lambda to this helper.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    /**
     * Pages are served by the local paging source from _dao. The lambda passed as the last
     * argument is the remote pull, and it receives each load's params from
     * DoorRepositoryReplicatePullPagingSource.
     */
    override fun findByClazzUidAsPagingSource(clazzUid: Long, includeDeleted: Boolean):
            PagingSource<Int, CoursePermissionAndListDetail> {
        return DoorRepositoryReplicatePullPagingSource<CoursePermissionAndListDetail>(
                _repo, "CoursePermissionDao/findByClazzUidAsPagingSource",
                _dao.findByClazzUidAsPagingSource(clazzUid, includeDeleted),
                { params ->
                    try {
                        val _response = _httpClient.get {
                            setRepoUrl(_repo.config, "CoursePermissionDao/findByClazzUidAsPagingSource")
                            doorNodeIdHeader(_repo)
                            // no-store asks HTTP caches not to keep this request or its response,
                            // so a stored copy is not used in place of the server's answer.
                            header("cache-control", "no-store")
                            // Arguments are sent as JSON text, so clazzUid 42 becomes "42" and
                            // includeDeleted true becomes "true".
                            parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                            parameter("includeDeleted", _repo.config.json.encodeToString(Boolean.serializer(), includeDeleted))
                            // The paging key type is Int?, so the nullable serializer is needed
                            // here: it can encode a missing key as well as a number such as 20.
                            pagingSourceLoadParameters(_repo.config.json, Int.serializer().nullable, params)
                        }
                        // The response is handed to _db before the end-of-pagination check is
                        // read, so that handling is finished by the time the paging source gets
                        // the lambda's result.
                        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                        // The lambda's result is this value read from the response, not a list of
                        // rows. The rows shown still come from the local paging source passed
                        // above.
                        _response.endOfPaginationReached()
                    }catch(e: Exception) {
                        Napier.v(e, tag = "DoorLog") {
                            "$_repo CoursePermissionDao/findByClazzUidAsPagingSource"
                        }

                        // Unlike every other read method in this class, this one logs and then
                        // rethrows. A failed pull therefore reaches
                        // DoorRepositoryReplicatePullPagingSource as an exception instead of being
                        // swallowed.
                        throw e
                    }
                })
    }


    /**
     * The result is whatever _dao finds for uid and clazzUid, which is null when no local row
     * matches, whether or not the request succeeded.
     */
    override suspend fun findByUidAndClazzUid(uid: Long, clazzUid: Long): CoursePermission? {
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "CoursePermissionDao/findByUidAndClazzUid")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
                parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
            }
            // Because the response is handled on _db before the query at the end of the method
            // runs, any database changes the handling makes are visible to that query.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            // Request failures are only logged; the local database is still queried
            Napier.v(e, tag = "DoorLog") {
                "$_repo CoursePermissionDao/findByUidAndClazzUid"
            }

        }

        // Reached after both a successful and a failed request, so a caller without a connection
        // still gets the locally stored value or null.
        return _dao.findByUidAndClazzUid(uid, clazzUid)
    }


    /**
     * The returned flow comes from asRepoFlow, built from the local query flow plus a fetch
     * lambda. The values come from _dao's flow, and the lambda is the remote pull handed to the
     * helper.
     */
    override fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<CoursePermission?> {
        val _flow = _dao.findByUidAndClazzUidAsFlow(uid, clazzUid)
        return repoDaoFlowHelper.asRepoFlow(
                _flow,
                {
                    try {
                        val _response = _httpClient.get {
                            setRepoUrl(_repo.config, "CoursePermissionDao/findByUidAndClazzUidAsFlow")
                            doorNodeIdHeader(_repo)
                            header("cache-control", "no-store")
                            parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
                            parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                        }
                        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                    }catch(e: Exception) {
                        // The exception is logged and not rethrown, so the lambda never throws and
                        // the helper never receives the failure.
                        Napier.v(e, tag = "DoorLog") {
                            "$_repo CoursePermissionDao/findByUidAndClazzUidAsFlow"
                        }

                    }
                })
    }


    /**
     * The write goes only to the local DAO, and no HTTP request is made here. It runs inside
     * withRepoChangeMonitorAsync under the table name "CoursePermission", which ties it to the
     * repository's change monitoring for that table.
     */
    override suspend fun upsertAsync(coursePermission: CoursePermission) {
        _repo.withRepoChangeMonitorAsync("CoursePermission") {
            _dao.upsertAsync(coursePermission)
        }
        return
    }





    /**
     * Follows the same pattern as upsertAsync. The local setDeleted runs inside the change monitor
     * for "CoursePermission", and updateTime is passed through unchanged.
     */
    override suspend fun setDeleted(cpUid: Long, isDeleted: Boolean, updateTime: Long) {
        _repo.withRepoChangeMonitorAsync("CoursePermission") {
            _dao.setDeleted(cpUid, isDeleted, updateTime)
        }
        return
    }



    /**
     * No remote request is made. The result comes from the local database alone, so it reflects
     * only rows already stored locally.
     */
    override suspend fun personHasPermissionWithClazzByEnrolmentUidEntities2(accountPersonUid: Long,
            clazzEnrolmentUid: Long): List<CoursePermissionAndEnrolment> {
        return _dao.personHasPermissionWithClazzByEnrolmentUidEntities2(accountPersonUid, clazzEnrolmentUid)
    }

    /**
     * Makes a pull attempt first and then returns the local answer. If the request fails, the
     * Boolean is computed only from permissions already stored locally.
     */
    override suspend fun userHasEnrolmentEditPermission(accountPersonUid: Long,
            clazzEnrolmentUid: Long): Boolean {
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "CoursePermissionDao/userHasEnrolmentEditPermission")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                parameter("clazzEnrolmentUid", _repo.config.json.encodeToString(Long.serializer(), clazzEnrolmentUid))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            // Request failures are only logged; the local database is still queried
            Napier.v(e, tag = "DoorLog") {
                "$_repo CoursePermissionDao/userHasEnrolmentEditPermission"
            }

        }

        return _dao.userHasEnrolmentEditPermission(accountPersonUid, clazzEnrolmentUid)
    }


    /**
     * Like the enrolment variant above, this is answered from _dao without sending any request.
     */
    override suspend fun personHasPermissionWithClazzEntities2(accountPersonUid: Long, clazzUid: Long):
            List<CoursePermissionAndEnrolment> {
        return _dao.personHasPermissionWithClazzEntities2(accountPersonUid, clazzUid)
    }




    /**
     * permission is sent as a third query parameter alongside accountPersonUid and clazzUid. A
     * different permission value therefore means a different remote request as well as a different
     * local query.
     */
    override fun personHasPermissionWithClazzAsFlow2(accountPersonUid: Long, clazzUid: Long,
            permission: Long): Flow<Boolean> {
        val _flow = _dao.personHasPermissionWithClazzAsFlow2(accountPersonUid, clazzUid, permission)
        return repoDaoFlowHelper.asRepoFlow(
                _flow,
                {
                    try {
                        val _response = _httpClient.get {
                            setRepoUrl(_repo.config, "CoursePermissionDao/personHasPermissionWithClazzAsFlow2")
                            doorNodeIdHeader(_repo)
                            header("cache-control", "no-store")
                            parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                            parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                            parameter("permission", _repo.config.json.encodeToString(Long.serializer(), permission))
                        }
                        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                    }catch(e: Exception) {
                        Napier.v(e, tag = "DoorLog") {
                            "$_repo CoursePermissionDao/personHasPermissionWithClazzAsFlow2"
                        }

                    }
                })
    }


    /**
     * Both permission values go into one request, so a single pull serves both checks. The flow's
     * element type is nullable, so it can emit null.
     */
    override fun personHasPermissionWithClazzPairAsFlow(accountPersonUid: Long, clazzUid: Long,
            firstPermission: Long, secondPermission: Long): Flow<PermissionPair?> {
        val _flow = _dao.personHasPermissionWithClazzPairAsFlow(accountPersonUid, clazzUid,
            firstPermission, secondPermission)
        return repoDaoFlowHelper.asRepoFlow(
                _flow,
                {
                    try {
                        val _response = _httpClient.get {
                            setRepoUrl(_repo.config, "CoursePermissionDao/personHasPermissionWithClazzPairAsFlow")
                            doorNodeIdHeader(_repo)
                            header("cache-control", "no-store")
                            parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                            parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                            parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                            parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
                        }
                        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                    }catch(e: Exception) {
                        Napier.v(e, tag = "DoorLog") {
                            "$_repo CoursePermissionDao/personHasPermissionWithClazzPairAsFlow"
                        }

                    }
                })
    }


    /**
     * Suspend counterpart of the pair flow: one request, then one local read. Both use the same
     * four parameters in the same order.
     */
    override suspend fun personHasPermissionWithClazzPairAsync(accountPersonUid: Long,
            clazzUid: Long, firstPermission: Long, secondPermission: Long): PermissionPair? {
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "CoursePermissionDao/personHasPermissionWithClazzPairAsync")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            // Request failures are only logged; the local database is still queried
            Napier.v(e, tag = "DoorLog") {
                "$_repo CoursePermissionDao/personHasPermissionWithClazzPairAsync"
            }

        }

        return _dao.personHasPermissionWithClazzPairAsync(accountPersonUid, clazzUid, firstPermission,
            secondPermission)
    }


    /**
     * Each of the three permission values is encoded as its own query parameter; for example,
     * thirdPermission 5 becomes "5".
     */
    override fun personHasPermissionWithClazzTripleAsFlow(accountPersonUid: Long, clazzUid: Long,
            firstPermission: Long, secondPermission: Long, thirdPermission: Long):
            Flow<PermissionTriple?> {
        val _flow = _dao.personHasPermissionWithClazzTripleAsFlow(accountPersonUid, clazzUid,
            firstPermission, secondPermission, thirdPermission)
        return repoDaoFlowHelper.asRepoFlow(
                _flow,
                {
                    try {
                        val _response = _httpClient.get {
                            setRepoUrl(_repo.config, "CoursePermissionDao/personHasPermissionWithClazzTripleAsFlow")
                            doorNodeIdHeader(_repo)
                            header("cache-control", "no-store")
                            parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                            parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                            parameter("firstPermission", _repo.config.json.encodeToString(Long.serializer(), firstPermission))
                            parameter("secondPermission", _repo.config.json.encodeToString(Long.serializer(), secondPermission))
                            parameter("thirdPermission", _repo.config.json.encodeToString(Long.serializer(), thirdPermission))
                        }
                        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                    }catch(e: Exception) {
                        Napier.v(e, tag = "DoorLog") {
                            "$_repo CoursePermissionDao/personHasPermissionWithClazzTripleAsFlow"
                        }

                    }
                })
    }


    /**
     * Single-permission suspend check. Its request carries the same three parameters as
     * personHasPermissionWithClazzAsFlow2 but uses its own endpoint path.
     */
    override suspend fun personHasPermissionWithClazzAsync2(accountPersonUid: Long, clazzUid: Long,
            permission: Long): Boolean {
        try {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "CoursePermissionDao/personHasPermissionWithClazzAsync2")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                parameter("permission", _repo.config.json.encodeToString(Long.serializer(), permission))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }catch(e: Exception) {
            // Request failures are only logged; the local database is still queried
            Napier.v(e, tag = "DoorLog") {
                "$_repo CoursePermissionDao/personHasPermissionWithClazzAsync2"
            }

        }

        return _dao.personHasPermissionWithClazzAsync2(accountPersonUid, clazzUid, permission)
    }



    /**
     * Reads only local rows for accountPersonUid. No request is sent, so nothing new is pulled
     * before the query runs.
     */
    override suspend fun findApplicableCoursePermissionEntitiesForAccountPerson(accountPersonUid:
            Long): List<CoursePermission> {
        return _dao.findApplicableCoursePermissionEntitiesForAccountPerson(accountPersonUid)
    }


    /**
     * Unlike the other permission flows here, the element type is non-null. All four ids are sent
     * as query parameters, and the same four ids are passed to the local query.
     */
    override fun userPermissionsForAssignmentSubmitterUid(accountPersonUid: Long, assignmentUid: Long,
            clazzUid: Long, submitterUid: Long):
            Flow<AssignmentPermissionAndActiveUserSubmitterUid> {
        val _flow = _dao.userPermissionsForAssignmentSubmitterUid(accountPersonUid, assignmentUid,
            clazzUid, submitterUid)
        return repoDaoFlowHelper.asRepoFlow(
                _flow,
                {
                    try {
                        val _response = _httpClient.get {
                            setRepoUrl(_repo.config, "CoursePermissionDao/userPermissionsForAssignmentSubmitterUid")
                            doorNodeIdHeader(_repo)
                            header("cache-control", "no-store")
                            parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
                            parameter("assignmentUid", _repo.config.json.encodeToString(Long.serializer(), assignmentUid))
                            parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                            parameter("submitterUid", _repo.config.json.encodeToString(Long.serializer(), submitterUid))
                        }
                        _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                    }catch(e: Exception) {
                        Napier.v(e, tag = "DoorLog") {
                            "$_repo CoursePermissionDao/userPermissionsForAssignmentSubmitterUid"
                        }

                    }
                })
    }



}
