/*
 * Three server-side handlers answer HTTP calls for EnrolmentRequestDao queries. Each reads its
 * query parameters as JSON, using 0, false or an empty string when a parameter is absent, and runs
 * the matching DAO query. Every entity it gets back is wrapped as a DoorReplicationEntity: a fixed
 * numeric tag plus the entity as a JSON object. The handler then returns a DoorMessage from this
 * node to the requesting node, with a door-node-id header. The paged handler also reads paging
 * load parameters and reports the end of pagination in a header.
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
import com.mineza.lib.db.entities.CoursePicture
import com.mineza.lib.db.entities.EnrolmentRequest
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture

import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

suspend fun EnrolmentRequestDao.hasPendingRequests_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {
    // The value is decoded as JSON, so "42" becomes 42L. A missing parameter becomes 0L instead of
    // failing, but a value that isn't a number makes decodeFromString throw.
    val personUid: Long = request.queryParam("personUid")?.let { personUidVal ->
        serverConfig.json.decodeFromString(Long.serializer(), personUidVal)
    } ?: 0L
    val clazzUid: Long = request.queryParam("clazzUid")?.let { clazzUidVal ->
        serverConfig.json.decodeFromString(Long.serializer(), clazzUidVal)
    } ?: 0L
    // The status is always pending here, so the caller can't ask for any other status.
    val returnVal = findByClazzAndPerson(personUid, clazzUid, EnrolmentRequest.STATUS_PENDING)
    // Each row becomes one entity tagged 10070, the same tag the other handlers use for
    // EnrolmentRequest.
    val entityList = returnVal.map { row ->
        DoorReplicationEntity(10070, 0,
            serverConfig.json.encodeToJsonElement(EnrolmentRequest.serializer(), row).jsonObject)
    }
    // This id goes both into the header and into the message as its sender. requireNodeId supplies
    // the recipient, so the request must identify its node.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    val responseHeaders = mutableListOf<Pair<String, String>>()
    responseHeaders.add("door-node-id" to thisNodeId.toString())
    return DoorJsonResponse(
        bodyText = serverConfig.json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), entityList)
        ),
        headers = responseHeaders
    )
}

suspend fun EnrolmentRequestDao.findRequestsForUserAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {
    val accountPersonUid: Long = request.queryParam("accountPersonUid")?.let { accountPersonUidVal ->
        serverConfig.json.decodeFromString(Long.serializer(), accountPersonUidVal)
    } ?: 0L
    val statusFilter: Int = request.queryParam("statusFilter")?.let { statusFilterVal ->
        serverConfig.json.decodeFromString(Int.serializer(), statusFilterVal)
    } ?: 0
    // first() takes only the flow's current result, so the response is a one-off snapshot, not a
    // stream.
    val returnList = findRequestsForUserAsFlow(accountPersonUid, statusFilter).first()
    val entityList = mutableListOf<DoorReplicationEntity>()
    // A row whose enrolmentRequest is null adds nothing here. All requests come before all course
    // pictures in the list.
    entityList.addAll(returnList.mapNotNull { element ->
        element.enrolmentRequest?.let {
            DoorReplicationEntity(10070, 0,
                serverConfig.json.encodeToJsonElement(EnrolmentRequest.serializer(), it).jsonObject)
        }
    })
    // A row without a course picture contributes only its request. Shared pictures are not merged,
    // so two rows with the same picture add it twice.
    entityList.addAll(returnList.mapNotNull { element ->
        element.coursePicture?.let {
            DoorReplicationEntity(125, 0,
                serverConfig.json.encodeToJsonElement(CoursePicture.serializer(), it).jsonObject)
        }
    })
    val thisNodeId = request.db.getDoorWrapperNodeId()
    val responseHeaders = mutableListOf<Pair<String, String>>()
    responseHeaders.add("door-node-id" to thisNodeId.toString())
    return DoorJsonResponse(
        bodyText = serverConfig.json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), entityList)
        ),
        headers = responseHeaders
    )
}

suspend fun EnrolmentRequestDao.findPendingEnrolmentsForCourse_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {
    val clazzUid: Long = request.queryParam("clazzUid")?.let { clazzUidVal ->
        serverConfig.json.decodeFromString(Long.serializer(), clazzUidVal)
    } ?: 0L
    val includeDeleted: Boolean = request.queryParam("includeDeleted")?.let { includeDeletedVal ->
        serverConfig.json.decodeFromString(Boolean.serializer(), includeDeletedVal)
    } ?: false
    val statusFilter: Int = request.queryParam("statusFilter")?.let { statusFilterVal ->
        serverConfig.json.decodeFromString(Int.serializer(), statusFilterVal)
    } ?: 0
    // The search text is decoded as JSON like the other parameters, so it is not taken as the raw
    // query text.
    val searchText: String = request.queryParam("searchText")?.let { searchTextVal ->
        serverConfig.json.decodeFromString(String.serializer(), searchTextVal)
    } ?: ""
    val sortOrder: Int = request.queryParam("sortOrder")?.let { sortOrderVal ->
        serverConfig.json.decodeFromString(Int.serializer(), sortOrderVal)
    } ?: 0
    // The page key is a nullable Int and is decoded with the same Json instance as the parameters.
    val params = request.requirePagingSourceLoadParams(serverConfig.json, Int.serializer().nullable)
    // Only the single page described by params is loaded from the query's paging source.
    val returnVal = findPendingEnrolmentsForCourse(clazzUid,
        includeDeleted, statusFilter, searchText,
        sortOrder).loadPageDataForHttp(params)

    serverConfig.logger.log(
        DoorLogLevel.VERBOSE,
        "DoorPaging: loaded from: ${params.key} endOfPaginationReached=${returnVal.endOfPaginationReached}")
    // The flag is kept aside because it goes only into a response header, not into the message
    // body.
    val endOfPaginationReachedVal = returnVal.endOfPaginationReached

    val returnEntities = returnVal.data
    val replicateEntityList = mutableListOf<DoorReplicationEntity>()

    // The list is built in a fixed order: enrolment requests, then person pictures, then persons.
    // Null parts of a row are skipped.
    replicateEntityList.addAll(returnEntities.mapNotNull { element ->
        element.enrolmentRequest?.let {
            DoorReplicationEntity(10070, 0,
                serverConfig.json.encodeToJsonElement(EnrolmentRequest.serializer(), it).jsonObject)
        }
    })
    replicateEntityList.addAll(returnEntities.mapNotNull { element ->
        element.personPicture?.let {
            DoorReplicationEntity(50, 0,
                serverConfig.json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)
        }
    })
    replicateEntityList.addAll(returnEntities.mapNotNull { element ->
        element.person?.let {
            DoorReplicationEntity(9, 0,
                serverConfig.json.encodeToJsonElement(Person.serializer(), it).jsonObject)
        }
    })
    val thisNodeId = request.db.getDoorWrapperNodeId()
    val responseHeaders = mutableListOf<Pair<String, String>>()
    responseHeaders.add("door-node-id" to thisNodeId.toString())
    // The flag is written as "true" or "false", so the client learns from the header whether this
    // was the last page.
    responseHeaders.add("door-paging-end-reached" to endOfPaginationReachedVal.toString())
    return DoorJsonResponse(
        bodyText = serverConfig.json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(2, thisNodeId, request.requireNodeId(), replicateEntityList)
        ),
        headers = responseHeaders
    )
}
