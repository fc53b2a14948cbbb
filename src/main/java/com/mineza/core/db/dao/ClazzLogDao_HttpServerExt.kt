/*
 * Exposes three ClazzLogDao queries over HTTP as extension functions that each take the server
 * config and a JSON request. Each handler decodes its query parameters from JSON text, runs the
 * matching DAO query, wraps every returned ClazzLog as a replication entity, and returns the list
 * inside a DoorMessage sent from this node to the requesting node. The paged handler loads a
 * single page using paging parameters carried in the request and reports through a response header
 * whether pagination has ended. The only thing the handlers share is the serializer taken from
 * serverConfig.json.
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
import com.mineza.lib.db.entities.ClazzLog
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun ClazzLogDao.findByClazzUidAsFactory_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    // Parameter values arrive as JSON text, so "42" decodes to 42L. An absent parameter falls back
    // to 0L, while text that is not a valid Long makes decodeFromString throw.
    val clazzUid = request.queryParam("clazzUid")?.let {
        json.decodeFromString(Long.serializer(), it)
    } ?: 0L
    val excludeStatus = request.queryParam("excludeStatus")?.let {
        json.decodeFromString(Int.serializer(), it)
    } ?: 0
    // The paging key is a nullable Int, so a request can carry no key at all.
    val pagingLoadParams = request.requirePagingSourceLoadParams(
        json, Int.serializer().nullable
    )

    val pagingSource = findByClazzUidAsFactory(clazzUid, excludeStatus)
    // Only one page is loaded per request, and the client requests the next page with a new key.
    val resultPage = pagingSource.loadPageDataForHttp(pagingLoadParams)

    serverConfig.logger.log(
        DoorLogLevel.VERBOSE,
        "DoorPaging: loaded from: ${pagingLoadParams.key} endOfPaginationReached=${resultPage.endOfPaginationReached}"
    )

    // 14 is the replication table id of ClazzLog
    val replicationEntities = buildList {
        // Each row becomes a JSON object tagged with the ClazzLog table id, so an empty page
        // yields an empty entity list.
        addAll(resultPage.data.map {
            DoorReplicationEntity(
                14,
                0L,
                json.encodeToJsonElement(
                    ClazzLog.serializer(), it
                ).jsonObject
            )
        })
    }
    // This node id is used both as the message sender and as the door-node-id header value.
    val thisNodeId = request.db.getDoorWrapperNodeId()

    // The recipient is the node id taken from the request, so the reply is addressed back to the
    // caller.
    return DoorJsonResponse(
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), replicationEntities)
        ),
        headers = buildList {
            add("door-node-id" to thisNodeId.toString())
            // The body carries only entities, so the end-of-pagination flag travels in this
            // header.
            add("door-paging-end-reached" to resultPage.endOfPaginationReached.toString())
        }
    )
}

suspend fun ClazzLogDao.findByClazzUidAsync_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    val clazzUid = request.queryParam("clazzUid")?.let {
        json.decodeFromString(Long.serializer(), it)
    } ?: 0L
    val excludeStatus = request.queryParam("excludeStatus")?.let {
        json.decodeFromString(Int.serializer(), it)
    } ?: 0

    // This query is not paged, so every matching row goes into a single message and the response
    // has no paging header.
    val result = findByClazzUidAsync(clazzUid, excludeStatus)

    val replicationEntities = buildList {
        addAll(result.map {
            DoorReplicationEntity(
                14,
                0L,
                json.encodeToJsonElement(
                    ClazzLog.serializer(), it
                ).jsonObject
            )
        })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()

    return DoorJsonResponse(
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), replicationEntities)
        ),
        headers = buildList {
            add("door-node-id" to thisNodeId.toString())
        }
    )
}

suspend fun ClazzLogDao.findAllForClazzByClazzLogUid_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    val clazzLogUid = request.queryParam("clazzLogUid")?.let {
        json.decodeFromString(Long.serializer(), it)
    } ?: 0L
    val excludeStatus = request.queryParam("excludeStatus")?.let {
        json.decodeFromString(Int.serializer(), it)
    } ?: 0

    // This handler filters by a clazzLogUid parameter instead of a clazzUid, and a missing value
    // likewise defaults to 0L.
    val result = findAllForClazzByClazzLogUid(clazzLogUid, excludeStatus)

    val replicationEntities = buildList {
        addAll(result.map {
            DoorReplicationEntity(
                14,
                0L,
                json.encodeToJsonElement(
                    ClazzLog.serializer(), it
                ).jsonObject
            )
        })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()

    return DoorJsonResponse(
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), replicationEntities)
        ),
        headers = buildList {
            add("door-node-id" to thisNodeId.toString())
        }
    )
}
