/*
 * Wraps a local PersonParentJoinDao so that its calls go through a DoorDatabaseRepository. The
 * three write methods run the local DAO call inside withRepoChangeMonitorAsync, tagged with the
 * PersonParentJoin table name. findByUidWithMinorAsync and isMinorApproved first send an HTTP GET
 * to the repository endpoint and apply the response to the local database, then answer from the
 * local DAO. The other queries go straight to _dao.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.builtins.serializer

/**
 * _dao does every read and write; _repo supplies the URL and JSON config and the change
 * monitoring; _httpClient is used only by the two pull requests.
 */
class PersonParentJoinDao_Repo(
                                         val _db: androidx.room.RoomDatabase,
                                         val _repo: com.mineza.door.DoorDatabaseRepository,
                                         val _dao: PersonParentJoinDao,
                                         val _httpClient: io.ktor.client.HttpClient,
                                         val _clientId: Long,
                                         val _endpoint: String,
) : PersonParentJoinDao() {

    override suspend fun insertListAsync(entityList: List<com.mineza.lib.db.entities.PersonParentJoin>) {
        // The "PersonParentJoin" tag names the table whose changes the monitor records for this
        // local write.
        _repo.withRepoChangeMonitorAsync("PersonParentJoin") {
                _dao.insertListAsync(entityList)
        }
    }


    override suspend fun upsertAsync(entity: com.mineza.lib.db.entities.PersonParentJoin): Long {
        // The block's result is returned, so the caller gets the Long produced by the local
        // upsertAsync.
        return _repo.withRepoChangeMonitorAsync("PersonParentJoin") {
           _dao.upsertAsync(entity)
        }
    }


    override suspend fun findByUidWithMinorAsync(uid: Long): com.mineza.lib.db.entities.PersonParentJoinAndMinorPerson? {
        // Pull remote changes first; any failure is only logged and the local result is returned
        _repo.replicateHttpRequestCatchAndLog(repoPath = "PersonParentJoinDao/findByUidWithMinorAsync") {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "PersonParentJoinDao/findByUidWithMinorAsync")
                doorNodeIdHeader(_repo)
                // no-store asks caches not to keep the response, so each call fetches fresh data
                // from the server.
                header("cache-control", "no-store")
                // The uid is JSON-encoded with the Long serializer, so a uid of 42 is sent as the
                // text 42.
                parameter("uid", _repo.config.json.encodeToString(Long.serializer(), uid))
            }
            // The received data is written into the local database before the read below, so that
            // read can include the pulled rows.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        // Runs even when the request above failed, returning whatever is stored locally.
        return _dao.findByUidWithMinorAsync(uid)
    }


    override suspend fun findByUidWithMinorAsyncFromWeb(uid: Long): com.mineza.lib.db.entities.PersonParentJoinAndMinorPerson? {
        // Makes no HTTP request here; the call is delegated directly to the local DAO.
        return _dao.findByUidWithMinorAsyncFromWeb(uid)
    }


    override suspend fun findByMinorPersonUid(minorPersonUid: Long): List<com.mineza.lib.db.entities.PersonParentJoin> {
        return _dao.findByMinorPersonUid(minorPersonUid)
    }


    override suspend fun findByMinorPersonUidWhereParentNotEnrolledInClazz(minorPersonUid: Long,
            clazzUidFilter: Long): List<com.mineza.lib.db.entities.ParentEnrolmentRequired> {
        return _dao.findByMinorPersonUidWhereParentNotEnrolledInClazz(minorPersonUid, clazzUidFilter)
    }


    override suspend fun isParentOf(userPersonUid: Long, minorPersonUid: Long): Boolean {
        return _dao.isParentOf(userPersonUid, minorPersonUid)
    }


    override suspend fun updateAsync(personParentJoin: com.mineza.lib.db.entities.PersonParentJoin) {
        _repo.withRepoChangeMonitorAsync("PersonParentJoin") {
         _dao.updateAsync(personParentJoin)
        }
    }


    override suspend fun isMinorApproved(minorPersonUid: Long): Boolean {
        // Pull remote changes first; any failure is only logged and the local result is returned
        _repo.replicateHttpRequestCatchAndLog(repoPath = "PersonParentJoinDao/isMinorApproved") {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, "PersonParentJoinDao/isMinorApproved")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("minorPersonUid", _repo.config.json.encodeToString(Long.serializer(), minorPersonUid))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        // Same order as findByUidWithMinorAsync: pull and apply remote data first, then read
        // locally.
        return _dao.isMinorApproved(minorPersonUid)
    }



}
