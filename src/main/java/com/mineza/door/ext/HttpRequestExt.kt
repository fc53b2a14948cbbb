package com.mineza.door.ext

import androidx.paging.PagingSource.LoadParams
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.RepositoryConfig
import com.mineza.door.http.DoorJsonRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

const val HEADER_DOOR_NODE_ID = "door-node-id"

/**
 * requirePagingSourceLoadParams reads back these same names, so both sides must agree.
 */
private const val PARAM_KEY = "doorPagingKey"
private const val PARAM_LOAD_SIZE = "doorPagingLoadSize"
private const val PARAM_LOAD_TYPE = "doorPagingLoadType"
private const val PARAM_PLACEHOLDERS = "doorPagingPlaceholders"

/**
 * Sets the URL to the endpoint of [repoConfig] followed by [repoPath], e.g. "PersonDao/findByUid".
 */
fun HttpRequestBuilder.setRepoUrl(repoConfig: RepositoryConfig, repoPath: String) {
    // This trims a trailing slash from the endpoint and a leading slash from the path, so exactly
    // one joins them: "api/" and "/PersonDao/findByUid" give "api/PersonDao/findByUid".
    url(repoConfig.endpoint.removeSuffix("/") + "/" + repoPath.removePrefix("/"))
}

/**
 * Identifies this node to the server in the door-node-id header.
 */
fun HttpRequestBuilder.doorNodeIdHeader(repo: DoorDatabaseRepository) {
    header(HEADER_DOOR_NODE_ID, repo.config.nodeId.toString())
}

/**
 * Adds the load type, key (JSON-encoded), load size and placeholder flag of [loadParams] as query
 * parameters; [requirePagingSourceLoadParams] reads them back.
 */
fun HttpRequestBuilder.pagingSourceLoadParameters(
    json: Json,
    keySerializer: KSerializer<Int?>,
    loadParams: LoadParams<Int>,
) {
    parameter(PARAM_LOAD_TYPE, when (loadParams) {
        is LoadParams.Append -> "append"
        is LoadParams.Prepend -> "prepend"
        is LoadParams.Refresh -> "refresh"
    })
    // A null key, as on a first refresh, is sent as JSON null, and the server decodes it back to
    // null.
    parameter(PARAM_KEY, json.encodeToString(keySerializer, loadParams.key))
    parameter(PARAM_LOAD_SIZE, loadParams.loadSize.toString())
    parameter(PARAM_PLACEHOLDERS, loadParams.placeholdersEnabled.toString())
}

/**
 * The load params sent by [pagingSourceLoadParameters]; throws IllegalArgumentException when the
 * request has none.
 */
fun DoorJsonRequest.requirePagingSourceLoadParams(
    json: Json,
    keySerializer: KSerializer<Int?>,
): LoadParams<Int> {
    // A request counts as a paging request by its load size; without one, it is refused.
    val loadSize = queryParam(PARAM_LOAD_SIZE)?.toIntOrNull()
        ?: throw IllegalArgumentException("Request has no paging load params")
    // A missing key parameter gives a null key.
    val key = queryParam(PARAM_KEY)?.let { json.decodeFromString(keySerializer, it) }
    // Anything but "true", including a missing parameter, means placeholders are off.
    val placeholders = queryParam(PARAM_PLACEHOLDERS) == "true"
    // A missing or unknown load type is read as a refresh.
    return when (queryParam(PARAM_LOAD_TYPE)) {
        "append" -> LoadParams.Append(requireNotNull(key) { "append needs a key" }, loadSize, placeholders)
        "prepend" -> LoadParams.Prepend(requireNotNull(key) { "prepend needs a key" }, loadSize, placeholders)
        else -> LoadParams.Refresh(key, loadSize, placeholders)
    }
}
