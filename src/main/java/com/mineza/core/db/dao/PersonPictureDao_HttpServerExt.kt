/*
 * Answers an HTTP request for a person's picture by reading the local DAO and returning the result
 * as a DoorMessage. The reply is tagged with this node's id both in the body and in a door-node-id
 * header.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun PersonPictureDao.findByPersonUidLive_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    // The parameter is JSON-decoded as a Long; when it is absent the lookup uses 0.
    val personUid = request.queryParam("personUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    // first() takes the Flow's current value once instead of watching it.
    val result = findByPersonUidLive(personUid).first()
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(), DoorMessage(2, thisNodeId, request.requireNodeId(),
            listOfNotNull(result?.let {
                // A missing picture gives an empty entity list; 50 is the same number the wrapper
                // uses for picture keys.
                DoorReplicationEntity(50, 0L, json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject) }))),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}
