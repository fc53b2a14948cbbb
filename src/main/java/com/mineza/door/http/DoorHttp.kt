package com.mineza.door.http

import androidx.room.RoomDatabase
import com.mineza.door.log.DoorLogger
import kotlinx.serialization.json.Json

/**
 * What the server's `_DoorHttp` functions share.
 */
class DoorHttpServerConfig(
    val json: Json = Json,
    val logger: DoorLogger = DoorLogger(),
)

/**
 * A request to a `_DoorHttp` function over the server's database [db]: [queryParams] hold
 * JSON-encoded values, [nodeIdHeader] the caller's door-node-id header.
 */
class DoorJsonRequest(
    val db: RoomDatabase,
    private val queryParams: Map<String, String>,
    private val nodeIdHeader: String?,
) {

    /** The raw (JSON-encoded) value of the query parameter, or null when absent. */
    fun queryParam(name: String): String? = queryParams[name]

    /** The caller's node id; throws IllegalStateException when the request has none. */
    fun requireNodeId(): Long = nodeIdHeader?.toLongOrNull()
        ?: throw IllegalStateException("Request has no valid door-node-id header")
}

/**
 * The answer of a `_DoorHttp` function: a JSON body and the response headers.
 */
class DoorJsonResponse(
    val bodyText: String,
    val headers: List<Pair<String, String>> = emptyList(),
)
