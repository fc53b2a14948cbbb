/*
 * Serves four read-only HTTP handlers for CourseAssignmentSubmissionDao. Each one decodes Long
 * query parameters with the server's Json, runs the matching DAO query and wraps each returned row
 * in a DoorReplicationEntity inside a DoorMessage. Queries that return a flow are read once with
 * first(), so every response is a single snapshot rather than a stream. Each message is addressed
 * from this database's node id to the node id the request requires, and is sent as the JSON body
 * with the local node id in a "door-node-id" header.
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
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.PeerReviewerAllocation
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.jsonObject

suspend fun CourseAssignmentSubmissionDao.getAllSubmissionsFromSubmitterAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse{
val json = serverConfig.json
// A missing parameter falls back to 0L, but a present value that is not a valid number makes
// decodeFromString throw, so the request fails instead of using the default.
val submitterUid = request.queryParam("submitterUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
val assignmentUid = request.queryParam("assignmentUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L

// first() suspends until the flow's first emission and then stops collecting. The list is mapped
// one entity per row, so an empty result still produces a valid message with no entities.
val entitiesToRespond = getAllSubmissionsFromSubmitterAsFlow(submitterUid, assignmentUid).first()
 val doorMessageToRespond = DoorMessage(
     2,
     request.db.getDoorWrapperNodeId(),
     request.requireNodeId(),
     entitiesToRespond.map {
         // Every submission is tagged with the same table constant 522 and a 0L second argument,
         // so only the JSON object differs between entries.
         DoorReplicationEntity(522,
             0L,json.encodeToJsonElement(CourseAssignmentSubmission.serializer(), it).jsonObject)
         }
 )
 // The header repeats the sender node id that is also inside the message body.
 return DoorJsonResponse(
     headers = listOf(Pair("door-node-id", request.db.getDoorWrapperNodeId().toString())),
     bodyText = json.encodeToString(DoorMessage.serializer(), doorMessageToRespond)
 )
}

suspend fun CourseAssignmentSubmissionDao.getLatestSubmissionForUserAsync_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse{
val json = serverConfig.json
val accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
val assignmentUid = request.queryParam("assignmentUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L

// Besides the submission, one response bundles the enrolments, course group members and peer
// reviewer allocations that ClazzAssignmentDao finds for the same person and assignment.
val submission = getLatestSubmissionForUserAsync(accountPersonUid, assignmentUid)
// These ClazzAssignmentDao queries take assignmentUid first and accountPersonUid second, which is
// the reverse of the order passed to getLatestSubmissionForUserAsync above.
val enrolments = request.db.getDoorWrapper().getDaoByClass(ClazzAssignmentDao::class).findEnrolmentsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
val groupMembers = request.db.getDoorWrapper().getDaoByClass(ClazzAssignmentDao::class).findCourseGroupMembersByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
val peerReviewerAllocations = request.db.getDoorWrapper().getDaoByClass(ClazzAssignmentDao::class).findPeerReviewerAllocationsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
 val doorMessageToRespond = DoorMessage(
     2,
     request.db.getDoorWrapperNodeId(),
     request.requireNodeId(),
     buildList {

         // A null submission adds nothing, so the list can hold only related rows. For example, no
         // submission plus one enrolment yields a single entity tagged 65.
         if (submission != null) {
             add(
                 DoorReplicationEntity(522, 0L,json.encodeToJsonElement(
                 CourseAssignmentSubmission.serializer(), submission).jsonObject))
         }

         // Entities are appended in a fixed order: the submission, then enrolments, then group
         // members, then allocations, each group with its own table constant.
         addAll(enrolments.map {
             DoorReplicationEntity(65, 0L,json.encodeToJsonElement(
                 ClazzEnrolment.serializer(), it)
                     .jsonObject)
         })

         addAll(groupMembers.map {
             DoorReplicationEntity(243, 0L,json.encodeToJsonElement(
                 CourseGroupMember.serializer(), it)
                     .jsonObject)
         })

         addAll(peerReviewerAllocations.map {
             DoorReplicationEntity(140, 0L,json.encodeToJsonElement(
                 PeerReviewerAllocation.serializer(), it)
                     .jsonObject)
         })
     }
 )
 return DoorJsonResponse(
     headers = listOf(Pair("door-node-id", request.db.getDoorWrapperNodeId().toString())),
     bodyText = json.encodeToString(DoorMessage.serializer(), doorMessageToRespond)
 )
}

suspend fun CourseAssignmentSubmissionDao.findByUidAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse{
val json = serverConfig.json
val submissionUid = request.queryParam("submissionUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L

val submission = findByUidAsFlow(submissionUid).first()
 val doorMessageToRespond = DoorMessage(
     2,
     request.db.getDoorWrapperNodeId(),
     request.requireNodeId(),
     buildList {
         // If the flow's first emission is null, the response carries an empty entity list rather
         // than an error.
         if (submission != null) {
             add(
                 DoorReplicationEntity(522, 0L,json.encodeToJsonElement(
                 CourseAssignmentSubmission.serializer(), submission).jsonObject))
         }
     }
 )
 return DoorJsonResponse(
     headers = listOf(Pair("door-node-id", request.db.getDoorWrapperNodeId().toString())),
     bodyText = json.encodeToString(DoorMessage.serializer(), doorMessageToRespond)
 )
}

suspend fun CourseAssignmentSubmissionDao.findByAssignmentUidAndAccountPersonUid_DoorHttp(serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse{
val json = serverConfig.json
val accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
val assignmentUid = request.queryParam("assignmentUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L

// Each submission in the first emitted list becomes one entity, in the order the query returned
// them.
val entitiesToRespond = findByAssignmentUidAndAccountPersonUid(accountPersonUid, assignmentUid).first()
 val doorMessageToRespond = DoorMessage(
     2,
     request.db.getDoorWrapperNodeId(),
     request.requireNodeId(),
     entitiesToRespond.map {
         DoorReplicationEntity(522, 0L,json.encodeToJsonElement(
         CourseAssignmentSubmission.serializer(), it).jsonObject)
         }
 )
 return DoorJsonResponse(
     headers = listOf(Pair("door-node-id", request.db.getDoorWrapperNodeId().toString())),
     bodyText = json.encodeToString(DoorMessage.serializer(), doorMessageToRespond)
 )
}
