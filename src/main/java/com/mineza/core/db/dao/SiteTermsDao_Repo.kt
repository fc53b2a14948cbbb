/*
 * Wraps SiteTermsDao so writes are tracked for replication and some reads first pull data from a
 * server. Writes run the local DAO call inside withRepoChangeMonitorAsync, tagged with the table
 * name "SiteTerms". findAllTerms and findAvailableSiteTermLanguages first send an HTTP GET to the
 * path named after the method and apply the response to _db, then return the local query result.
 * The flow query instead hands the local flow and a request block to repoDaoFlowHelper. Other
 * reads go straight to the local DAO.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.http.RepoDaoFlowHelper
import com.mineza.door.http.RepositoryDaoWithFlowHelper
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.SiteTermsWithLanguage
import io.ktor.client.HttpClient
import io.ktor.client.request.`get`
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

class SiteTermsDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: SiteTermsDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : SiteTermsDao(), RepositoryDaoWithFlowHelper {

    /**
     * Built from _repo. Only findAllTermsAsListFlow uses it.
     */
    override val repoDaoFlowHelper: RepoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    /**
     * Local only: no server request is made, so the result reflects whatever has already been
     * replicated into _db.
     */
    override suspend fun findSiteTerms(langCode: String): SiteTerms? {
        val _result = _dao.findSiteTerms(langCode)
        return _result
    }

    override suspend fun insertAsync(siteTerms: SiteTerms): Long {
        // The row id returned by the local insert is passed back unchanged from inside the monitor
        // block.
        return _repo.withRepoChangeMonitorAsync("SiteTerms") { _dao.insertAsync(siteTerms) }
    }

    override suspend fun findByUidAsync(uid: Long): SiteTerms? {
        val _result = _dao.findByUidAsync(uid)
        return _result
    }

    override suspend fun insertListAsync(entityList: List<SiteTerms>) {
        return _repo.withRepoChangeMonitorAsync("SiteTerms") { _dao.insertListAsync(entityList) }
    }

    override suspend fun updateListAsync(entityList: List<SiteTerms>) {
        return _repo.withRepoChangeMonitorAsync("SiteTerms") { _dao.updateListAsync(entityList) }
    }

    override fun findAllTermsAsListFlow(activeOnly: Int): Flow<List<SiteTerms>> {
        // The local DAO flow supplies the emitted lists. The trailing block asks the server for
        // the same query and writes the response into _db, where the local flow can pick it up.
        return repoDaoFlowHelper.asRepoFlow(_dao.findAllTermsAsListFlow(activeOnly)) {
            _repo.replicateHttpRequestCatchAndLog(repoPath = "SiteTermsDao/findAllTermsAsListFlow") {
                val _response = _httpClient.`get` {
                    setRepoUrl(_repo.config, "SiteTermsDao/findAllTermsAsListFlow")
                    doorNodeIdHeader(_repo)
                    // "no-store" tells HTTP caches not to keep the response, so a cached copy
                    // cannot stand in for fresh server data.
                    header("cache-control", "no-store")
                    // The argument is sent as its JSON encoding from the repo's configured Json,
                    // so activeOnly = 1 becomes the query parameter activeOnly=1.
                    parameter("activeOnly", _repo.config.json.encodeToString(Int.serializer(), activeOnly))
                }
                // Applies the server's reply to the local database rather than returning it. The
                // caller only ever sees local data.
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            }
        }
    }

    override suspend fun findAllTerms(activeOnly: Int): List<SiteTerms> {
        // Pull updates from the server first; failures are logged and the local result is used
        _repo.replicateHttpRequestCatchAndLog(repoPath = "SiteTermsDao/findAllTerms") {
            val _response = _httpClient.`get` {
                setRepoUrl(_repo.config, "SiteTermsDao/findAllTerms")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("activeOnly", _repo.config.json.encodeToString(Int.serializer(), activeOnly))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        // Runs after the request block, so any rows it stored are already included in this result.
        return _dao.findAllTerms(activeOnly)
    }

    /**
     * No server fetch here, unlike findAllTerms.
     */
    override suspend fun findAllWithLanguageAsList(): List<SiteTermsWithLanguage> {
        val _result = _dao.findAllWithLanguageAsList()
        return _result
    }

    override suspend fun upsertList(termList: List<SiteTerms>) {
        // Like the other writes, this is tagged "SiteTerms" so the change monitor records it for
        // that table.
        _repo.withRepoChangeMonitorAsync("SiteTerms") { _dao.upsertList(termList) }
    }

    override suspend fun updateActiveByUid(sTermsUid: Long, active: Boolean, changeTime: Long) {
        _repo.withRepoChangeMonitorAsync("SiteTerms") { _dao.updateActiveByUid(sTermsUid, active, changeTime) }
    }

    override suspend fun findAvailableSiteTermLanguages(active: Int): List<String> {
        // Same fetch-then-read pattern as findAllTerms, but the query parameter is named "active"
        // to match this method's argument.
        _repo.replicateHttpRequestCatchAndLog(repoPath = "SiteTermsDao/findAvailableSiteTermLanguages") {
            val _response = _httpClient.`get` {
                setRepoUrl(_repo.config, "SiteTermsDao/findAvailableSiteTermLanguages")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                parameter("active", _repo.config.json.encodeToString(Int.serializer(), active))
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        return _dao.findAvailableSiteTermLanguages(active)
    }

    override suspend fun findLatestByLanguage(lang: String): SiteTerms? {
        // Served from the local database only, with no server request.
        val _result = _dao.findLatestByLanguage(lang)
        return _result
    }

}
