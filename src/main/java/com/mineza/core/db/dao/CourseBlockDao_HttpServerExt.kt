/*
 * Serves read queries of CourseBlockDao over HTTP for replication between nodes, one handler per
 * DAO query. Each handler decodes its query parameters from JSON text, runs the matching DAO call
 * once, and turns each non-null entity in the result into a DoorReplicationEntity tagged with a
 * fixed per-type number. The entities go into a DoorMessage that names this node as sender and the
 * requesting node as receiver. This node's id goes into the message and into a door-node-id
 * header. The paging handler also sends whether the last page was reached, in a
 * door-paging-end-reached header.
 */
package com.mineza.core.db.dao

import com.mineza.core.db.dao.xapi.StatementDao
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
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ContentEntry
import com.mineza.lib.db.entities.ContentEntryPicture2
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture
import com.mineza.lib.db.entities.Language
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Returns the CourseBlock with the given uid as a replication message, taking only the first value
 * the query's Flow emits and then stopping.
 */
suspend fun CourseBlockDao.findByUidAsyncAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    // Each query parameter is decoded as JSON, so "42" gives 42L; a missing parameter falls back
    // to 0L, and a value that is not a valid JSON number makes decodeFromString throw before any
    // query runs.
    val uid = request.queryParam("uid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // first() suspends until the Flow emits once and then cancels collection, so the handler
    // returns a single snapshot rather than streaming later changes.
    val _result = findByUidAsyncAsFlow(uid).first()
    val replicationEntities = buildList<DoorReplicationEntity> {
        // A missing row leaves the entity list empty; a message is still built and sent, so an
        // unknown uid is not an error here.
        if (_result != null) {
            add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), _result).jsonObject))
        }
    }
    // The same node id is used as the message sender and as the door-node-id header value, so both
    // always agree.
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    // The body is the whole DoorMessage encoded with the server's configured Json instance, the
    // same one used to decode parameters and encode entities.
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Like findByUidAsyncAsFlow_DoorHttp, but the result pairs a block with its picture, and each half
 * is sent as its own entity when present.
 */
