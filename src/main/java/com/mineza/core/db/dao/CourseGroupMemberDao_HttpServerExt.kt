/*
 * Serves three CourseGroupMemberDao queries over HTTP. Each handler decodes its query parameters
 * from JSON text and runs the DAO query; the two class-wide handlers also run the matching person
 * and enrolment queries. Every returned entity is wrapped as a DoorReplicationEntity, and the
 * wrapped entities are packed into one DoorMessage that goes from this database's node id to the
 * requester's node id. That message is the JSON body, and the local node id is repeated in a
 * door-node-id header. The handlers share no state and read the Json instance from the server
 * config on each call.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun CourseGroupMemberDao.findByCourseGroupSetAndClazz_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    // Each parameter is decoded as a JSON literal, so "cgsUid=42" gives 42L. A missing parameter
    // falls back to 0, and text that is not a valid number makes decodeFromString throw.
    val requestCgsUid = request.queryParam("cgsUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestClazzUid = request.queryParam("clazzUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestTime = request.queryParam("time")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestActiveFilter = request.queryParam("activeFilter")?.let { json.decodeFromString(Int.serializer(), it) } ?: 0
    val requestAccountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    
    val result = findByCourseGroupSetAndClazz(requestCgsUid, requestClazzUid,
        requestTime, requestActiveFilter, requestAccountPersonUid)

    // The person and enrolment queries take clazzUid first and cgsUid second, the reverse of the
    // main query's order, so swapping these arguments would silently return the wrong rows.
    val resultPersons = findByCourseGroupSetAndClazzAsFlowPersons(requestClazzUid, 
        requestCgsUid)

    val resultEnrolments = findByCourseGroupSetAndClazzAsFlowEnrolments(requestClazzUid, 
        requestCgsUid)

    // mapNotNull skips rows whose embedded entity is null, so three rows with one null cgm yield
    // two member entries. The list keeps the order members, persons, pictures, enrolments.
    val allReplicates = result.mapNotNull { it.cgm?.let {
        DoorReplicationEntity(243, 0L, json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject) }}+
            
    resultPersons.mapNotNull { it.person?.let {
        DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject) }}+
            
    resultPersons.mapNotNull { it.picture?.let {
        DoorReplicationEntity(50, 0L, json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject) }}+
            
    resultEnrolments.map {
        DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) }

    // The node id is looked up from the database bound to the request and is used both as the
    // message sender and in the response header.
    val thisNodeId = request.db.getDoorWrapperNodeId()

    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), allReplicates)),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}

suspend fun CourseGroupMemberDao.findByCourseGroupSetAndClazzAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json

    val requestCgsUid = request.queryParam("cgsUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestClazzUid = request.queryParam("clazzUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestTime = request.queryParam("time")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestActiveFilter = request.queryParam("activeFilter")?.let { json.decodeFromString(Int.serializer(), it) } ?: 0
    val requestAccountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    
    // Only the first value the flow emits is sent. first() suspends until that value arrives and
    // throws if the flow completes without emitting.
    val result = findByCourseGroupSetAndClazzAsFlow(requestCgsUid, requestClazzUid, requestTime, requestActiveFilter,
        requestAccountPersonUid).first()

    val resultPersons = findByCourseGroupSetAndClazzAsFlowPersons(requestClazzUid, 
        requestCgsUid)

    val resultEnrolments = findByCourseGroupSetAndClazzAsFlowEnrolments(requestClazzUid, 
        requestCgsUid)

    val allReplicates = result.mapNotNull { it.cgm?.let {
        DoorReplicationEntity(243, 0L, json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject) }}+
            
    resultPersons.mapNotNull { it.person?.let {
        DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject) }}+
            
    resultPersons.mapNotNull { it.picture?.let {
        DoorReplicationEntity(50, 0L, json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject) }}+
            
    resultEnrolments.map {
        DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) }

    val thisNodeId = request.db.getDoorWrapperNodeId()

    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), allReplicates)),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}

suspend fun CourseGroupMemberDao.findByCourseGroupSetAndGroupNumAsync_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    val requestCourseGroupSetUid = request.queryParam("courseGroupSetUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestGroupNum = request.queryParam("groupNum")?.let { json.decodeFromString(Int.serializer(), it) } ?: 0
    val requestClazzUid = request.queryParam("clazzUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestAssignmentUid = request.queryParam("assignmentUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val requestAccountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    // Unlike the class-wide handlers, this one sends only course group members and persons: no
    // pictures and no enrolments.
    val result = findByCourseGroupSetAndGroupNumAsync(requestCourseGroupSetUid, 
        requestGroupNum, requestClazzUid, requestAssignmentUid, requestAccountPersonUid)

    // Members and persons come from the same result rows, and a row missing either part still
    // contributes the other.
    val allReplicates = result.mapNotNull { it.courseGroupMember?.let {
        DoorReplicationEntity(243, 0L, json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject) }}+
            
    result.mapNotNull { it.person?.let {
        DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject) }}

    val thisNodeId = request.db.getDoorWrapperNodeId()

    // Same response shape as the other handlers, so clients can decode every endpoint in this file
    // with one DoorMessage serializer.
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), allReplicates)),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}
