/*
 * Answers HTTP requests for three paged comment queries by running the matching CommentsDao query
 * and packing the rows into one DoorMessage for the calling node. Each handler decodes its query
 * parameters from JSON and loads one page through the paging source. It then runs side queries for
 * the related rows: people for every handler, pictures for both private-comment handlers, and
 * enrolments and course group members for the per-user one. Every row is serialized to a
 * JsonObject and wrapped in a DoorReplicationEntity tagged with a fixed numeric code per entity
 * class. The reply body holds the message, while the headers carry this node's id and whether
 * paging has ended.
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
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

/**
 * Serves a page of private comments visible to one account person on one assignment, along with
 * the person, picture, enrolment and course group member rows that go with them.
 */
suspend fun CommentsDao.findPrivateCommentsForUserByAssignmentUid_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    // A missing parameter falls back to 0L, while a present one is parsed as JSON, so
    // "assignmentUid=42" gives 42L; a non-numeric value makes decodeFromString throw instead of
    // defaulting.
    val _depAccountPersonUid: kotlin.Long = request.queryParam("accountPersonUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
    val _depAssignmentUid: kotlin.Long = request.queryParam("assignmentUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
    // Parsed but not used: the paging query below always includes deleted rows
    val _depIncludeDeleted: kotlin.Boolean? = request.queryParam("includeDeleted")?.let { json.decodeFromString<kotlin.Boolean>(it) }
    
    // Paging keys are nullable Ints, so a request may arrive with a null key; the same params are
    // echoed in the verbose log below.
    val _dpPagingLoadParams = request.requirePagingSourceLoadParams(json, serializer<kotlin.Int>().nullable)
    val _dpPagingSource = findPrivateCommentsForUserByAssignmentUid(_depAccountPersonUid,_depAssignmentUid,true)
    val _dpResult = _dpPagingSource.loadPageDataForHttp(_dpPagingLoadParams)
            .also {
                serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${_dpPagingLoadParams.key} " +
                        "endOfPaginationReached=${it.endOfPaginationReached}")
            }
    
    // Each row carries its Comments entity in a comment property, which is what gets serialized
    // below; the end flag is kept aside for the response header.
    val result = _dpResult.data
    val endOfPaginationReached = _dpResult.endOfPaginationReached
    
    
    
    // This side query takes no paging key, so it returns persons and pictures for the whole
    // account/assignment pair, not just for the rows on this page.
    val personsAndPictures = findPrivateCommentsForUserByAssignmentUidPersons(_depAccountPersonUid,_depAssignmentUid,)
    
    
    
    // Enrolments and group members come from ClazzAssignmentDao, obtained through the door wrapper
    // of the same database this request targets.
    val _dep_clazzassignmentdao = request.db.getDoorWrapper().getDaoByClass(ClazzAssignmentDao::class)
    val enrolmentsList = _dep_clazzassignmentdao.findEnrolmentsByPersonUidAndAssignmentUid(_depAssignmentUid,_depAccountPersonUid,)
             val groupsList = _dep_clazzassignmentdao.findCourseGroupMembersByPersonUidAndAssignmentUid(_depAssignmentUid,_depAccountPersonUid,)
    
    // Entities are appended in a fixed order: comments, then persons, pictures, enrolments and
    // group members, and the message carries them in that order.
    val replicationEntityList = mutableListOf<DoorReplicationEntity>()
    replicationEntityList += result.map {
        DoorReplicationEntity(208, 0L, json.encodeToJsonElement(Comments.serializer(), it.comment).jsonObject)
    }
    // mapNotNull drops rows with no person, and pictures are read in a separate pass below, so a
    // row with a person but no picture still yields its Person entity. For example, three rows
    // where one lacks a picture give three Person and two PersonPicture entities.
    replicationEntityList += personsAndPictures.mapNotNull { personAndPicture ->
        personAndPicture.person?.let {
            DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject)
        }
    }
    replicationEntityList += personsAndPictures.mapNotNull { personAndPicture ->
        personAndPicture.picture?.let {
            DoorReplicationEntity(50, 0L, json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)
        }
    }
    replicationEntityList += enrolmentsList.map {
            DoorReplicationEntity(65, 0L, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
    }
    replicationEntityList += groupsList.map {
            DoorReplicationEntity(243, 0L, json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject)
    }
    
    // The message is addressed from this server's node id to the caller's node id taken from the
    // request.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    // The end-of-pagination flag travels as the text "true" or "false" in a header rather than
    // inside the message body.
    val respHeaders = listOf(Pair("door-node-id", thisNodeId.toString()),
                                    Pair("door-paging-end-reached", endOfPaginationReached.toString()))
    return DoorJsonResponse(json.encodeToString(DoorMessage.serializer(),
        DoorMessage(2, thisNodeId, request.requireNodeId(),replicationEntityList)), headers = respHeaders)
}

