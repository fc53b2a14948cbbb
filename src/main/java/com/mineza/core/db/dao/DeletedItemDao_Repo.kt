/*
 * Wraps a DeletedItemDao so that writes run inside the repository's change monitor for the
 * "DeletedItem" table and plain lookups go straight to the local DAO. The paged per-user query
 * wraps the local DAO's PagingSource in a replicate-pull source. For each page load, that source
 * sends an HTTP GET to the repository endpoint, passes the response to the database's message
 * handler, and then reads end-of-pagination from it.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.DeletedItem
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class DeletedItemDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: DeletedItemDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
): DeletedItemDao() {

    override suspend fun insertDeletedItemForContentEntryParentChildJoin(
        cepcjUid: Long,
        time: Long,
        deletedByPersonUid: Long,
    ) {
        // The local insert runs inside the repository change monitor, keyed by the table name
        // string "DeletedItem".
        _repo.withRepoChangeMonitorAsync("DeletedItem") {
            _dao.insertDeletedItemForContentEntryParentChildJoin(cepcjUid, time, deletedByPersonUid)
        }
    }

    /**
     * Reads go straight to the local DAO and make no server request.
     */
    override suspend fun findByTableIdAndEntityUid(tableId: Int, entityUid: Long): List<DeletedItem> {
        return _dao.findByTableIdAndEntityUid(tableId, entityUid)
    }

    override fun findDeletedItemsForUser(
        personUid: Long,
        includeActionedItems: Boolean,
    ): PagingSource<Int, DeletedItem> {
        // The key string given here is the same literal as repoPath below, so both name the same
        // server endpoint.
        return DoorRepositoryReplicatePullPagingSource<DeletedItem>(
            _repo,
            "DeletedItemDao/findDeletedItemsForUser",
            _dao.findDeletedItemsForUser(personUid, includeActionedItems),
        ) { params ->
            val repoPath = "DeletedItemDao/findDeletedItemsForUser"
            try {
                _httpClient.get {
                    setRepoUrl(_repo.config, repoPath)
                    doorNodeIdHeader(_repo)
                    // no-store asks HTTP caches not to keep the response, so each page load
                    // fetches fresh data.
                    header("cache-control", "no-store")
                    // Arguments are JSON-encoded with the repository's Json config, so personUid
                    // 42 is sent as "42" and true as "true".
                    parameter("personUid", _repo.config.json.encodeToString(Long.serializer(), personUid))
                    parameter("includeActionedItems", _repo.config.json.encodeToString(Boolean.serializer(), includeActionedItems))
                    // The paging key uses a nullable Int serializer because Paging's load key can
                    // be null, as on a first load.
                    pagingSourceLoadParameters(_repo.config.json, Int.serializer().nullable, params)
                }.also {
                    // The response is handed to the database before endOfPaginationReached reads
                    // it.
                    _db.onClientRepoDoorMessageHttpResponse(it, _repo.config.json)
                }.endOfPaginationReached()
            } catch (e: Exception) {
                // Log the failed pull at verbose level, then let the paging source see the error
                Napier.v(throwable = e, tag = "DoorLog") { "$_repo: replicate request to $repoPath failed" }
                // Rethrowing lets the paging source see the failed load.
                throw e
            }
        }
    }

    override suspend fun updateStatusByUids(
        uidList: List<Long>,
        newStatus: Int,
        updateTime: Long,
    ) {
        // The bulk status update runs inside the same "DeletedItem" change monitor as the insert.
        _repo.withRepoChangeMonitorAsync("DeletedItem") {
            _dao.updateStatusByUids(uidList, newStatus, updateTime)
        }
    }
}
