/*
 * Serves two CourseGroupSetDao queries over HTTP. Each function reads its arguments from
 * JSON-encoded query parameters, runs the DAO call, and wraps the resulting rows as
 * DoorReplicationEntity objects inside a DoorMessage returned as JSON. Both responses add a
 * door-node-id header carrying this database's node id and address the message to the node id the
 * request requires. The paged variant also reports in a header whether the end of pagination was
 * reached.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.ext.requirePagingSourceLoadParams
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.log.DoorLogLevel
import com.mineza.door.message.DoorMessage
import com.mineza.door.paging.loadPageDataForHttp
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.CourseGroupSet

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

@Suppress("unused_parameter", "RedundantSuspendModifier", "OverridingMutabilityOfInheritedType", "CAST_NEVER_SUCCEEDS")
suspend fun CourseGroupSetDao.findAllCourseGroupSetForClazz_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val _json = serverConfig.json
    // Each query parameter is itself JSON-decoded, so searchText must arrive as a quoted JSON
    // string. A missing parameter falls back to 0, an empty string or 0 rather than failing.
    val clazzUid = request.queryParam("clazzUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
	val searchText = request.queryParam("searchText")?.let { _json.decodeFromString(String.serializer(), it) } ?: ""
	val sortOrder = request.queryParam("sortOrder")?.let { _json.decodeFromString(Int.serializer(), it) } ?: 0
	// Load params are read from the request with a nullable Int key, matching the
	// PagingSource<Int, CourseGroupSet> returned by the query below.
	val _pagingLoadParams = request.requirePagingSourceLoadParams(_json, Int.serializer().nullable)
    val _resultSrc = findAllCourseGroupSetForClazz(clazzUid, searchText, sortOrder)
	val _result = _resultSrc.loadPageDataForHttp(_pagingLoadParams)
	val _result_data = _result.data
    serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${_pagingLoadParams.key} endOfPaginationReached=${_result.endOfPaginationReached}")
	val _endOfPaginationReached = _result.endOfPaginationReached
    // Every row is encoded to a JSON object and tagged with the constant 242 and 0L, the same
    // values used in findByUidAsync_DoorHttp.
    val _replicationEntities = _result_data.map { DoorReplicationEntity(242, 0L, _json.encodeToJsonElement(CourseGroupSet.serializer(), it).jsonObject) }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _extraHeaders = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                Pair("door-paging-end-reached", _endOfPaginationReached.toString())
    )
    return DoorJsonResponse(
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId, request.requireNodeId(), _replicationEntities)),
            headers = _extraHeaders)
}
@Suppress("unused_parameter", "RedundantSuspendModifier")
suspend fun CourseGroupSetDao.findByUidAsync_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val _json = serverConfig.json
    val uid = request.queryParam("uid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
	val _fnResult = findByUidAsync(uid) 
    val _replicationEntities = mutableListOf<DoorReplicationEntity>()
    // A missing row yields an empty entity list rather than an error, so the client still receives
    // a well-formed DoorMessage.
    if(_fnResult != null) {
        _replicationEntities += DoorReplicationEntity(242, 0L, _json.encodeToJsonElement(CourseGroupSet.serializer(), _fnResult).jsonObject)
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = listOf(
                Pair("door-node-id", _thisNodeId.toString())
    )
    return DoorJsonResponse(
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId, request.requireNodeId(), _replicationEntities)),
            headers = _headers)
}
