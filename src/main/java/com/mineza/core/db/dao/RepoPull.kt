package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.replicateHttpRequestCatchAndLog
import com.mineza.door.ext.replicateHttpRequestOrThrow
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Pulls [repoPath] from the server into [db] before a local read; a failed request is only logged.
 */
internal suspend fun DoorDatabaseRepository.pull(
    db: RoomDatabase, httpClient: HttpClient, repoPath: String, params: HttpRequestBuilder.() -> Unit,
) {
    // A failing request is logged and swallowed, so the caller goes on to read whatever is already
    // local.
    replicateHttpRequestCatchAndLog(repoPath) {
        val _response = httpClient.get {
            setRepoUrl(config, repoPath)
            doorNodeIdHeader(this@pull)
            // no-store tells HTTP caches not to keep the response, so each pull reaches the
            // server.
            header("cache-control", "no-store")
            // Runs after the defaults, so caller parameters are added to them.
            params()
        }
        db.onClientRepoDoorMessageHttpResponse(_response, config.json)
    }
}

/**
 * Pages come from [source]; each load first pulls the same page of [repoPath] from the server, and a failed pull
 * fails the load.
 */
internal fun <T : Any> DoorDatabaseRepository.pullPaged(
    db: RoomDatabase, httpClient: HttpClient, repoPath: String, source: PagingSource<Int, T>,
    params: HttpRequestBuilder.() -> Unit,
): PagingSource<Int, T> = DoorRepositoryReplicatePullPagingSource(this, repoPath, source) { loadParams ->
    replicateHttpRequestOrThrow(repoPath) {
        val _response = httpClient.get {
            setRepoUrl(config, repoPath)
            doorNodeIdHeader(this@pullPaged)
            header("cache-control", "no-store")
            params()
            // Added last, so paging keys and sizes are present whatever params() sets.
            pagingSourceLoadParameters(config.json, serializer<Int?>(), loadParams)
        }
        db.onClientRepoDoorMessageHttpResponse(_response, config.json)
        // The lambda's result tells the paging source whether the server has more pages.
        _response.endOfPaginationReached()
    }
}

/** Adds [value], JSON-encoded with [json], as the query parameter [name]. */
internal inline fun <reified T> HttpRequestBuilder.jsonParameter(json: Json, name: String, value: T) =
    parameter(name, json.encodeToString(serializer<T>(), value))
