/*
 * Serves the site row over HTTP through two handlers that differ only in how they read it: one
 * uses the suspend query and one takes the first value of the Flow query. Each wraps the row, if
 * any, in a DoorMessage from this node to the requesting node and adds a door-node-id header.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.Site
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.jsonObject

suspend fun SiteDao.getSiteAsync_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val result = getSiteAsync()
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(), DoorMessage(2, thisNodeId, request.requireNodeId(),
            listOfNotNull(result?.let {
                // No site row gives an empty entity list; 189 matches the number
                // SiteDao_DoorWrapper uses when assigning site keys.
                DoorReplicationEntity(189, 0L, json.encodeToJsonElement(Site.serializer(), it).jsonObject) }))),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}

suspend fun SiteDao.getSiteAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    // first() waits for one emission of the Flow and then stops collecting, so the reply reflects
    // the row at that moment.
    val result = getSiteAsFlow().first()
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(), DoorMessage(2, thisNodeId, request.requireNodeId(),
            listOfNotNull(result?.let {
                DoorReplicationEntity(189, 0L, json.encodeToJsonElement(Site.serializer(), it).jsonObject) }))),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}
