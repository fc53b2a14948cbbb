/*
 * HTTP handlers that expose SiteTermsDao queries to remote nodes. Each handler reads one optional
 * Int query parameter (default 0) and runs a DAO query. It wraps every returned SiteTerms row as a
 * replication entity inside a DoorMessage with messageId 2, sent from this database's node to the
 * requesting node. The message is returned as JSON with a door-node-id header.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.SiteTerms
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun SiteTermsDao.findAllTermsAsListFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    // A missing parameter gives 0. A present value is decoded as JSON, so "?activeOnly=1" yields
    // 1, and a non-numeric value makes decoding throw before any query runs.
    val activeOnly: kotlin.Int = request.queryParam("activeOnly")?.let { serverConfig.json.decodeFromString<kotlin.Int>(kotlin.Int.serializer(), it) } ?: 0
    // first() takes only the flow's first emission, so the response is a one-time snapshot rather
    // than a live stream.
    val _result = findAllTermsAsListFlow(activeOnly).first()
    // Each row is wrapped as a replication entity for table 272 with entityPk 0. An empty
    // result still sends a message, with an empty entity list.
    val _entities = _result.map { _row ->
        DoorReplicationEntity(tableId = 272, entityPk = 0, entityJsonObj = serverConfig.json.encodeToJsonElement(
            SiteTerms.serializer(), _row).jsonObject)
    }
    // fromNodeId is the local node and toNodeId comes from the request.
    val _message = DoorMessage(messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId =
        request.requireNodeId(), entities = _entities)
    // The header repeats the same local node id that is used as fromNodeId in the message body.
    return DoorJsonResponse(bodyText = serverConfig.json.encodeToString(
        DoorMessage.serializer(), _message), headers = listOf("door-node-id" to
        request.db.getDoorWrapperNodeId().toString()))
}

suspend fun SiteTermsDao.findAllTerms_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest):
        DoorJsonResponse {
    val activeOnly: kotlin.Int = request.queryParam("activeOnly")?.let { serverConfig.json.decodeFromString<kotlin.Int>(kotlin.Int.serializer(), it) } ?: 0
    // findAllTerms returns the list directly, so there is no flow to collect here.
    val _result = findAllTerms(activeOnly)
    val _entities = _result.map { _row ->
        DoorReplicationEntity(tableId = 272, entityPk = 0, entityJsonObj = serverConfig.json.encodeToJsonElement(
            SiteTerms.serializer(), _row).jsonObject)
    }
    val _message = DoorMessage(messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId =
        request.requireNodeId(), entities = _entities)
    return DoorJsonResponse(bodyText = serverConfig.json.encodeToString(
        DoorMessage.serializer(), _message), headers = listOf("door-node-id" to
        request.db.getDoorWrapperNodeId().toString()))
}

suspend fun SiteTermsDao.findAvailableSiteTermLanguages_DoorHttp(serverConfig: DoorHttpServerConfig, request:
DoorJsonRequest): DoorJsonResponse {
    // This handler reads the query parameter "active" rather than "activeOnly", with the same
    // default of 0.
    val active: kotlin.Int = request.queryParam("active")?.let { serverConfig.json.decodeFromString<kotlin.Int>(kotlin.Int.serializer(), it) } ?: 0
    // The value is passed to findAllTerms, so the response has the same shape as
    // findAllTerms_DoorHttp.
    val _result = findAllTerms(active)
    val _entities = _result.map { _row ->
        DoorReplicationEntity(tableId = 272, entityPk = 0, entityJsonObj = serverConfig.json.encodeToJsonElement(
            SiteTerms.serializer(), _row).jsonObject)
    }
    val _message = DoorMessage(messageId = 2, fromNodeId = request.db.getDoorWrapperNodeId(), toNodeId =
        request.requireNodeId(), entities = _entities)
    return DoorJsonResponse(bodyText = serverConfig.json.encodeToString(
        DoorMessage.serializer(), _message), headers = listOf("door-node-id" to
        request.db.getDoorWrapperNodeId().toString()))
}
