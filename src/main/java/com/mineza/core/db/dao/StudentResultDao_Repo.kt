/*
 * Wraps a local StudentResult DAO so that writes run inside the repository's change monitor and
 * one query asks a server for fresh data before reading locally. Writes go straight to _dao inside
 * withRepoChangeMonitorAsync, tagged "StudentResult". findByClazzAndStudent sends an HTTP GET to
 * the repository endpoint, hands the response to the database, then queries locally. The two
 * remaining lookups only delegate to _dao.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.StudentResultAndCourseBlockSourcedId
import com.mineza.lib.db.entities.StudentResult

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse

import kotlinx.serialization.builtins.serializer

class StudentResultDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: StudentResultDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
): StudentResultDao() {

    
    override suspend fun insertListAsync(list: List<StudentResult>) {
        // The insert is done by _dao, but inside the repository's change monitor for the
        // StudentResult table; calling _dao directly would bypass that monitor.
        return _repo.withRepoChangeMonitorAsync("StudentResult") {
                _dao.insertListAsync(list)
                
        }
    }
    
    override suspend fun upsertAsync(studentResult: StudentResult) {
        return _repo.withRepoChangeMonitorAsync("StudentResult") {
                _dao.upsertAsync(studentResult)
                
        }
    }
    
    override suspend fun findByClazzAndStudent(clazzUid: Long, studentPersonUid: Long,
            accountPersonUid: Long): List<StudentResultAndCourseBlockSourcedId> {
        val _repoPath =
            "StudentResultDao/findByClazzAndStudent"
        // Pull the latest results from the server first; on failure, log and fall back to local data
        try {
            val _response: HttpResponse = _httpClient.get { 
                setRepoUrl(_repo.config, _repoPath)
                doorNodeIdHeader(_repo)
                // Tells HTTP caches not to store the response, so the request reaches the server
                // rather than a cached copy.
                header("cache-control", "no-store")
                // Each argument is encoded with the repository's Json, so a Long such as 42 is
                // sent as the text "42".
                parameter("clazzUid", _repo.config.json.encodeToString(Long.serializer(), clazzUid))
                parameter("studentPersonUid", _repo.config.json.encodeToString(Long.serializer(), studentPersonUid))
                parameter("accountPersonUid", _repo.config.json.encodeToString(Long.serializer(), accountPersonUid))
            }
            // The response is handed to the local database before the local query below reads from
            // it.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        } catch(e: Exception) { Napier.v(throwable = e, tag = "DoorLog") { "$_repo: replicate http request failed: $_repoPath" } }
        // This read runs whether or not the request succeeded, so on failure it returns only what
        // is already stored locally.
        return _dao.findByClazzAndStudent(clazzUid, studentPersonUid, accountPersonUid)
    }
    
    /**
     * Reads local data only and sends no server request.
     */
    override suspend fun findUidBySourcedId(sourcedId: String): Long {
        return _dao.findUidBySourcedId(sourcedId)
    }
    
    override suspend fun existsByUid(srUid: Long): Boolean {
        return _dao.existsByUid(srUid)
    }
}
