/*
 * Answers two PersonParentJoinDao queries over HTTP as door replication messages instead of plain
 * results. Each handler decodes a Long query parameter as JSON and runs the query. It wraps each
 * returned entity, serialized to a JSON object, in a DoorReplicationEntity. It then encodes a
 * DoorMessage sent from this database's node id to the requesting node, and also returns that node
 * id in a door-node-id header.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonParentJoinAndMinorPerson

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

public suspend fun PersonParentJoinDao.findByUidWithMinorAsync_DoorHttp(serverConfig: DoorHttpServerConfig,
        request: DoorJsonRequest): DoorJsonResponse {
    // A missing uid parameter becomes 0L, but a value that is present and not numeric makes
    // decodeFromString throw.
    val _result = findByUidWithMinorAsync(request.queryParam("uid")?.let { serverConfig.json.decodeFromString(Long.serializer(), it) } ?: 0L)
    // The join row and the minor person are added independently, so a null result gives an empty
    // list and a null part gives a one-item list.
    val _replicationEntities = buildList<DoorReplicationEntity>{
        _result?.personParentJoin?.also {
            add(DoorReplicationEntity(512, 0, serverConfig.json.encodeToJsonElement(PersonParentJoin.serializer(), it).jsonObject))
        }
        _result?.minorPerson?.also {
            add(DoorReplicationEntity(9, 0, serverConfig.json.encodeToJsonElement(Person.serializer(), it).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _jsonHeaders = buildList<Pair<String, String>>{
        add(Pair("door-node-id", _thisNodeId.toString()))
    }
    // requireNodeId supplies the destination node; both handlers send message type 2.
    val _responseStr = serverConfig.json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), _replicationEntities))
    return DoorJsonResponse(_responseStr, headers = _jsonHeaders)
}

public suspend fun PersonParentJoinDao.isMinorApproved_DoorHttp(serverConfig: DoorHttpServerConfig,
        request: DoorJsonRequest): DoorJsonResponse {
    // Sends the rows from findByMinorPersonUid, one replication entity per join row, rather than a
    // Boolean; no rows gives a message with no entities.
    val _result = findByMinorPersonUid(request.queryParam("minorPersonUid")?.let { serverConfig.json.decodeFromString(Long.serializer(), it) } ?: 0L)
    val _replicationEntities = buildList<DoorReplicationEntity>{
        _result.forEach{ _row ->
            add(DoorReplicationEntity(512, 0, serverConfig.json.encodeToJsonElement(PersonParentJoin.serializer(), _row).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _jsonHeaders = buildList<Pair<String, String>>{
        add(Pair("door-node-id", _thisNodeId.toString()))
    }
    val _responseStr = serverConfig.json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), _replicationEntities))
    return DoorJsonResponse(_responseStr, headers = _jsonHeaders)
}
