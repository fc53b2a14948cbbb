/*
 * Three suspend extension functions answer HTTP requests by running a CourseTerminologyDao query
 * and returning the rows as a JSON DoorMessage. Each one reads its arguments from the request,
 * runs the query, and wraps every CourseTerminology row in a DoorReplicationEntity. The reply
 * carries this node's id in a "door-node-id" header. The paging handler also sends an
 * end-of-pagination flag. serverConfig.json is used both to decode arguments and to encode the
 * body.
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
import com.mineza.lib.db.entities.CourseTerminology
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

public suspend fun CourseTerminologyDao.findAllCourseTerminologyPagingSource_DoorHttp(
  serverConfig: DoorHttpServerConfig,
  request: DoorJsonRequest,
): DoorJsonResponse {
  val json = serverConfig.json
  // The load params are read with a nullable Int key serializer, so the page key is an Int or
  // null.
  val pagingLoadParams = request.requirePagingSourceLoadParams(json,
      Int.serializer().nullable)
   
  val pagingSource = findAllCourseTerminologyPagingSource()
  val pagingResult = pagingSource.loadPageDataForHttp(pagingLoadParams)
  // Logs the requested key and whether this page ended the data, at VERBOSE level.
  serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${pagingLoadParams.key} endOfPaginationReached=${pagingResult.endOfPaginationReached}")
  val outEntities = pagingResult.data.map {
    // Every row gets the same fixed table id and entityPk 0, and the row itself travels as the
    // encoded JSON object.
    DoorReplicationEntity(tableId = 450, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(CourseTerminology.serializer(), it).jsonObject)
  }
  val thisNodeId = request.db.getDoorWrapperNodeId()
   
  // Boolean.toString makes the header value the literal "true" or "false".
  val endReportedHeader = pagingResult.endOfPaginationReached.toString()
  val headers = listOf("door-node-id" to thisNodeId.toString(),
      "door-paging-end-reached" to endReportedHeader)
  val body = json.encodeToString(DoorMessage.serializer(), 
      DoorMessage(messageId = 2, fromNodeId = thisNodeId, toNodeId = request.requireNodeId(), 
      entities = outEntities))
  return DoorJsonResponse(bodyText = body, headers = headers)
}

public suspend fun CourseTerminologyDao.getTerminologyForClazz_DoorHttp(
  serverConfig: DoorHttpServerConfig,
  request: DoorJsonRequest,
): DoorJsonResponse {
  val json = serverConfig.json
  // A missing clazzUid falls back to 0L. The value is parsed as a JSON Long, so "42" gives 42L,
  // while non-numeric text makes decodeFromString throw.
  val clazzUid = request.queryParam("clazzUid")?.let { 
      json.decodeFromString(Long.serializer(), it) 
  }  ?: 0L
  val result = getTerminologyForClazz(clazzUid)
  // A null query result leaves the list empty, so the reply is still a DoorMessage, just with no
  // entities.
  val outEntities = buildList {
    result?.also {
      add(DoorReplicationEntity(tableId = 450, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(CourseTerminology.serializer(), it).jsonObject))
    }
  }
  val thisNodeId = request.db.getDoorWrapperNodeId()
   
  val headers = listOf("door-node-id" to thisNodeId.toString())
  val body = json.encodeToString(DoorMessage.serializer(), 
      DoorMessage(messageId = 2, fromNodeId = thisNodeId, toNodeId = request.requireNodeId(), 
      entities = outEntities))
  return DoorJsonResponse(bodyText = body, headers = headers)
}

public suspend fun CourseTerminologyDao.findByUidAsync_DoorHttp(
  serverConfig: DoorHttpServerConfig,
  request: DoorJsonRequest,
): DoorJsonResponse {
  val json = serverConfig.json
  // Same rules as clazzUid: absent becomes 0L, and the text must parse as a JSON Long.
  val uid = request.queryParam("uid")?.let { 
      json.decodeFromString(Long.serializer(), it) 
  }  ?: 0L
  val result = findByUidAsync(uid)
  val outEntities = buildList {
    result?.also {
      add(DoorReplicationEntity(tableId = 450, entityPk = 0L, entityJsonObj = json.encodeToJsonElement(CourseTerminology.serializer(), it).jsonObject))
    }
  }
  val thisNodeId = request.db.getDoorWrapperNodeId()
   
  val headers = listOf("door-node-id" to thisNodeId.toString())
  val body = json.encodeToString(DoorMessage.serializer(), 
      DoorMessage(messageId = 2, fromNodeId = thisNodeId, toNodeId = request.requireNodeId(), 
      entities = outEntities))
  return DoorJsonResponse(bodyText = body, headers = headers)
}