/**
 * Follows the same flow as the per-user handler, but is keyed by submitter instead of account
 * person and has no enrolment or group member lookups, so it sends only comments, persons and
 * pictures.
 */
suspend fun CommentsDao.findPrivateCommentsForSubmitterByAssignmentUid_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    // As in the other handlers, an absent submitterUid becomes 0L rather than an error.
    val _depSubmitterUid: kotlin.Long = request.queryParam("submitterUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
    val _depAssignmentUid: kotlin.Long = request.queryParam("assignmentUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
    // Parsed but not used: the paging query below always includes deleted rows
    val _depIncludeDeleted: kotlin.Boolean? = request.queryParam("includeDeleted")?.let { json.decodeFromString<kotlin.Boolean>(it) }
    
    val _dpPagingLoadParams = request.requirePagingSourceLoadParams(json, serializer<kotlin.Int>().nullable)
    val _dpPagingSource = findPrivateCommentsForSubmitterByAssignmentUid(_depSubmitterUid,_depAssignmentUid,true)
    val _dpResult = _dpPagingSource.loadPageDataForHttp(_dpPagingLoadParams)
            .also {
                serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${_dpPagingLoadParams.key} " +
                        "endOfPaginationReached=${it.endOfPaginationReached}")
            }
    
    val result = _dpResult.data
    val endOfPaginationReached = _dpResult.endOfPaginationReached
    
    
    
    // As above, this lookup ignores the page key and covers every matching submitter/assignment
    // row.
    val personsAndPictures = findPrivateCommentsForSubmitterByAssignmentUidPersons(_depSubmitterUid,_depAssignmentUid,)
    
    
    
    val replicationEntityList = mutableListOf<DoorReplicationEntity>()
    replicationEntityList += result.map {
        DoorReplicationEntity(208, 0L, json.encodeToJsonElement(Comments.serializer(), it.comment).jsonObject)
    }
    replicationEntityList += personsAndPictures.mapNotNull { personAndPicture ->
        personAndPicture.person?.let {
            DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject)
        }
    }
    replicationEntityList += personsAndPictures.mapNotNull { personAndPicture ->
        personAndPicture.picture?.let {
            DoorReplicationEntity(50, 0L, json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)
        }
    }
    
    val thisNodeId = request.db.getDoorWrapperNodeId()
    val respHeaders = listOf(Pair("door-node-id", thisNodeId.toString()),
                                    Pair("door-paging-end-reached", endOfPaginationReached.toString()))
    return DoorJsonResponse(json.encodeToString(DoorMessage.serializer(),
        DoorMessage(2, thisNodeId, request.requireNodeId(),replicationEntityList)), headers = respHeaders)
}

/**
 * Serves course-wide comments for an assignment, filtered only by assignmentUid, and sends the
 * comment rows plus plain Person rows with no pictures.
 */
suspend fun CommentsDao.findCourseCommentsByAssignmentUid_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest
): DoorJsonResponse {
    val json = serverConfig.json
    val _depAssignmentUid: kotlin.Long = request.queryParam("assignmentUid")?.let { json.decodeFromString<kotlin.Long>(it) } ?: 0L
    // Parsed but not used: the paging query below always includes deleted rows
    val _depIncludeDeleted: kotlin.Boolean? = request.queryParam("includeDeleted")?.let { json.decodeFromString<kotlin.Boolean>(it) }
    
    val _dpPagingLoadParams = request.requirePagingSourceLoadParams(json, serializer<kotlin.Int>().nullable)
    val _dpPagingSource = findCourseCommentsByAssignmentUid(_depAssignmentUid,true)
    val _dpResult = _dpPagingSource.loadPageDataForHttp(_dpPagingLoadParams)
            .also {
                serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${_dpPagingLoadParams.key} " +
                        "endOfPaginationReached=${it.endOfPaginationReached}")
            }
    
    val result = _dpResult.data
    val endOfPaginationReached = _dpResult.endOfPaginationReached
    
    // This query returns Person values directly rather than person/picture pairs, so each one is
    // encoded as is with no null filtering.
    val persons = findCourseCommentsByAssignmentUidPersons(_depAssignmentUid,)
    
    
    
    val replicationEntityList = mutableListOf<DoorReplicationEntity>()
    replicationEntityList += result.map {
        DoorReplicationEntity(208, 0L, json.encodeToJsonElement(Comments.serializer(), it.comment).jsonObject)
    }
    replicationEntityList += persons.map {
        DoorReplicationEntity(9, 0L, json.encodeToJsonElement(Person.serializer(), it).jsonObject)
    }
    
    // Response assembly matches the other two handlers, with the same headers and the same message
    // code.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    val respHeaders = listOf(Pair("door-node-id", thisNodeId.toString()),
                                    Pair("door-paging-end-reached", endOfPaginationReached.toString()))
    return DoorJsonResponse(json.encodeToString(DoorMessage.serializer(),
        DoorMessage(2, thisNodeId, request.requireNodeId(),replicationEntityList)), headers = respHeaders)
}
