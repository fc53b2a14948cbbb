/*
 * Answers HTTP requests for assignment marks by running the matching DAO query and returning its
 * rows as replication entities inside a DoorMessage. Each handler decodes Long query parameters
 * with the server's Json, takes one snapshot of the query flow, wraps each non-null entity with a
 * table id, and addresses the message to the requesting node.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.composites.CourseAssignmentMarkAndMarkerName
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

// Serves the first value of the flow as a DoorMessage carrying the marks as replication entities (table id 523)
@Suppress("RemoveRedundantQualifierName", "LocalVariableName", "FunctionName", "UnnecessaryVariable", "ClassName")
suspend fun CourseAssignmentMarkDao.getAllMarksForUserAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
val _jsonSer = serverConfig.json
// A missing parameter falls back to 0L, while a present one is parsed as JSON, so a non-numeric
// value throws instead of defaulting.
val _accountPersonUid = request.queryParam("accountPersonUid")?.let { _jsonSer.decodeFromString(Long.serializer(), it) } ?: 0L
val _assignmentUid = request.queryParam("assignmentUid")?.let { _jsonSer.decodeFromString(Long.serializer(), it) } ?: 0L
// first() waits for one emission and then stops collecting, so the response is a single snapshot,
// not a live stream.
val _result = getAllMarksForUserAsFlow(accountPersonUid = _accountPersonUid, assignmentUid = _assignmentUid).first()
// mapNotNull drops rows whose courseAssignmentMark is null, so three rows with one null mark give
// two entities.
val _replicationEntities = _result.mapNotNull { item -> item.courseAssignmentMark?.let { resultEntity -> DoorReplicationEntity(523, 0, _jsonSer.encodeToJsonElement(CourseAssignmentMark.serializer(), resultEntity).jsonObject)} }
val _thisNodeId = request.db.getDoorWrapperNodeId()
// The header names the sending node, the same value used as fromNodeId below.
val _httpHeaders = listOf(Pair("door-node-id", _thisNodeId.toString()))
val _message = DoorMessage(messageId = 2, fromNodeId = _thisNodeId, toNodeId = request.requireNodeId(), entities = _replicationEntities)
return DoorJsonResponse(_jsonSer.encodeToString(DoorMessage.serializer(), _message), headers = _httpHeaders)
}

// Serves the marks (table id 523) together with the marker persons (9) and their pictures (50)
@Suppress("RemoveRedundantQualifierName", "LocalVariableName", "FunctionName", "UnnecessaryVariable", "ClassName")
suspend fun CourseAssignmentMarkDao.getAllMarksForSubmitterAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
val _jsonSer = serverConfig.json
val _submitterUid = request.queryParam("submitterUid")?.let { _jsonSer.decodeFromString(Long.serializer(), it) } ?: 0L
val _assignmentUid = request.queryParam("assignmentUid")?.let { _jsonSer.decodeFromString(Long.serializer(), it) } ?: 0L
val _result = getAllMarksForSubmitterAsFlow(submitterUid = _submitterUid, assignmentUid = _assignmentUid).first()
// The marker persons come from a second query with the same parameters, called directly rather
// than through a flow.
val _relResult = getAllMarksForSubmitterAsFlowMarkerPersons(submitterUid = _submitterUid, assignmentUid = _assignmentUid)
// Entities are joined in order: marks, then persons, then pictures. Two marker rows where only one
// has a picture yield two table-9 entities and one table-50 entity.
val _replicationEntities = _result.mapNotNull { item -> item.courseAssignmentMark?.let { resultEntity -> DoorReplicationEntity(523, 0, _jsonSer.encodeToJsonElement(CourseAssignmentMark.serializer(), resultEntity).jsonObject)} } + _relResult.mapNotNull { item -> item.person?.let { resultEntity -> DoorReplicationEntity(9, 0, _jsonSer.encodeToJsonElement(Person.serializer(), resultEntity).jsonObject)} } + _relResult.mapNotNull { item -> item.picture?.let { resultEntity -> DoorReplicationEntity(50, 0, _jsonSer.encodeToJsonElement(PersonPicture.serializer(), resultEntity).jsonObject)} }
val _thisNodeId = request.db.getDoorWrapperNodeId()
val _httpHeaders = listOf(Pair("door-node-id", _thisNodeId.toString()))
val _message = DoorMessage(messageId = 2, fromNodeId = _thisNodeId, toNodeId = request.requireNodeId(), entities = _replicationEntities)
// The whole message, including every entity, becomes one JSON string as the response body.
return DoorJsonResponse(_jsonSer.encodeToString(DoorMessage.serializer(), _message), headers = _httpHeaders)
}
