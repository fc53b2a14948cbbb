/*
 * Answers an HTTP request by decoding clazzUid and includeInactive from the query string and
 * running the DAO query. Each returned PeerReviewerAllocation is wrapped as a replication entity
 * in a DoorMessage, which is serialized with the server's Json and sent back with a door-node-id
 * header.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.PeerReviewerAllocation
import kotlinx.serialization.json.jsonObject

suspend fun PeerReviewerAllocationDao.getAllPeerReviewerAllocationsByClazzUid_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val _json = serverConfig.json
    val _clazzUid = request.queryParam("clazzUid")?.let {
        _json.decodeFromString<Long>(it) 
    } ?: 0L
    val _includeInactive = request.queryParam("includeInactive")?.let {
        _json.decodeFromString<Boolean>(it) 
    } ?: false
    val _result = getAllPeerReviewerAllocationsByClazzUid(_clazzUid,_includeInactive, )
    // An empty result gives a message with an empty entity list.
    val _replicationEntities = _result.map { 
        DoorReplicationEntity(tableId = 140, entityPk = 0, entityJsonObj = _json.encodeToJsonElement(PeerReviewerAllocation.serializer(),it).jsonObject)
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    // Tell the caller which node produced this response
    val _headers = listOf("door-node-id" to _thisNodeId.toString())
    // fromNodeId and the header carry the same local node id.
    val _resultMessage = DoorMessage(messageId = 2, 
            fromNodeId = _thisNodeId, toNodeId = request.requireNodeId(),
            entities = _replicationEntities)
    return DoorJsonResponse(bodyText = _json.encodeToString(
            DoorMessage.serializer(), _resultMessage), headers = _headers)
}
