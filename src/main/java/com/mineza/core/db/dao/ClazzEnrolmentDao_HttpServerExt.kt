/*
 * Serves HTTP requests for four ClazzEnrolmentDao queries. Each handler reads the query arguments
 * from the request's query string and runs the local DAO query. It returns the rows as a
 * DoorMessage of replication entities rather than as plain query results. Every handler decodes
 * its parameters with serverConfig.json and wraps each entity it sends in a DoorReplicationEntity
 * holding that entity's JSON object. It then encodes a DoorMessage sent from this database's node
 * id to the node id taken from the request. The two paged handlers load one page through the DAO's
 * PagingSource, log the key, report endOfPaginationReached in a response header, and add related
 * rows from further queries.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource

import com.mineza.core.db.dao.xapi.StatementDao
import com.mineza.door.ext.getDoorWrapper
import com.mineza.door.ext.getDoorWrapperNodeId
import com.mineza.door.ext.requirePagingSourceLoadParams
import com.mineza.door.http.DoorHttpServerConfig
import com.mineza.door.http.DoorJsonRequest
import com.mineza.door.http.DoorJsonResponse
import com.mineza.door.log.DoorLogLevel
import com.mineza.door.message.DoorMessage
import com.mineza.door.paging.getLimit
import com.mineza.door.paging.getOffset
import com.mineza.door.paging.loadPageDataForHttp
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.lib.db.composites.PersonAndClazzMemberListDetails
import com.mineza.lib.db.composites.xapi.StatementEntityAndRelated
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StatementEntity

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Returns at most two entities: the enrolment when one is found, and its leaving reason when that
 * is also non-null. A missing enrolment yields a message with an empty entity list rather than an
 * error.
 */
