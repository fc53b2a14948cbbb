/*
 * Serves two paged DiscussionPostDao queries over HTTP. Each handler decodes JSON query parameters
 * with defaults, loads one page from the DAO's paging source using the client's load parameters,
 * then runs companion queries for related Person and PersonPicture rows, plus latest-message posts
 * for the top-level list. Every row is wrapped as a DoorReplicationEntity with a JSON object body.
 * The entities go into one DoorMessage addressed to the requesting node, and the response headers
 * carry this node's id and whether the page reached the end.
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
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.DiscussionPostWithDetails
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.serializer

public suspend fun DiscussionPostDao.getTopLevelPostsByCourseBlockUid_DoorHttp(serverConfig: DoorHttpServerConfig,
        request: DoorJsonRequest): DoorJsonResponse {
    val _json = serverConfig.json
    // A missing courseBlockUid falls back to 0 and a missing includeDeleted to false. A present
    // value must be JSON text: "42" decodes to 42L, while text that is not valid JSON makes
    // decodeFromString throw.
    val courseBlockUid: Long = request.queryParam("courseBlockUid")?.let {
        _json.decodeFromString(serializer<Long>(), it)
    } ?: 0L
    val includeDeleted: Boolean = request.queryParam("includeDeleted")?.let {
        _json.decodeFromString(serializer<Boolean>(), it)
    } ?: false
    // The paging key is a nullable Int, so a request can carry a null key as well as a numeric
    // one.
    val loadHelperParams = request.requirePagingSourceLoadParams(_json, serializer<Int>().nullable)
    val _result = getTopLevelPostsByCourseBlockUid(courseBlockUid = courseBlockUid, includeDeleted =
            includeDeleted)
    // Only this page's rows enter the response. Its endOfPaginationReached flag is sent back in a
    // header so the client can tell whether to ask for more.
    val pagingResult = _result.loadPageDataForHttp(loadHelperParams)
    val resultTopLevelPosts = pagingResult.data
    serverConfig.logger.log(DoorLogLevel.VERBOSE,
            "DoorPaging: loaded from: ${loadHelperParams.key} " +
            "endOfPaginationReached=${pagingResult.endOfPaginationReached}")
    val resultTopLevelPostsEndOfPaginationReached = pagingResult.endOfPaginationReached
    // The persons and latest-message queries receive only courseBlockUid and no load parameters.
    // They are therefore not narrowed to the page that was just loaded.
    val _suspendResult = getTopLevelPostsByCourseBlockUidPersons(courseBlockUid = courseBlockUid)
    val _suspendResult2 = getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid =
            courseBlockUid)
    // Entities are added in a fixed order: page posts, then persons, then pictures, then
    // latest-message posts. For example, three person rows where one has no picture yield three
    // Person entities and two PersonPicture entities, because mapNotNull drops null fields.
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(resultTopLevelPosts.map { _row ->
            val discussionPostDaoRepEntity132Serializer = serializer<DiscussionPost>()
            // The 132, 9 and 50 tags are each paired with one serializer here. Every entity is
            // given entityPk 0.
            DoorReplicationEntity(tableId = 132,
                    entityPk = 0,
                    entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity132Serializer,
                            _row).jsonObject)
        })
        addAll(_suspendResult.mapNotNull { it.person }.map {
                _row ->
            val discussionPostDaoRepEntity9Serializer = serializer<Person>()
            DoorReplicationEntity(tableId = 9, entityPk = 0,
                    entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity9Serializer,
                            _row).jsonObject)
            })
        addAll(_suspendResult.mapNotNull { it.picture }.map {
                _row ->
            val discussionPostDaoRepEntity50Serializer = serializer<PersonPicture>()
            DoorReplicationEntity(tableId = 50, entityPk = 0,
                    entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity50Serializer,
                            _row).jsonObject)
            })
        addAll(_suspendResult2.map { _row ->
            val discussionPostDaoRepEntity132Serializer = serializer<DiscussionPost>()
            DoorReplicationEntity(tableId = 132,
                    entityPk = 0,
                    entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity132Serializer,
                            _row).jsonObject)
        })
    }
    // fromNodeId comes from the wrapped database. toNodeId is taken from the request by
    // requireNodeId.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            bodyText = _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(messageId = 2, fromNodeId = thisNodeId, toNodeId =
            request.requireNodeId(), entities = replicationEntities)),
            headers = listOf("door-node-id" to thisNodeId.toString(), "door-paging-end-reached" to resultTopLevelPostsEndOfPaginationReached.toString()))
}

/**
 * Follows the same flow as the top-level handler, keyed by postUid, which defaults to 0 when
 * absent. There is no latest-message query in this handler.
 */
public suspend fun DiscussionPostDao.findByPostIdWithAllReplies_DoorHttp(
        serverConfig: DoorHttpServerConfig, request: DoorJsonRequest): DoorJsonResponse {
    val _json = serverConfig.json
    val postUid: Long = request.queryParam("postUid")?.let {
        _json.decodeFromString(serializer<Long>(), it)
    } ?: 0L
    val includeDeleted: Boolean = request.queryParam("includeDeleted")?.let {
        _json.decodeFromString(serializer<Boolean>(), it)
    } ?: false
    val loadHelperParams = request.requirePagingSourceLoadParams(_json, serializer<Int>().nullable)
    val _result = findByPostIdWithAllReplies(postUid = postUid, includeDeleted = includeDeleted)
    val pagingResult = _result.loadPageDataForHttp(loadHelperParams)
    val resultReplies = pagingResult.data
    serverConfig.logger.log(DoorLogLevel.VERBOSE,
            "DoorPaging: loaded from: ${loadHelperParams.key} " +
            "endOfPaginationReached=${pagingResult.endOfPaginationReached}")
    val resultRepliesEndOfPaginationReached = pagingResult.endOfPaginationReached
    // The persons query receives only postUid, not the page's load parameters.
    val _suspendResult = findByPostIdWithAllRepliesPersons(postUid = postUid)
    val replicationEntities = buildList<DoorReplicationEntity> {
        // Only the embedded discussionPost of each page row is sent. Rows whose discussionPost is
        // null are skipped, so the entity count can be lower than the page size.
        addAll(resultReplies.mapNotNull { it.discussionPost }.map { _row ->
                val discussionPostDaoRepEntity132Serializer = serializer<DiscussionPost>()
                DoorReplicationEntity(tableId = 132,
                        entityPk = 0,
                        entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity132Serializer,
                        _row).jsonObject)
            })
        addAll(_suspendResult.mapNotNull { it.person }.map {
                _row ->
            val discussionPostDaoRepEntity9Serializer = serializer<Person>()
            DoorReplicationEntity(tableId = 9, entityPk = 0,
                    entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity9Serializer,
                            _row).jsonObject)
            })
        addAll(_suspendResult.mapNotNull { it.picture }.map {
                _row ->
            val discussionPostDaoRepEntity50Serializer = serializer<PersonPicture>()
            DoorReplicationEntity(tableId = 50, entityPk = 0,
                    entityJsonObj = _json.encodeToJsonElement(discussionPostDaoRepEntity50Serializer,
                            _row).jsonObject)
            })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()
    // The door-paging-end-reached header reflects the replies page. It does not depend on the
    // persons query, which is not paged here.
    return DoorJsonResponse(
            bodyText = _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(messageId = 2, fromNodeId = thisNodeId, toNodeId =
            request.requireNodeId(), entities = replicationEntities)),
            headers = listOf("door-node-id" to thisNodeId.toString(), "door-paging-end-reached" to resultRepliesEndOfPaginationReached.toString()))
}
