/*
 * Serves two ContentEntryVersionDao queries over HTTP. Each function reads contentEntryUid from
 * the query string, runs the matching DAO query, and wraps any row as a DoorReplicationEntity
 * inside a DoorMessage serialized with the server's Json. The responding node id comes from the
 * request's database and appears both in the message and in a door-node-id header, while the
 * receiver id is taken through requireNodeId.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.ContentEntryVersion
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

public suspend fun ContentEntryVersionDao.findLatestVersionUidByContentEntryUidEntity_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val _json = serverConfig.json
    // A missing parameter falls back to 0L; a present one is JSON-decoded, so "42" becomes 42L and
    // non-numeric text makes decoding throw.
    val contentEntryUid = request.queryParam("contentEntryUid")?.let {_json.decodeFromString(Long.serializer(), it)} ?: 0L

    val contentEntryVersion = findLatestVersionUidByContentEntryUidEntity(contentEntryUid)
    val entities = buildList {
        // A null result leaves the list empty, so the reply is still sent, just with no entities.
        if(contentEntryVersion != null) {
            add(DoorReplicationEntity(738,0L, _json.encodeToJsonElement(ContentEntryVersion.serializer(),contentEntryVersion).jsonObject))
        }
    }
    // The same id must be used for the header and the message sender so both report one node.
    val responseNodeId = request.db.getDoorWrapperNodeId()
    val headers = listOf("door-node-id" to responseNodeId.toString())
    return DoorJsonResponse(
            bodyText = _json.encodeToString(DoorMessage.serializer(), DoorMessage(2, responseNodeId, request.requireNodeId(), entities)),
            headers = headers)
}

/**
 * Returns the flow's first emission and ignores any later change to the row.
 */
public suspend fun ContentEntryVersionDao.findLatestByContentEntryUidAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val _json = serverConfig.json
    val contentEntryUid = request.queryParam("contentEntryUid")?.let {_json.decodeFromString(Long.serializer(), it)} ?: 0L

    // Only the current value of the flow is sent back
    val contentEntryVersion = findLatestByContentEntryUidAsFlow(contentEntryUid).first()
    val entities = buildList {
        if(contentEntryVersion != null) {
            add(DoorReplicationEntity(738,0L, _json.encodeToJsonElement(ContentEntryVersion.serializer(),contentEntryVersion).jsonObject))
        }
    }
    val responseNodeId = request.db.getDoorWrapperNodeId()
    val headers = listOf("door-node-id" to responseNodeId.toString())
    return DoorJsonResponse(
            bodyText = _json.encodeToString(DoorMessage.serializer(), DoorMessage(2, responseNodeId, request.requireNodeId(), entities)),
            headers = headers)
}