suspend fun CourseBlockDao.findByUidWithPictureAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val uid = request.queryParam("uid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val _result = findByUidWithPictureAsFlow(uid).first()
    val replicationEntities = buildList<DoorReplicationEntity> {
        // A null result, or a null block or picture, just skips that entity, so the message holds
        // zero, one or two entries: for example, a block without a picture gives one CourseBlock
        // entity.
        _result?.block?.also {
            add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject))
        }
        _result?.picture?.also {
            add(DoorReplicationEntity(6677, 0L, _json.encodeToJsonElement(CourseBlockPicture.serializer(), it).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Sends every course block of a class along with the picture, content entry, its language and the
 * assignment joined onto each row.
 */
suspend fun CourseBlockDao.findAllCourseBlockByClazzUidAsync_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val clazzUid = request.queryParam("clazzUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // Parsed, but the query below always runs with includeInactive = true
    val includeInactive = request.queryParam("includeInactive")
            ?.let { _json.decodeFromString(Boolean.serializer(), it) } ?: false;
    val _result = findAllCourseBlockByClazzUidAsync(clazzUid, true)
    // Entities are grouped by type, not by row: with three rows where only the second has a
    // picture, the list is three CourseBlock entities followed by one CourseBlockPicture, then
    // content entries, languages and assignments.
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(_result.mapNotNull { row ->
            row.courseBlock?.let { DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.courseBlockPicture?.let { DoorReplicationEntity(6677, 0L, _json.encodeToJsonElement(CourseBlockPicture.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntry?.let { DoorReplicationEntity(42, 0L, _json.encodeToJsonElement(ContentEntry.serializer(), it).jsonObject) }
        })
        // There is no de-duplication, so if several rows join the same Language, that Language is
        // added once per row.
        addAll(_result.mapNotNull { row ->
            row.contentEntryLang?.let { DoorReplicationEntity(13, 0L, _json.encodeToJsonElement(Language.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.assignment?.let { DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject) }
        })
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Sends a class's course blocks with pictures and content entries, plus the status statements for
 * the given person in that class, from one snapshot of the query's Flow.
 */
suspend fun CourseBlockDao.findAllCourseBlockByClazzUidAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val clazzUid = request.queryParam("clazzUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // Parsed, but the query below always runs with includeInactive = true, includeHidden = true
    // and a fixed hideUntilFilterTime
    val includeInactive = request.queryParam("includeInactive")
            ?.let { _json.decodeFromString(Boolean.serializer(), it) } ?: false;
    val includeHidden = request.queryParam("includeHidden")
            ?.let { _json.decodeFromString(Boolean.serializer(), it) } ?: false;
    val hideUntilFilterTime = request.queryParam("hideUntilFilterTime")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // accountPersonUid is passed through to both the block query and the statement query; if
    // absent it is 0L for both.
    val accountPersonUid = request.queryParam("accountPersonUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val _result = findAllCourseBlockByClazzUidAsFlow(clazzUid, true, true, 7258204800000L, accountPersonUid).first()
    // The StatementDao comes from the same database wrapper as the request, so both queries read
    // the same database.
    val statementDao: StatementDao = request.db.getDoorWrapper().getDaoByClass(StatementDao::class)
    // Statements are looked up by class and person only, not by the blocks returned above, so they
    // are sent even when no block rows come back.
    val _statements = statementDao.findStatusStatementsForStudentByClazzUid(clazzUid, accountPersonUid)
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(_result.mapNotNull { row ->
            row.courseBlock?.let { DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.courseBlockPicture?.let { DoorReplicationEntity(6677, 0L, _json.encodeToJsonElement(CourseBlockPicture.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntry?.let { DoorReplicationEntity(42, 0L, _json.encodeToJsonElement(ContentEntry.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntryPicture2?.let { DoorReplicationEntity(6678, 0L, _json.encodeToJsonElement(ContentEntryPicture2.serializer(), it).jsonObject) }
        })
        // map is used instead of mapNotNull because each statement is encoded directly; every
        // statement in the list yields one entity.
        addAll(_statements.map {
            DoorReplicationEntity(60, 0L, _json.encodeToJsonElement(StatementEntity.serializer(), it).jsonObject)
        })
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Serves one page of a class's course blocks for a remote paging source, sending the page's
 * entities and whether more pages remain.
 */
suspend fun CourseBlockDao.findAllCourseBlockByClazzUidAsPagingSource_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val clazzUid = request.queryParam("clazzUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // collapseList is decoded as a JSON array, so "[5,9]" gives [5, 9]; if absent, an empty list
    // is passed to the query.
    val collapseList = request.queryParam("collapseList")
            ?.let { _json.decodeFromString(ListSerializer(Long.serializer()), it) } ?: mutableListOf();
    // Parsed, but the query below always runs with includeInactive = true, includeHidden = true
    // and a fixed hideUntilFilterTime
    val includeInactive = request.queryParam("includeInactive")
            ?.let { _json.decodeFromString(Boolean.serializer(), it) } ?: false;
    val includeHidden = request.queryParam("includeHidden")
            ?.let { _json.decodeFromString(Boolean.serializer(), it) } ?: false;
    val hideUntilFilterTime = request.queryParam("hideUntilFilterTime")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val accountPersonUid = request.queryParam("accountPersonUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // The load parameters are read from the request with a nullable Int key, so a first load may
    // carry no key.
    val _pagingLoadParams = request.requirePagingSourceLoadParams(_json, Int.serializer().nullable)
    val _pagingSource = findAllCourseBlockByClazzUidAsPagingSource(clazzUid, collapseList, true, true, 7258204800000L, accountPersonUid)
    // loadPageDataForHttp runs one load on the paging source and yields both the page's rows and
    // the end-of-pagination flag used below.
    val _pagingResult = _pagingSource.loadPageDataForHttp(_pagingLoadParams)
    val _result = _pagingResult.data
    // The key is logged with the end flag so that each served page can be traced in verbose logs.
    serverConfig.logger.log(DoorLogLevel.VERBOSE,
        "DoorPaging: loaded from: ${_pagingLoadParams.key} endOfPaginationReached=${_pagingResult.endOfPaginationReached}")
    val _endOfPaginationReached = _pagingResult.endOfPaginationReached
    val statementDao: StatementDao = request.db.getDoorWrapper().getDaoByClass(StatementDao::class)
    // The statement query is not limited to the page, so each page response carries the same full
    // set of statements for the class and person.
    val _statements = statementDao.findStatusStatementsForStudentByClazzUid(clazzUid, accountPersonUid)
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(_result.mapNotNull { row ->
            row.courseBlock?.let { DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.courseBlockPicture?.let { DoorReplicationEntity(6677, 0L, _json.encodeToJsonElement(CourseBlockPicture.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntry?.let { DoorReplicationEntity(42, 0L, _json.encodeToJsonElement(ContentEntry.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntryPicture2?.let { DoorReplicationEntity(6678, 0L, _json.encodeToJsonElement(ContentEntryPicture2.serializer(), it).jsonObject) }
        })
        addAll(_statements.map {
            DoorReplicationEntity(60, 0L, _json.encodeToJsonElement(StatementEntity.serializer(), it).jsonObject)
        })
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
        // The end flag travels only in a header, since the message body holds nothing but
        // entities; the caller must read it there to know when to stop paging.
        add("door-paging-end-reached" to _endOfPaginationReached.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Same flow as findByUidAsyncAsFlow_DoorHttp, but the uid is read from the courseBlockUid
 * parameter, so a request sending "uid" here falls back to 0L.
 */
suspend fun CourseBlockDao.findByUidAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val courseBlockUid = request.queryParam("courseBlockUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val _result = findByUidAsFlow(courseBlockUid).first()
    val replicationEntities = buildList<DoorReplicationEntity> {
        if (_result != null) {
            add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), _result).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Resolves a discussion post uid to its course block by calling
 * findCourseBlockByDiscussionPostUid; only the CourseBlock entity is sent, nothing else from the
 * lookup.
 */
suspend fun CourseBlockDao.findCourseBlockAndClazzUidByDiscussionPostUid_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val postUid = request.queryParam("postUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    // This is a plain suspend call rather than a Flow, so there is no first() here.
    val _result = findCourseBlockByDiscussionPostUid(postUid)
    val replicationEntities = buildList<DoorReplicationEntity> {
        if (_result != null) {
            add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), _result).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Sends the course block linked to an assignment together with that assignment, each only if
 * present in the first emitted value.
 */
suspend fun CourseBlockDao.findCourseBlockByAssignmentUid_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val assignmentUid = request.queryParam("assignmentUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val _result = findCourseBlockByAssignmentUid(assignmentUid).first()
    val replicationEntities = buildList<DoorReplicationEntity> {
        // A result with a block but no assignment sends just the CourseBlock entity, and the
        // reverse sends just the ClazzAssignment.
        _result?.courseBlock?.also {
            add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject))
        }
        _result?.assignment?.also {
            add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Looks up a course block by its sourcedId for the given person and sends it if found.
 */
suspend fun CourseBlockDao.findBySourcedId_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    // Being decoded as JSON, the value must be a quoted JSON string, such as "\"abc\"" for abc; an
    // unquoted value fails to decode and throws.
    val sourcedId = request.queryParam("sourcedId")
            ?.let { _json.decodeFromString(String.serializer(), it) } ?: "";
    val accountPersonUid = request.queryParam("accountPersonUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val _result = findBySourcedId(sourcedId, accountPersonUid)
    val replicationEntities = buildList<DoorReplicationEntity> {
        if (_result != null) {
            add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), _result).jsonObject))
        }
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}

/**
 * Sends the course blocks of a class with their pictures, content entries and content entry
 * pictures from the first emission of findByClazzUidAsFlow.
 */
suspend fun CourseBlockDao.findByClazzUidAsFlow_DoorHttp(serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest): DoorJsonResponse {

    val _json = serverConfig.json
    val clazzUid = request.queryParam("clazzUid")
            ?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L;
    val _result = findByClazzUidAsFlow(clazzUid).first()
    val replicationEntities = buildList<DoorReplicationEntity> {
        // Here the block is read from row.block, not row.courseBlock as in the other list
        // handlers, because this query returns a different row type; rows with a null block are
        // skipped.
        addAll(_result.mapNotNull { row ->
            row.block?.let { DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.courseBlockPicture?.let { DoorReplicationEntity(6677, 0L, _json.encodeToJsonElement(CourseBlockPicture.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntry?.let { DoorReplicationEntity(42, 0L, _json.encodeToJsonElement(ContentEntry.serializer(), it).jsonObject) }
        })
        addAll(_result.mapNotNull { row ->
            row.contentEntryPicture2?.let { DoorReplicationEntity(6678, 0L, _json.encodeToJsonElement(ContentEntryPicture2.serializer(), it).jsonObject) }
        })
    }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    val _headers = buildList<Pair<String, String>> {
        add("door-node-id" to _thisNodeId.toString())
    }
    return DoorJsonResponse(
        _json.encodeToString(DoorMessage.serializer(),
            DoorMessage(2, _thisNodeId, request.requireNodeId(), replicationEntities)),
        headers = _headers,
    )
}
