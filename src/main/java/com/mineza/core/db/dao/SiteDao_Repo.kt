/*
 * Wraps a SiteDao so that some reads first fetch Site data from a server, and all writes run
 * inside a change monitor for the "Site" table. The network reads send a GET to a repository path
 * with the node id header and no-store cache control. The response is then handed to the database
 * before the local DAO is read. All other reads go straight to the local DAO.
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
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.Site
import io.ktor.client.HttpClient
import io.ktor.client.request.`get`
import io.ktor.client.request.header
import kotlinx.coroutines.flow.Flow

class SiteDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: SiteDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String) : SiteDao() , RepositoryDaoWithFlowHelper {

    /**
     * Built from the same repository and used only by getSiteAsFlow to attach its server request
     * to the local flow.
     */
    override val repoDaoFlowHelper = RepoDaoFlowHelper(_repo)

    override fun getSite(): Site? {

        // Local read only; no server request is made.
        return _dao.getSite()
    }

    override suspend fun getSiteAsync(): Site? {
        // Pull the latest site data from the server first; failures are logged and the local copy is used
        _repo.replicateHttpRequestCatchAndLog(repoPath = "SiteDao/getSiteAsync") {
            val _response = _httpClient.`get` {
                setRepoUrl(_repo.config, "SiteDao/getSiteAsync")
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
            }
            // The response is applied before the local read below, so that read can include the
            // pulled rows.
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
        }
        return _dao.getSiteAsync()
    }

    override suspend fun getSiteAuthSaltAsync(): String? {
        // Local read only; the salt is not fetched from the server.
        return _dao.getSiteAuthSaltAsync()
    }

    override fun getSiteAsFlow(): Flow<Site?> {
        // Passes the local DAO flow plus a request block that matches getSiteAsync's except for
        // its own repository path.
        return repoDaoFlowHelper.asRepoFlow(_dao.getSiteAsFlow()) {
            _repo.replicateHttpRequestCatchAndLog(repoPath = "SiteDao/getSiteAsFlow") {
                val _response = _httpClient.`get` {
                    setRepoUrl(_repo.config, "SiteDao/getSiteAsFlow")
                    doorNodeIdHeader(_repo)
                    header("cache-control", "no-store")
                }
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            }
        }
    }

    override suspend fun replaceAsync(site: Site): Long {
        // The DAO's returned Long passes straight back to the caller through the monitor block.
        return _repo.withRepoChangeMonitorAsync("Site") {
            _dao.replaceAsync(site)
        }
    }

    override fun insert(site: Site): Long {
        // Blocking counterpart of the async monitor, used because insert does not suspend.
        return _repo.withRepoChangeMonitor("Site") {
            _dao.insert(site)
        }
    }

    override suspend fun insertAsync(site: Site): Long {
        return _repo.withRepoChangeMonitorAsync("Site") {
            _dao.insertAsync(site)
        }
    }

    override suspend fun updateAsync(workspace: Site) {
        _repo.withRepoChangeMonitorAsync("Site") {
            _dao.updateAsync(workspace)
        }
    }

}
