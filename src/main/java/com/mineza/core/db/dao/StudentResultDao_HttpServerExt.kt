/*
 * Serves findByClazzAndStudent over HTTP. It reads the three ids from the query string, runs the
 * query, gathers the linked course blocks and permission entities, and answers with one
 * DoorMessage of replication entities addressed to the requesting node.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapper
import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.message.DoorMessage
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.StudentResult
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Sends the results, the course blocks they name (for their sourced id) and the permission rows and enrolments that
 * let the account person view another person's learning records in the course.
 */
suspend fun StudentResultDao.findByClazzAndStudent_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    // A missing parameter becomes 0; a value that isn't JSON for a Long makes decodeFromString
    // throw.
    val clazzUid = request.queryParam("clazzUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val studentPersonUid = request.queryParam("studentPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    val accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L
    // Rows with no StudentResult part are dropped.
    val results = findByClazzAndStudent(clazzUid, studentPersonUid, accountPersonUid).mapNotNull { it.studentResult }
    val doorWrapper = request.db.getDoorWrapper()
    val courseBlockDao = doorWrapper.getDaoByClass(CourseBlockDao::class)
    // Because of distinct, a block named by several results is read once; first() takes the flow's
    // current value, and a null (no such block) is dropped.
    val courseBlocks = results.map { it.srCourseBlockUid }.distinct().mapNotNull { courseBlockDao.findByUidAsyncAsFlow(it).first() }
    val permissionRows = doorWrapper.getDaoByClass(CoursePermissionDao::class)
        .personHasPermissionWithClazzEntities2(accountPersonUid, clazzUid)
    // The message lists results, then course blocks, then course permissions, then enrolments; 121
    // is the same table id the wrapper uses for StudentResult keys.
    val entities = buildList {
        addAll(results.map {
            DoorReplicationEntity(121, 0L, json.encodeToJsonElement(StudentResult.serializer(), it).jsonObject) })
        addAll(courseBlocks.map {
            DoorReplicationEntity(124, 0L, json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject) })
        // A permission row may carry a permission, an enrolment, both or neither; each part that
        // is present becomes its own entity.
        addAll(permissionRows.mapNotNull { it.coursePermission }.map {
            DoorReplicationEntity(10012, 0L, json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject) })
        addAll(permissionRows.mapNotNull { it.clazzEnrolment }.map {
            DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) })
    }
    // This node's id goes both into the message and into the door-node-id response header.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(), DoorMessage(2, thisNodeId, request.requireNodeId(), entities)),
        headers = listOf("door-node-id" to thisNodeId.toString()))
}
