/*
 * Serves ClazzInviteDao queries and an update over HTTP, one handler per DAO method. Each handler
 * decodes its query parameters as JSON using the server's shared Json instance and falls back to a
 * default when a parameter is absent. It then calls the matching DAO method and wraps any returned
 * rows as DoorReplicationEntity objects inside a DoorMessage with messageId 2. The message is
 * addressed from the database's wrapper node id to the requesting node id, and that same local
 * node id is also sent in the door-node-id header.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Each ClazzInvite returned becomes one entity with tableId 521 and entityPk 0. An empty query
 * result still produces a valid message, just with no entities.
 */
suspend fun ClazzInviteDao.findInviteAsync_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val json = serverConfig.json
    val _result: List<ClazzInvite> = findInviteAsync()
    return DoorJsonResponse(
        bodyText = json.encodeToString(
        DoorMessage.serializer(), DoorMessage(
            messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId = request.requireNodeId(),
            entities = _result.map { DoorReplicationEntity(tableId = 521, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(ClazzInvite.serializer(), it).jsonObject) }
            )),
        headers = listOf("door-node-id" to request.db.getDoorWrapperNodeId().toString()))
}
/**
 * Of the ClazzInviteWithTimeZone result, only its clazzInvite is sent. A null result, or a null
 * invite inside it, gives an empty entity list.
 */
suspend fun ClazzInviteDao.findClazzInviteEntityForInviteToken_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val json = serverConfig.json
    val inviteTokenUidRaw = request.queryParam("inviteTokenUid")
    // The raw value is parsed as a JSON string, so it must arrive quoted: "\"abc\"" decodes to
    // abc. An unquoted value makes decodeFromString throw.
    val inviteTokenUid = if(inviteTokenUidRaw != null) json.decodeFromString(String.serializer(), inviteTokenUidRaw) else ""
    val _result: ClazzInviteWithTimeZone? = findClazzInviteEntityForInviteToken(inviteTokenUid)
    return DoorJsonResponse(
        bodyText = json.encodeToString(
        DoorMessage.serializer(), DoorMessage(
            messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId = request.requireNodeId(),
            entities = listOfNotNull(_result?.clazzInvite?.let { DoorReplicationEntity(tableId = 521, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(ClazzInvite.serializer(), it).jsonObject) } )
        )),
        headers = listOf("door-node-id" to request.db.getDoorWrapperNodeId().toString()))
}
/**
 * Answers the flow-based query once, so the response is a snapshot rather than a stream. The
 * invite (table 521) comes before the clazz (table 6), and each is included only if non-null, so
 * the list holds zero, one or two entities.
 */
suspend fun ClazzInviteDao.findClazzInviteEntityForInviteTokenAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val json = serverConfig.json
    val inviteTokenUidRaw = request.queryParam("inviteTokenUid")
    val inviteTokenUid = if(inviteTokenUidRaw != null) json.decodeFromString(String.serializer(), inviteTokenUidRaw) else ""
    // first() suspends until the flow emits its first value and then stops collecting.
    val _result: ClazzInviteAndClazz? = findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid).first()
    return DoorJsonResponse(
        bodyText = json.encodeToString(
        DoorMessage.serializer(), DoorMessage(
            messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId = request.requireNodeId(),
            entities = (listOfNotNull(_result?.clazzInvite?.let { DoorReplicationEntity(tableId = 521, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(ClazzInvite.serializer(), it).jsonObject) } )+
            listOfNotNull(_result?.clazz?.let { DoorReplicationEntity(tableId = 6, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(Clazz.serializer(), it).jsonObject) } ))
            )),
        headers = listOf("door-node-id" to request.db.getDoorWrapperNodeId().toString()))
}
/**
 * Runs the update with the decoded arguments and returns a message with no entities, which serves
 * only as an acknowledgement.
 */
suspend fun ClazzInviteDao.updateInviteStatus_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val json = serverConfig.json
    val statusRaw = request.queryParam("status")
    // Numbers are decoded as JSON, so status=3 gives 3, while a non-numeric value such as abc
    // throws. The same rule applies to ciUid and updateTime, each of which defaults to 0L when
    // missing.
    val status = if(statusRaw != null) json.decodeFromString(Int.serializer(), statusRaw) else 0
    val ciUidRaw = request.queryParam("ciUid")
    val ciUid = if(ciUidRaw != null) json.decodeFromString(Long.serializer(), ciUidRaw) else 0L
    val updateTimeRaw = request.queryParam("updateTime")
    val updateTime = if(updateTimeRaw != null) json.decodeFromString(Long.serializer(), updateTimeRaw) else 0L
    updateInviteStatus(status = status, ciUid = ciUid, updateTime = updateTime)
    return DoorJsonResponse(
        bodyText = json.encodeToString(
        DoorMessage.serializer(), DoorMessage(
            messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId = request.requireNodeId(),
            entities = emptyList<DoorReplicationEntity>()
            )),
        headers = listOf("door-node-id" to request.db.getDoorWrapperNodeId().toString()))
}
