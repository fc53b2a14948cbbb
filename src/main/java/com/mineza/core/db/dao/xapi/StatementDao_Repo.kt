/*
 * Repository view of StatementDao. The four suspend reads answer from the local _dao only and make
 * no request, so they see only rows already stored. The flow method instead gives the local flow
 * to RepoDaoFlowHelper.asRepoFlow together with a pull block. That block sends a GET to the
 * repository endpoint with the arguments encoded as JSON and hands the reply to _db. A failed pull
 * is logged by replicateHttpRequestCatchAndLog and not thrown, so the local flow's data still
 * reaches the caller.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.lib.db.composites.xapi.StatementEntityAndRelated
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import io.ktor.client.HttpClient
import io.ktor.client.request.`get`
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Reads go to the local DAO; the status flow also pulls the students' statements and actors from the
 * server, which has an endpoint for it.
 */
class StatementDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: StatementDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : StatementDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built from _repo. Only findStatusForStudentsInClazzAsFlow uses it.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    /**
     * Local-only read, as are the three suspend methods below.
     */
    override suspend fun findStatusForStudentsInClazzByUidList(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        completionOrProgress: Boolean,
    ): List<StatementEntityAndRelated> =
        _dao.findStatusForStudentsInClazzByUidList(clazzUid, studentPersonUids, completionOrProgress)

    override suspend fun findActorEntitiesForStudentInClazzByUidList(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long,
    ): List<ActorEntity> = _dao.findActorEntitiesForStudentInClazzByUidList(clazzUid, studentPersonUids, accountPersonUid)

    override suspend fun findStatusForStudentsInClazzStatements(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long,
        studentsLimit: Int,
        studentsOffset: Int,
        completionOrProgress: Boolean,
    ): List<StatementEntityAndRelated> = _dao.findStatusForStudentsInClazzStatements(clazzUid, roleId, sortOrder,
        searchText, filter, accountPersonUid, currentTime, studentsLimit, studentsOffset, completionOrProgress)

    override suspend fun findStatusStatementsForStudentByClazzUid(clazzUid: Long, accountPersonUid: Long): List<StatementEntity> =
        _dao.findStatusStatementsForStudentByClazzUid(clazzUid, accountPersonUid)

    override fun findStatusForStudentsInClazzAsFlow(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long,
    ): Flow<List<StatementEntityAndRelated>> {
        // The local flow is created first and is the source whose values the helper returns.
        val _nonHttpSourceFlow = _dao.findStatusForStudentsInClazzAsFlow(clazzUid, studentPersonUids, accountPersonUid)
        return repoDaoFlowHelper.asRepoFlow(_nonHttpSourceFlow) {
            // repoPath here names the request in the log message. Any exception other than
            // cancellation is swallowed, while cancellation is rethrown.
            _repo.replicateHttpRequestCatchAndLog(repoPath = "StatementDao/findStatusForStudentsInClazzAsFlow") {
                // The same path string is both the log name and the URL suffix, so the two must
                // stay equal to match the server route.
                val _response = _httpClient.`get` {
                    setRepoUrl(_repo.config, "StatementDao/findStatusForStudentsInClazzAsFlow")
                    // Sends this client's node id from _repo.config.
                    doorNodeIdHeader(_repo)
                    // Asks that the response not be stored by caches, so each pull reaches the
                    // server.
                    header("cache-control", "no-store")
                    val _json = _repo.config.json
                    // Each parameter is JSON text. For example, clazzUid 42 is sent as "42" and
                    // studentPersonUids [3, 7] as "[3,7]", and the server decodes them with its
                    // own Json.
                    parameter("clazzUid", _json.encodeToString(Long.serializer(), clazzUid))
                    parameter("studentPersonUids", _json.encodeToString(ListSerializer(Long.serializer()), studentPersonUids))
                    parameter("accountPersonUid", _json.encodeToString(Long.serializer(), accountPersonUid))
                }
                // Passes the server's reply to _db through onClientRepoDoorMessageHttpResponse,
                // using the same Json that encoded the parameters.
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            }
        }
    }
}
