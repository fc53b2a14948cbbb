/*
 * Serves PersonDao queries over HTTP, one handler per query. Each handler decodes its query
 * parameters as JSON text, falling back to a fixed default when a parameter is absent. It then
 * reads this server's node id, runs the DAO query and builds the reply. The username count returns
 * a bare JSON number. Every other handler wraps the returned rows as DoorReplicationEntity items
 * inside a DoorMessage addressed to the requesting node. Every reply carries a door-node-id
 * header, and the paged handler also adds a door-paging-end-reached header.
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
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Door HTTP Server Extension for PersonDao
 */
suspend fun PersonDao.countUsername_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    // Query values go through the configured Json instance rather than being used raw, so a String
    // is expected as JSON text such as "alice". When the parameter is absent, the value after ?:
    // is used instead.
    val username: String = req.queryParam("username")?.let {
        _json.decodeFromString(String.serializer(), it)
    } ?: ""

    val doorNodeId = req.db.getDoorWrapperNodeId()


    // The count is sent back as plain JSON with no DoorMessage wrapper, so a result of 3 gives the
    // body 3.
    val _result = countUsername(
        username,
    )
    return DoorJsonResponse(
        _json.encodeToString(Int.serializer(), _result),
        headers = listOf("door-node-id" to doorNodeId.toString()),
    )
}

suspend fun PersonDao.findByUidWithPicture_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    // A value of 42 decodes to 42L. When the parameter is absent the uid becomes 0 and the query
    // still runs, with no error.
    val accountPersonUid: Long = req.queryParam("accountPersonUid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val doorNodeId = req.db.getDoorWrapperNodeId()


    val _result = findByUidWithPicture(
        accountPersonUid,
    )
    // Either part may be null, and so may the whole result. Each null adds nothing, so the message
    // can carry an empty list. Person is always tagged 9 and PersonPicture 50, here and in every
    // other handler in this file, and every entity passes 0L as its second argument.
    val _repEntity = buildList {
        _result?.person?.let { add(DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)) }
        _result?.picture?.let { add(DoorReplicationEntity(50, 0L, _json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)) }
    }
    // The sender is this server's node id and the recipient is the node id taken from the request
    // through requireNodeId.
    val _message = DoorMessage(
        2,
        doorNodeId,
        req.requireNodeId(),
        _repEntity,
    )
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(), _message),
        headers = listOf("door-node-id" to doorNodeId.toString()),
    )
}

suspend fun PersonDao.findByUidAsync_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    val uid: Long = req.queryParam("uid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val doorNodeId = req.db.getDoorWrapperNodeId()


    val _result = findByUidAsync(
        uid,
    )
    val _repEntity = buildList {
        _result?.let { add(DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)) }
    }
    val _message = DoorMessage(
        2,
        doorNodeId,
        req.requireNodeId(),
        _repEntity,
    )
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(), _message),
        headers = listOf("door-node-id" to doorNodeId.toString()),
    )
}

