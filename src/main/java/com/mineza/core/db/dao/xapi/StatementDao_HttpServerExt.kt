/*
 * Serves an HTTP request for the status of students in a class. It decodes JSON-encoded query
 * parameters, runs two StatementDao queries and flattens every entity they return into
 * DoorReplicationEntity records. The records are wrapped in one DoorMessage sent from this
 * database's node id to the requesting node. That node id is also echoed in a "door-node-id"
 * header.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun StatementDao.findStatusForStudentsInClazzAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    // Each query value is itself JSON text, so "?clazzUid=42" decodes to 42L. A missing parameter
    // falls back to 0, or to an empty list for studentPersonUids.
    val clazzUid: Long = request.queryParam("clazzUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0
    val studentPersonUids: List<Long> = request.queryParam("studentPersonUids")?.let { json.decodeFromString(ListSerializer(Long.serializer()), it) } ?: ArrayList()
    val accountPersonUid: Long = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0
    // The third argument is fixed to true for this endpoint.
    val _result = findStatusForStudentsInClazzByUidList(clazzUid,studentPersonUids,true)
    val _actorEntities = findActorEntitiesForStudentInClazzByUidList(clazzUid,studentPersonUids,accountPersonUid)
    // Records are ordered as statements, joins, result actors, then queried actors. mapNotNull
    // drops any result lacking that nested object. ActorEntity rows from both queries share code
    // 68 and are not deduplicated.
    val bundledEntities: List<DoorReplicationEntity> = listOf(
        *(_result.mapNotNull { it.statementEntity }.map {
            DoorReplicationEntity(60, 0L, json.encodeToJsonElement(
                StatementEntity.serializer(), it
            ).jsonObject)
        }.toTypedArray()),
        *(_result.mapNotNull { it.groupMemberActorJoin }.map {
            DoorReplicationEntity(4232, 0L, json.encodeToJsonElement(
                GroupMemberActorJoin.serializer(), it
            ).jsonObject)
        }.toTypedArray()),
        *(_result.mapNotNull { it.actorEntity }.map {
            DoorReplicationEntity(68, 0L, json.encodeToJsonElement(
                ActorEntity.serializer(), it
            ).jsonObject)
        }.toTypedArray()),
        *(_actorEntities.map {
            DoorReplicationEntity(68, 0L, json.encodeToJsonElement(
                ActorEntity.serializer(), it
            ).jsonObject)
        }.toTypedArray()),
    )
    val _responseNodeId = request.db.getDoorWrapperNodeId()
    // Each record's second argument is fixed at 0L.
    val responseBody = json.encodeToString(DoorMessage.serializer(), DoorMessage(
        messageId = 2, fromNodeId = _responseNodeId,
        toNodeId = request.requireNodeId(), entities = bundledEntities))
    return DoorJsonResponse(bodyText = responseBody, headers =
        listOf("door-node-id" to _responseNodeId.toString())
    )
}
