/*
 * Serves one page of a paged DeletedItem query over HTTP. It decodes the query parameters, loads a
 * page from the DAO's paging source, and wraps each row in a DoorMessage. The response is JSON,
 * with headers giving the local node id and whether paging reached its end.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.requirePagingSourceLoadParams
import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.log.DoorLogLevel
import com.mineza.door.message.DoorMessage
import com.mineza.door.paging.loadPageDataForHttp
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.DeletedItem
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.jsonObject

@Suppress("unused", "RedundantQualifiedName")
suspend fun DeletedItemDao.findDeletedItemsForUser_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    // A missing personUid falls back to 0, while a present but malformed value makes
    // decodeFromString throw.
    val _personUid = request.queryParam("personUid")?.let { _queryParam ->
        serverConfig.json.decodeFromString(kotlinx.serialization.serializer<kotlin.Long>(), _queryParam)
    } ?: 0L
    // A missing includeActionedItems defaults to true, so actioned items stay included unless the
    // client sends false.
    val _includeActionedItems = request.queryParam("includeActionedItems")?.let { _queryParam ->
        serverConfig.json.decodeFromString(kotlinx.serialization.serializer<kotlin.Boolean>(), _queryParam)
    } ?: true
    val _pagingLoadParams =
        request.requirePagingSourceLoadParams(serverConfig.json, kotlinx.serialization.serializer<kotlin.Int>().nullable)
    val _pagingSource = findDeletedItemsForUser(_personUid, _includeActionedItems)
    val _result = _pagingSource.loadPageDataForHttp(_pagingLoadParams)
    val _resultData = _result.data
    serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${_pagingLoadParams.key} endOfPaginationReached=${_result.endOfPaginationReached}")
    val _endOfPaginationReached = _result.endOfPaginationReached
    // Every row goes through the same conversion, so the message keeps the page's order and count.
    val _responseData = _resultData.map {
        DoorReplicationEntity(999,
            0L,
            serverConfig.json.encodeToJsonElement(DeletedItem.serializer(), it).jsonObject
        )
    }
    // This node id is used both as the message source and in the door-node-id header.
    val _sourceNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        bodyText = serverConfig.json.encodeToString(com.mineza.door.message.DoorMessage.serializer(),com.mineza.door.message.DoorMessage(2, _sourceNodeId, request.requireNodeId(), _responseData)),
        headers = listOf(Pair("door-node-id", _sourceNodeId.toString()),
        Pair("door-paging-end-reached",
        _endOfPaginationReached.toString())))
}
