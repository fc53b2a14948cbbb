package com.mineza.door

import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

/**
 * How a repository reaches its server: [endpoint] is the base URL that request paths like
 * "PersonDao/findByUid" are appended to, [nodeId] is this client's node id.
 */
class RepositoryConfig(
    val context: Any,
    val endpoint: String,
    val nodeId: Long,
    val httpClient: HttpClient,
    val json: Json = Json,
)
