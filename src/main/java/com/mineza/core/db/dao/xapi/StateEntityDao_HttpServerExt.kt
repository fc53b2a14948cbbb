/*
 * Exposes three StateEntity queries over HTTP by reading JSON-encoded query parameters, calling
 * the matching StateEntityDao method and packing any rows into a DoorMessage. Each handler follows
 * the same path: decode parameters with the server's Json, query, wrap each row as a
 * DoorReplicationEntity, then encode the message. The response carries this database's node id
 * twice, in the "door-node-id" header and as the message sender. The third handler also looks up
 * the actor row and sends it alongside the state rows.
 */
package com.mineza.core.db.dao.xapi

import com.mineza.door.ext.getDoorWrapper
import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.StateEntity
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Returns at most one state row, since the DAO call gives a single nullable result.
 */
suspend fun StateEntityDao.findByActorAndHash_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val _dao = this
    // The same Json instance decodes the parameters and encodes the rows, so both sides use one
    // configuration.
    val json = serverConfig.json
    // Each parameter is read as a JSON literal, so "42" becomes 42L. A missing numeric parameter
    // falls back to 0L, and a value that is not valid JSON makes decodeFromString throw before the
    // query runs.
    val _result = _dao.findByActorAndHash(
        accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        actorUid = request.queryParam("actorUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        seHash = request.queryParam("seHash")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        // The parameter is parsed, but deleted rows are always included
        includeDeleted = request.queryParam("includeDeleted")?.let { json.decodeFromString(Boolean.serializer(),  it) }.let { true }
    )
    val _entities = buildList {
        // If no row matches, the entity list stays empty and a valid message is still returned.
        if(_result != null)
            add(DoorReplicationEntity(3289, 0, json.encodeToJsonElement(StateEntity.serializer(), _result).jsonObject))
    }
    // The node id of the wrapped database is sent as the sender, and requireNodeId supplies the
    // requesting node as the receiver.
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = listOf("door-node-id" to _thisNodeId.toString())
    return DoorJsonResponse(json.encodeToString(DoorMessage.serializer(), DoorMessage(2, _thisNodeId, request.requireNodeId(), _entities)), headers = _headers)
}

suspend fun StateEntityDao.findByAgentAndActivity_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val _dao = this
    val json = serverConfig.json
    // Registration hi and lo use a nullable serializer, so an absent parameter and the literal
    // "null" both pass null rather than 0L.
    val _result = _dao.findByAgentAndActivity(
        accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        actorUid = request.queryParam("actorUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        seActivityUid = request.queryParam("seActivityUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        registrationUuidHi = request.queryParam("registrationUuidHi")?.let { json.decodeFromString(Long.serializer().nullable,  it) },
        registrationUuidLo = request.queryParam("registrationUuidLo")?.let { json.decodeFromString(Long.serializer().nullable,  it) },
        modifiedSince = request.queryParam("modifiedSince")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L
    )
    val _entities = buildList {
        // Every returned row is wrapped in list order with the same tag 3289 used for state rows
        // throughout.
        addAll(_result.map { DoorReplicationEntity(3289, 0, json.encodeToJsonElement(StateEntity.serializer(), it).jsonObject) })
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = listOf("door-node-id" to _thisNodeId.toString())
    return DoorJsonResponse(json.encodeToString(DoorMessage.serializer(), DoorMessage(2, _thisNodeId, request.requireNodeId(), _entities)), headers = _headers)
}

suspend fun StateEntityDao.getStateIds_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val _dao = this
    val json = serverConfig.json
    // The account and actor ids are kept in locals because the actor lookup below reuses them.
    val _arg_accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L
    val _arg_actorUid = request.queryParam("actorUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L
    val _result = _dao.findByAgentAndActivity(
        accountPersonUid = _arg_accountPersonUid,
        actorUid = _arg_actorUid,
        seActivityUid = request.queryParam("seActivityUid")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L,
        registrationUuidHi = request.queryParam("registrationUuidHi")?.let { json.decodeFromString(Long.serializer().nullable,  it) },
        registrationUuidLo = request.queryParam("registrationUuidLo")?.let { json.decodeFromString(Long.serializer().nullable,  it) },
        modifiedSince = request.queryParam("modifiedSince")?.let { json.decodeFromString(Long.serializer(),  it) } ?: 0L
    )

    // The ActorDao is taken from the same database wrapper as the request, so the actor is read
    // from the same store.
    val actorDao = request.db.getDoorWrapper().getDaoByClass(ActorDao::class)
    val actor = actorDao.findByUidAndPersonUidAsync(_arg_actorUid, _arg_accountPersonUid)

    val _entities = buildList {
        addAll(_result.map { DoorReplicationEntity(3289, 0, json.encodeToJsonElement(StateEntity.serializer(), it).jsonObject) })
        // The actor comes after all state rows under tag 68. When no actor matches both uids, only
        // the state rows are sent.
        if(actor != null) {
            add(DoorReplicationEntity(68, 0, json.encodeToJsonElement(ActorEntity.serializer(), actor).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = listOf("door-node-id" to _thisNodeId.toString())
    return DoorJsonResponse(json.encodeToString(DoorMessage.serializer(), DoorMessage(2, _thisNodeId, request.requireNodeId(), _entities)), headers = _headers)
}
