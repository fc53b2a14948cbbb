/*
 * Answers HTTP requests for CoursePermissionDao queries on the server side. Each handler decodes
 * its query parameters, runs the matching local DAO query and wraps the rows it read as
 * DoorReplicationEntity items in one DoorMessage sent back as JSON. Every handler builds its reply
 * through messageResponse, and the entity lists are built with toReplicationEntities or the same
 * per-type mapping. The five permission-check endpoints share permissionCheckResponse, so a change
 * there affects all of them at once. Each entity kind always goes with the same fixed number and
 * its own serializer, and these pairs must stay matched.
 */
package com.mineza.core.db.dao

import com.mineza.door.ext.getDoorWrapper
import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.ext.requirePagingSourceLoadParams
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.log.DoorLogLevel
import com.mineza.door.message.DoorMessage
import com.mineza.door.paging.loadPageDataForHttp
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.composites.CoursePermissionAndEnrolment
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

/**
 * A missing parameter becomes 0L, so a query then runs for uid 0 instead of failing. A present
 * value is decoded as JSON, so "clazzUid=42" gives 42L, while a value that is not a JSON number
 * throws from decodeFromString.
 */
private fun DoorJsonRequest.longParam(json: Json, name: String): Long =
    queryParam(name)?.let { json.decodeFromString(Long.serializer(), it) } ?: 0L

/** A DoorMessage from this node to the caller holding [entities]; the door-node-id header comes before [headers]. */
private fun DoorJsonRequest.messageResponse(
    json: Json,
    entities: List<DoorReplicationEntity>,
    vararg headers: Pair<String, String>,
): DoorJsonResponse {
    // The same node id fills the sender slot of the message and the door-node-id header, so the
    // two always agree.
    val thisNodeId = db.getDoorWrapperNodeId()
    // The door-node-id header is always listed first and any extra headers follow in the order
    // they were passed.
    return DoorJsonResponse(
        bodyText = json.encodeToString(DoorMessage.serializer(), DoorMessage(2, thisNodeId, requireNodeId(), entities)),
        headers = listOf("door-node-id" to thisNodeId.toString()) + headers)
}

/**
 * All CoursePermission entities come before all ClazzEnrolment entities, and null members are
 * dropped. For example, three rows where two carry a permission and all three carry an enrolment
 * give five entities: two permissions, then three enrolments.
 */
private fun List<CoursePermissionAndEnrolment>.toReplicationEntities(json: Json): List<DoorReplicationEntity> =
    mapNotNull { it.coursePermission }.map {
        DoorReplicationEntity(10012, 0L, json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject)
    } + mapNotNull { it.clazzEnrolment }.map {
        DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
    }

/**
 * The permission checks of a course answer with the rows they read: the course's CoursePermission rows that may
 * grant the account person something (deleted ones included, so revocations replicate) and the person's enrolments
 * whose role they grant to. The permission values are decoded (a malformed one fails) but pick nothing.
 */
private suspend fun CoursePermissionDao.permissionCheckResponse(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    listOf("permission", "firstPermission", "secondPermission", "thirdPermission").forEach { request.longParam(json, it) }
    // Only accountPersonUid and clazzUid choose the rows. If either is missing it becomes 0, which
    // gives a query for uid 0 rather than an error.
    val rows = personHasPermissionWithClazzEntities2(request.longParam(json, "accountPersonUid"),
        request.longParam(json, "clazzUid"))
    return request.messageResponse(json, rows.toReplicationEntities(json))
}

/**
 * Loads one page of a course's permission rows and returns them with each row's person and
 * picture. A header tells the client whether paging has ended.
 */
suspend fun CoursePermissionDao.findByClazzUidAsPagingSource_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    // Missing includeDeleted means false. A value that is present must be a JSON boolean such as
    // true or false, or decoding throws.
    val includeDeleted = request.queryParam("includeDeleted")?.let { json.decodeFromString(Boolean.serializer(), it) } ?: false
    // Paging load parameters are required, and the page key is a nullable Int.
    val pagingLoadParams = request.requirePagingSourceLoadParams(json, Int.serializer().nullable)
    val pagingResult = findByClazzUidAsPagingSource(request.longParam(json, "clazzUid"), includeDeleted)
        .loadPageDataForHttp(pagingLoadParams)
    serverConfig.logger.log(DoorLogLevel.VERBOSE,
        "DoorPaging: loaded from: ${pagingLoadParams.key} endOfPaginationReached=${pagingResult.endOfPaginationReached}")
    val rows = pagingResult.data
    // Entities are grouped by type in a fixed order: all permissions, then persons, then pictures.
    // Null parts of a row add nothing.
    val entities = buildList {
        addAll(rows.mapNotNull { it.coursePermission }.map {
            DoorReplicationEntity(10012, 0L, json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject) })
        addAll(rows.mapNotNull { it.person }.map {
            DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject) })
        addAll(rows.mapNotNull { it.personPicture }.map {
            DoorReplicationEntity(50, 0L, json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject) })
    }
    // The client reads door-paging-end-reached as "true" or "false" to decide whether to ask for
    // another page.
    return request.messageResponse(json, entities,
        "door-paging-end-reached" to pagingResult.endOfPaginationReached.toString())
}