suspend fun PersonDao.findPersonsWithPermissionAsPagingSource_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    val timestamp: Long = req.queryParam("timestamp")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val excludeClazz: Long = req.queryParam("excludeClazz")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    // A JSON array such as [4,7] decodes to listOf(4L, 7L). When the parameter is absent, an empty
    // list is used.
    val excludeSelected: List<Long> = req.queryParam("excludeSelected")?.let {
        _json.decodeFromString(ListSerializer(Long.serializer()), it)
    } ?: mutableListOf()

    val accountPersonUid: Long = req.queryParam("accountPersonUid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val sortOrder: Int = req.queryParam("sortOrder")?.let {
        _json.decodeFromString(Int.serializer(), it)
    } ?: 0

    // Because the serializer is nullable, both a missing parameter and the JSON literal null give
    // a null searchText.
    val searchText: String? = req.queryParam("searchText")?.let {
        _json.decodeFromString(String.serializer().nullable, it)
    }

    // The page key is decoded as a nullable Int. These load parameters are read before the paging
    // source is built.
    val _pagingLoadParams = req.requirePagingSourceLoadParams(_json, Int.serializer().nullable)
    val _pagingSource = findPersonsWithPermissionAsPagingSource(
        timestamp,
        excludeClazz,
        excludeSelected,
        accountPersonUid,
        sortOrder,
        searchText,
    )
    // Only the single page described by the load parameters is loaded. Its endOfPaginationReached
    // flag is later returned to the client as a header.
    val _pagingResult = _pagingSource.loadPageDataForHttp(_pagingLoadParams)
    val _resultEntity = _pagingResult.data
    serverConfig.logger.log(
        DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${_pagingLoadParams.key} " +
                "endOfPaginationReached=${_pagingResult.endOfPaginationReached}")

    //Find the related entities as necessary
    val systemPermissionDao = req.db.getDoorWrapper().getDaoByClass(SystemPermissionDao::class)
    // These related rows are looked up by accountPersonUid alone, not by the persons on the page.
    // Every page request for the same account therefore repeats the same three queries and returns
    // the same rows.
    val systemPermissionEntities = systemPermissionDao.findAllByPersonUid(accountPersonUid, true)
    val coursePermissionDao = req.db.getDoorWrapper().getDaoByClass(CoursePermissionDao::class)
    val coursePermissionEntities = coursePermissionDao.findApplicableCoursePermissionEntitiesForAccountPerson(accountPersonUid)
    val clazzEnrolmentDao = req.db.getDoorWrapper().getDaoByClass(ClazzEnrolmentDao::class)
    val clazzEnrolmentEntities = clazzEnrolmentDao.findClazzEnrolmentEntitiesForPersonViewPermissionCheck(accountPersonUid, 0)
    // Entities are added in groups: all persons, then all pictures, then system permissions,
    // course permissions and enrolments. For example, a page of two rows where only one has a
    // picture gives two Person entries and one PersonPicture entry before any permission entries.
    val _repEntity = buildList {
        addAll(_resultEntity.map { it.person?.let { 
            DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(),
                it).jsonObject) } }.filterNotNull())
        addAll(_resultEntity.map { it.picture?.let { 
            DoorReplicationEntity(50, 0L, _json.encodeToJsonElement(PersonPicture.serializer(),
                it).jsonObject) } }.filterNotNull())
        addAll(systemPermissionEntities.map {
            DoorReplicationEntity(10011, 0L, _json.encodeToJsonElement(SystemPermission.serializer(),
                it).jsonObject) })
        addAll(coursePermissionEntities.map {
            DoorReplicationEntity(10012, 0L, _json.encodeToJsonElement(CoursePermission.serializer(),
                it).jsonObject) })
        addAll(clazzEnrolmentEntities.map {
            DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(),
                it).jsonObject) })
    }
    // Unlike the other handlers, this one reads the node id after all the queries have run. The
    // same value is used both as the message sender and in the header.
    val _doorNode = req.db.getDoorWrapperNodeId()
    val _message = DoorMessage(
        2,
        _doorNode,
        req.requireNodeId(),
        _repEntity,
    )
    // The client reads door-paging-end-reached, sent as true or false, to decide whether to ask
    // for another page.
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(), _message),
        headers = listOf("door-node-id" to _doorNode.toString(),
            "door-paging-end-reached" to _pagingResult.endOfPaginationReached.toString()),
    )
}

suspend fun PersonDao.findByUidWithDisplayDetailsFlow_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    val personUid: Long = req.queryParam("personUid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val accountPersonUid: Long = req.queryParam("accountPersonUid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val doorNodeId = req.db.getDoorWrapperNodeId()


    // first() takes the flow's first emitted value and then stops collecting. The live query thus
    // becomes a single snapshot for this one-shot HTTP reply.
    val _result = findByUidWithDisplayDetailsFlow(
        personUid,
        accountPersonUid,
    ).first()
    // Any of the three parts may be missing, and each null is skipped. PersonParentJoin is tagged
    // 512.
    val _repEntity = buildList {
        _result?.person?.let { add(DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)) }
        _result?.parentJoin?.let { add(DoorReplicationEntity(512, 0L, _json.encodeToJsonElement(PersonParentJoin.serializer(), it).jsonObject)) }
        _result?.personPicture?.let { add(DoorReplicationEntity(50, 0L, _json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)) }
    }
    val _message = DoorMessage(
        2,
        doorNodeId,
        req.requireNodeId(),
        _repEntity,
    )
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(), _message),
        headers = listOf("door-node-id" to doorNodeId.toString()),
    )
}

suspend fun PersonDao.getNamesByUid_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    val uid: Long = req.queryParam("uid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val doorNodeId = req.db.getDoorWrapperNodeId()


    // This handler runs findByUidAsync, so its reply has the same shape as
    // findByUidAsync_DoorHttp: at most one full Person entity.
    val _result = findByUidAsync(
        uid,
    )
    val _repEntity = buildList {
        _result?.let { add(DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)) }
    }
    val _message = DoorMessage(
        2,
        doorNodeId,
        req.requireNodeId(),
        _repEntity,
    )
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(), _message),
        headers = listOf("door-node-id" to doorNodeId.toString()),
    )
}

suspend fun PersonDao.getNamesByUidAsync_DoorHttp(serverConfig: DoorHttpServerConfig, req: DoorJsonRequest): DoorJsonResponse{
    val _json = serverConfig.json
    val uid: Long = req.queryParam("uid")?.let {
        _json.decodeFromString(Long.serializer(), it)
    } ?: 0

    val doorNodeId = req.db.getDoorWrapperNodeId()


    // This handler also runs findByUidAsync and sends back the full Person entity, or an empty
    // list when no row matches.
    val _result = findByUidAsync(
        uid,
    )
    val _repEntity = buildList {
        _result?.let { add(DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)) }
    }
    val _message = DoorMessage(
        2,
        doorNodeId,
        req.requireNodeId(),
        _repEntity,
    )
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(), _message),
        headers = listOf("door-node-id" to doorNodeId.toString()),
    )
}
