/*
 * Server-side handler for the findMostRecentSessionByActorAndActivity route. It decodes the JSON
 * query parameters, runs the DAO query and replies with a DoorMessage addressed to the requesting
 * node. That message carries the found session, or no entities when none matches, and the reply
 * sends this node's id in the door-node-id header.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.xapi.XapiSessionEntity
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun XapiSessionEntityDao.findMostRecentSessionByActorAndActivity_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    // The server's Json must read what the client encoded, for example "42" for a Long.
    val json = serverConfig.json
    // A missing parameter becomes 0L, so a request without clazzUid looks only for sessions whose
    // xseClazzUid is 0. A value that is not a JSON Long makes decodeFromString throw.
    val result = findMostRecentSessionByActorAndActivity(
        accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L,
        actorUid = request.queryParam("actorUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L,
        xseRootActivityUid = request.queryParam("xseRootActivityUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L,
        contentEntryVersionUid = request.queryParam("contentEntryVersionUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L,
        clazzUid = request.queryParam("clazzUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L,
    )
    // getDoorWrapperNodeId throws IllegalStateException when request.db was never registered with
    // a wrapper.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    // requireNodeId() supplies the requesting node as the message's destination.
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(), DoorMessage(2, thisNodeId, request.requireNodeId(),
            listOfNotNull(result?.let {
                // listOfNotNull gives an empty entity list when no session was found; otherwise
                // the session is encoded as a JsonObject.
                DoorReplicationEntity(400122, 0L, json.encodeToJsonElement(XapiSessionEntity.serializer(), it).jsonObject) }))),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}