/**
 * When no row matches, the message carries an empty entity list rather than failing.
 */
suspend fun CoursePermissionDao.findByUidAndClazzUid_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val result = findByUidAndClazzUid(request.longParam(json, "uid"), request.longParam(json, "clazzUid"))
    return request.messageResponse(json, listOfNotNull(result?.let {
        DoorReplicationEntity(10012, 0L, json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject) }))
}

/**
 * first() takes only the flow's current value, so the caller gets a one-off reply and not a stream
 * of updates.
 */
suspend fun CoursePermissionDao.findByUidAndClazzUidAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val result = findByUidAndClazzUidAsFlow(request.longParam(json, "uid"), request.longParam(json, "clazzUid")).first()
    return request.messageResponse(json, listOfNotNull(result?.let {
        DoorReplicationEntity(10012, 0L, json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject) }))
}

/**
 * This endpoint and the four below it send the same rows through permissionCheckResponse. Which
 * permissions the caller asked about has no effect on the reply.
 */
suspend fun CoursePermissionDao.personHasPermissionWithClazzAsFlow2_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse = permissionCheckResponse(serverConfig, request)

suspend fun CoursePermissionDao.personHasPermissionWithClazzAsync2_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse = permissionCheckResponse(serverConfig, request)

suspend fun CoursePermissionDao.personHasPermissionWithClazzPairAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse = permissionCheckResponse(serverConfig, request)

suspend fun CoursePermissionDao.personHasPermissionWithClazzPairAsync_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse = permissionCheckResponse(serverConfig, request)

suspend fun CoursePermissionDao.personHasPermissionWithClazzTripleAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse = permissionCheckResponse(serverConfig, request)

/**
 * The check reads the enrolment to edit (for its course), the course's CoursePermission rows and the account
 * person's enrolments there. The enrolment to edit is sent only when the check passes: otherwise the client's own
 * check answers false without it.
 */
suspend fun CoursePermissionDao.userHasEnrolmentEditPermission_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    // The enrolment uid stands in for the course here: the rows are looked up through that
    // enrolment.
    val json = serverConfig.json
    val accountPersonUid = request.longParam(json, "accountPersonUid")
    val clazzEnrolmentUid = request.longParam(json, "clazzEnrolmentUid")
    // These rows are read and sent whatever the check's outcome is.
    val rows = personHasPermissionWithClazzByEnrolmentUidEntities2(accountPersonUid, clazzEnrolmentUid)
    // The check runs on the server with the same two uids. Only when it passes is the enrolment
    // loaded, through ClazzEnrolmentDao taken from the database's wrapper.
    val enrolmentToEdit = if (userHasEnrolmentEditPermission(accountPersonUid, clazzEnrolmentUid)) {
        request.db.getDoorWrapper().getDaoByClass(ClazzEnrolmentDao::class).findByUid(clazzEnrolmentUid)
    } else {
        null
    }
    // The enrolment to edit, if there is one, comes first, followed by the permission rows and
    // then their enrolments.
    return request.messageResponse(json, listOfNotNull(enrolmentToEdit?.let {
        DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
    }) + rows.toReplicationEntities(json))
}

/**
 * Besides the course's permission rows, the submitter uid reads the assignment (its group set), the account
 * person's enrolments in its course and the members of their group.
 */
suspend fun CoursePermissionDao.userPermissionsForAssignmentSubmitterUid_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    // The permission rows use the clazzUid parameter, not the course stored on the assignment, so
    // the caller must send a matching course uid.
    val json = serverConfig.json
    val accountPersonUid = request.longParam(json, "accountPersonUid")
    val assignmentUid = request.longParam(json, "assignmentUid")
    val clazzUid = request.longParam(json, "clazzUid")
    request.longParam(json, "submitterUid")
    val assignmentDao = request.db.getDoorWrapper().getDaoByClass(ClazzAssignmentDao::class)
    val assignment = assignmentDao.findByUidAsync(assignmentUid)
    // These two assignment DAO queries take the assignment uid first and the person uid second.
    val enrolments = assignmentDao.findEnrolmentsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
    val groupMembers = assignmentDao.findCourseGroupMembersByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
    // Entity order: permissions and their enrolments, then the assignment, then the account
    // person's enrolments, then group members. A null assignment is simply left out.
    val entities = buildList {
        addAll(personHasPermissionWithClazzEntities2(accountPersonUid, clazzUid).toReplicationEntities(json))
        assignment?.also {
            add(DoorReplicationEntity(520, 0L, json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject)) }
        addAll(enrolments.map {
            DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) })
        addAll(groupMembers.map {
            DoorReplicationEntity(243, 0L, json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject) })
    }
    return request.messageResponse(json, entities)
}