public suspend fun ClazzEnrolmentDao.findEnrolmentWithLeavingReason_DoorHttp(serverConfig:
    DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
  // Each value is parsed as JSON by kotlinx.serialization, so enrolmentUid=12 gives 12L. A
  // non-numeric value throws, and an absent parameter falls back to 0L.
  val enrolmentUid = request.queryParam("enrolmentUid")?.let {
      serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  val _result = findEnrolmentWithLeavingReason(enrolmentUid)
  val _replicationEntities = buildList<DoorReplicationEntity> {
      if (_result != null) {
        add(DoorReplicationEntity(65, 0L,serverConfig.json.encodeToJsonElement(ClazzEnrolment.serializer(), _result).jsonObject))
      }
      // The safe call makes this false when _result is null, so the !! below only runs once both
      // the enrolment and its leavingReason have been seen non-null.
      if (_result?.leavingReason != null) {
        add(DoorReplicationEntity(410, 0L,serverConfig.json.encodeToJsonElement(LeavingReason.serializer(), _result.leavingReason!!).jsonObject))
      }
  }
  // The same node id goes into the door-node-id header and into the DoorMessage as its sender, so
  // both report one value.
  val _thisNodeId = request.db.getDoorWrapperNodeId()
  val _responseHeaders = buildList<Pair<String, String>> {
        add(Pair("door-node-id", _thisNodeId.toString()))
  }
  // The receiving node id is taken from the request itself, so the message is addressed to the
  // node that made the request.
  val _toNodeId = request.requireNodeId()
  val _responseBody = serverConfig.json.encodeToString(DoorMessage.serializer(),
      DoorMessage(2, _thisNodeId, _toNodeId, _replicationEntities))
  return DoorJsonResponse(_responseBody, headers = _responseHeaders)
}

/**
 * Every returned enrolment becomes its own entity, and an empty result list produces a message
 * with no entities.
 */
public suspend fun ClazzEnrolmentDao.getAllEnrolmentsAtTimeByClazzAndPerson_DoorHttp(serverConfig:
    DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
  val clazzUid = request.queryParam("clazzUid")?.let { serverConfig.json.decodeFromString<Long>(it)
      } ?: 0L
  val accountPersonUid = request.queryParam("accountPersonUid")?.let {
      serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  // Like the uid parameters, time defaults to 0L when the client omits it.
  val time = request.queryParam("time")?.let { serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  val _result = getAllEnrolmentsAtTimeByClazzAndPerson(clazzUid,accountPersonUid,time)
  val _replicationEntities = _result.map {
      DoorReplicationEntity(65, 0L,serverConfig.json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
  }
  val _thisNodeId = request.db.getDoorWrapperNodeId()
  val _responseHeaders = buildList<Pair<String, String>> {
        add(Pair("door-node-id", _thisNodeId.toString()))
  }
  val _toNodeId = request.requireNodeId()
  val _responseBody = serverConfig.json.encodeToString(DoorMessage.serializer(),
      DoorMessage(2, _thisNodeId, _toNodeId, _replicationEntities))
  return DoorJsonResponse(_responseBody, headers = _responseHeaders)
}

/**
 * Loads one page of class members, then sends the page's Person and PersonPicture rows together
 * with enrolment rows from a second query.
 */
public suspend fun ClazzEnrolmentDao.findByClazzUidAndRole_DoorHttp(serverConfig:
    DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
  val clazzUid = request.queryParam("clazzUid")?.let { serverConfig.json.decodeFromString<Long>(it)
      } ?: 0L
  val roleId = request.queryParam("roleId")?.let { serverConfig.json.decodeFromString<Int>(it) } ?:
      0
  // Query parameter names differ from the DAO argument names here: sortOrder feeds sort and filter
  // feeds excludeLeavers, so clients must send those names.
  val sort = request.queryParam("sortOrder")?.let { serverConfig.json.decodeFromString<Int>(it) } ?:
      0
  // searchText is the only nullable argument and stays null when absent. Because it is decoded as
  // JSON it must arrive quoted, so "ann" decodes to ann, while the literal null decodes to null.
  val searchText = request.queryParam("searchText")?.let {
      serverConfig.json.decodeFromString<String?>(it) }
  val excludeLeavers = request.queryParam("filter")?.let { serverConfig.json.decodeFromString<Int>(it)
      } ?: 0
  val accountPersonUid = request.queryParam("accountPersonUid")?.let {
      serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  val currentTime = request.queryParam("currentTime")?.let {
      serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  val permission = request.queryParam("permission")?.let { serverConfig.json.decodeFromString<Long>(it)
      } ?: 0L
  // The paging key is a nullable Int read from the request. The gradebook handler below treats a
  // null key as 0 when it derives limit and offset.
  val _pagingLoadParams = request.requirePagingSourceLoadParams(serverConfig.json,
      Int.serializer().nullable)
  val _pagingSource = findByClazzUidAndRole(clazzUid,roleId,sort,searchText,excludeLeavers,
      accountPersonUid,currentTime,permission)
  // Only the page described by the load params is loaded. Its endOfPaginationReached flag is
  // copied into a response header so the client can tell whether another page remains.
  val _pagingResult = _pagingSource.loadPageDataForHttp(_pagingLoadParams)
  val _result = _pagingResult.data
  serverConfig.logger.log(DoorLogLevel.VERBOSE,
        "DoorPaging: loaded from: ${_pagingLoadParams.key} endOfPaginationReached=${_pagingResult.endOfPaginationReached}")
  // This enrolment query receives no limit, offset, search, sort or leaver filter, so its rows are
  // not tied to the page of people loaded above.
  val _enrolments = findEnrolmentsByClazzUidAndRole(clazzUid,accountPersonUid,roleId,permission)
  val _replicationEntities = buildList<DoorReplicationEntity> {
      // Person and picture rows are taken from each page item, and a null on either side is
      // skipped independently. A member without a picture still contributes a Person entity.
      addAll(_result.mapNotNull{ it.person }.map { DoorReplicationEntity(9,0L ,serverConfig.json.encodeToJsonElement(Person.serializer(), it).jsonObject) })
      addAll(_result.mapNotNull{ it.personPicture }.map { DoorReplicationEntity(50,0L ,serverConfig.json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject) })
      addAll(_enrolments.map { DoorReplicationEntity(65,0L ,serverConfig.json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) })
  }
  val _thisNodeId = request.db.getDoorWrapperNodeId()
  val _responseHeaders = buildList<Pair<String, String>> {
        add(Pair("door-node-id", _thisNodeId.toString()))
        // The flag is sent as the string true or false, the only header besides the node id.
        add(Pair("door-paging-end-reached",
        _pagingResult.endOfPaginationReached.toString()))
  }
  val _toNodeId = request.requireNodeId()
  val _bundleEntitiesMessage = DoorMessage(2, _thisNodeId, _toNodeId, _replicationEntities)
  val _responseBody = serverConfig.json.encodeToString(DoorMessage.serializer(), _bundleEntitiesMessage)
  return DoorJsonResponse(_responseBody, headers = _responseHeaders)
}

/**
 * Works like findByClazzUidAndRole but also sends enrolments, statement status rows and actor rows
 * for the same page window. It reads no permission parameter from the request.
 */
public suspend fun ClazzEnrolmentDao.findByClazzUidAndRoleForGradebook_DoorHttp(serverConfig:
    DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
  val clazzUid = request.queryParam("clazzUid")?.let { serverConfig.json.decodeFromString<Long>(it)
      } ?: 0L
  val roleId = request.queryParam("roleId")?.let { serverConfig.json.decodeFromString<Int>(it) } ?:
      0
  val sort = request.queryParam("sortOrder")?.let { serverConfig.json.decodeFromString<Int>(it) } ?:
      0
  val searchText = request.queryParam("searchText")?.let {
      serverConfig.json.decodeFromString<String?>(it) }
  val excludeLeavers = request.queryParam("filter")?.let { serverConfig.json.decodeFromString<Int>(it)
      } ?: 0
  val accountPersonUid = request.queryParam("accountPersonUid")?.let {
      serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  val currentTime = request.queryParam("currentTime")?.let {
      serverConfig.json.decodeFromString<Long>(it) } ?: 0L
  // A null key here becomes 0 in every getLimit and getOffset call below, so all follow-up queries
  // on a first request use key 0.
  val _pagingLoadParams = request.requirePagingSourceLoadParams(serverConfig.json,
      Int.serializer().nullable)
  val _pagingSource = findByClazzUidAndRoleForGradebook(clazzUid,roleId,sort,searchText,excludeLeavers,
      accountPersonUid,currentTime)
  val _pagingResult = _pagingSource.loadPageDataForHttp(_pagingLoadParams)
  val _result = _pagingResult.data
  serverConfig.logger.log(DoorLogLevel.VERBOSE,
        "DoorPaging: loaded from: ${_pagingLoadParams.key} endOfPaginationReached=${_pagingResult.endOfPaginationReached}")
  // The enrolment query is rerun with the same limit and offset the paging source used, so the
  // ClazzEnrolment rows sent match the page of people returned; it must track any change to
  // getLimit/getOffset arguments. Unlike the non-gradebook handler, permission is not read from
  // the request; PERMISSION_LEARNING_RECORD_VIEW is passed in its place.
  val _enrolments = findEnrolmentsByClazzUidAndRolePaged(clazzUid,roleId,sort,searchText,excludeLeavers,accountPersonUid,currentTime,CoursePermissionDao.PERMISSION_LEARNING_RECORD_VIEW,getLimit(_pagingLoadParams,
      _pagingLoadParams.key ?: 0),getOffset(_pagingLoadParams, _pagingLoadParams.key ?: 0,
      Int.MAX_VALUE))
  // StatementDao is a separate DAO, so it is fetched from the request database's wrapper and its
  // query runs against that same database.
  val _daoFromDb = request.db.getDoorWrapper().getDaoByClass(StatementDao::class)
  // The statement status rows reuse the same filters and page window. Each row may yield a
  // statement, a group member join and an actor, and each is added only when non-null.
  val _statementStatusRows = _daoFromDb.findStatusForStudentsInClazzStatements(clazzUid,roleId,sort,searchText,excludeLeavers,accountPersonUid,currentTime,getLimit(_pagingLoadParams,
      _pagingLoadParams.key ?: 0),getOffset(_pagingLoadParams, _pagingLoadParams.key ?: 0,
      Int.MAX_VALUE),true)
  // Actor rows for the page come from a third query over the same filters and window, and are
  // appended after the actors taken from the status rows.
  val _actorEntities = findActorEntitiesForGradebook(clazzUid,roleId,sort,searchText,excludeLeavers,
      accountPersonUid,currentTime,getLimit(_pagingLoadParams, _pagingLoadParams.key ?: 0),
      getOffset(_pagingLoadParams, _pagingLoadParams.key ?: 0, Int.MAX_VALUE))
  // Entities are appended in a fixed order: people, pictures, enrolments, statements, group member
  // joins, then actors.
  val _replicationEntities = buildList<DoorReplicationEntity> {
      addAll(_result.mapNotNull{ it.person }.map { DoorReplicationEntity(9,0L ,serverConfig.json.encodeToJsonElement(Person.serializer(), it).jsonObject) })
      addAll(_result.mapNotNull{ it.personPicture }.map { DoorReplicationEntity(50,0L ,serverConfig.json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject) })
      addAll(_enrolments.map { DoorReplicationEntity(65,0L ,serverConfig.json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) })
      addAll(_statementStatusRows.mapNotNull{ it.statementEntity }.map { DoorReplicationEntity(60,0L ,serverConfig.json.encodeToJsonElement(StatementEntity.serializer(), it).jsonObject) })
      addAll(_statementStatusRows.mapNotNull{ it.groupMemberActorJoin }.map { DoorReplicationEntity(4232,0L ,serverConfig.json.encodeToJsonElement(GroupMemberActorJoin.serializer(), it).jsonObject) })
      addAll(_statementStatusRows.mapNotNull{ it.actorEntity }.map { DoorReplicationEntity(68,0L ,serverConfig.json.encodeToJsonElement(ActorEntity.serializer(), it).jsonObject) })
      addAll(_actorEntities.map { DoorReplicationEntity(68,0L ,serverConfig.json.encodeToJsonElement(ActorEntity.serializer(), it).jsonObject) })
  }
  val _thisNodeId = request.db.getDoorWrapperNodeId()
  val _responseHeaders = buildList<Pair<String, String>> {
        add(Pair("door-node-id", _thisNodeId.toString()))
        add(Pair("door-paging-end-reached",
        _pagingResult.endOfPaginationReached.toString()))
  }
  // The message reuses the node ids and header list built the same way as in the other handlers;
  // only the entity list differs.
  val _toNodeId = request.requireNodeId()
  val _bundleEntitiesMessage = DoorMessage(2, _thisNodeId, _toNodeId, _replicationEntities)
  val _responseBody = serverConfig.json.encodeToString(DoorMessage.serializer(), _bundleEntitiesMessage)
  return DoorJsonResponse(_responseBody, headers = _responseHeaders)
}
