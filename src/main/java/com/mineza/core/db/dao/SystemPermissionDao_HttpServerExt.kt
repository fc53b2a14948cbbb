/*
 * Serves HTTP requests for SystemPermissionDao queries. Each handler runs a query on the server's
 * database and replies with the matching rows wrapped as replication entities inside a
 * DoorMessage, not with the query's own answer. Query parameters arrive as JSON-encoded strings
 * and are decoded with the server's Json instance. Each row is wrapped in a DoorReplicationEntity
 * whose first argument is fixed per entity class (10011 for SystemPermission, 10012 for
 * CoursePermission, 65 for ClazzEnrolment). Every response carries the server's node id in a
 * door-node-id header and in a message with messageId 2, addressed to the requesting node.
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
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Collects only the first value the flow emits, so the reply is a single snapshot of the person's
 * SystemPermission rather than a stream of updates.
 */
suspend fun SystemPermissionDao.findByPersonUidAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    // A missing accountPersonUid falls back to 0L. A present value must decode as a JSON Long, so
    // "42" becomes 42, while a non-numeric string makes decodeFromString throw before any query
    // runs.
    val _accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    // first() suspends until the flow emits once, so the handler waits for that query result
    // before it builds a response.
    val result = findByPersonUidAsFlow(
        accountPersonUid = _accountPersonUid,
    ).first()
    val replicationEntities = buildList<DoorReplicationEntity> {
        // The query result may be null. In that case the entity list stays empty and the message
        // still goes out with no entities.
        if (result != null) {
            add(DoorReplicationEntity(10011, 0, json.encodeToJsonElement(SystemPermission.serializer(), result).jsonObject))
        }
    }
    // The node id comes from the database's door wrapper. The same value is used for the header
    // and for fromNodeId, so the two always agree.
    val thisNodeId = request.db.getDoorWrapperNodeId()
    // toNodeId comes from request.requireNodeId(), so the message is addressed back to the node
    // that sent the request.
    return DoorJsonResponse(
        headers = listOf(Pair("door-node-id", thisNodeId.toString())),
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(
                messageId = 2,
                fromNodeId = thisNodeId,
                toNodeId = request.requireNodeId(),
                entities = replicationEntities
            )
        )
    )
}
/**
 * Replies with every non-deleted SystemPermission row of the account person rather than a yes/no
 * value. The receiving node therefore gets the rows themselves instead of a computed result.
 */
suspend fun SystemPermissionDao.personHasSystemPermission_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val _accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    val _permission = request.queryParam("permission")?.let { json.decodeFromString(Long.serializer(), it)  }
    // includeDeleted = false limits the reply to rows the permission check would consider.
    val result = findAllByPersonUid(
        accountPersonUid = _accountPersonUid,
        includeDeleted = false,
    )
    val replicationEntities = buildList<DoorReplicationEntity> {
        // Each row maps to one entity, in query order. A person with no rows yields an empty list,
        // but the message is still well formed.
        addAll(result.map { DoorReplicationEntity(10011, 0, json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject) })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        headers = listOf(Pair("door-node-id", thisNodeId.toString())),
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(
                messageId = 2,
                fromNodeId = thisNodeId,
                toNodeId = request.requireNodeId(),
                entities = replicationEntities
            )
        )
    )
}
/**
 * No flow is collected here despite the name. The handler calls findAllByPersonUid directly, so
 * its output matches personHasSystemPermission_DoorHttp for the same accountPersonUid.
 */
suspend fun SystemPermissionDao.personHasSystemPermissionAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val _accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    val _permission = request.queryParam("permission")?.let { json.decodeFromString(Long.serializer(), it)  }
    val result = findAllByPersonUid(
        accountPersonUid = _accountPersonUid,
        includeDeleted = false,
    )
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(result.map { DoorReplicationEntity(10011, 0, json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject) })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        headers = listOf(Pair("door-node-id", thisNodeId.toString())),
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(
                messageId = 2,
                fromNodeId = thisNodeId,
                toNodeId = request.requireNodeId(),
                entities = replicationEntities
            )
        )
    )
}
/**
 * Sends the same non-deleted SystemPermission rows for the account person as the single-permission
 * handlers do.
 */
suspend fun SystemPermissionDao.personHasSystemPermissionPairAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val _accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    val _paramFirstPermission = request.queryParam("firstPermission")?.let { json.decodeFromString(Long.serializer(), it)  }
    val _paramSecondPermission = request.queryParam("secondPermission")?.let { json.decodeFromString(Long.serializer(), it)  }
    val result = findAllByPersonUid(
        accountPersonUid = _accountPersonUid,
        includeDeleted = false,
    )
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(result.map { DoorReplicationEntity(10011, 0, json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject) })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        headers = listOf(Pair("door-node-id", thisNodeId.toString())),
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(
                messageId = 2,
                fromNodeId = thisNodeId,
                toNodeId = request.requireNodeId(),
                entities = replicationEntities
            )
        )
    )
}
/**
 * Produces the same reply as personHasSystemPermissionPairAsFlow_DoorHttp for the same
 * accountPersonUid, because both run the identical findAllByPersonUid call.
 */
suspend fun SystemPermissionDao.personHasSystemPermissionPair_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val _accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    val _paramFirstPermission = request.queryParam("firstPermission")?.let { json.decodeFromString(Long.serializer(), it)  }
    val _paramSecondPermission = request.queryParam("secondPermission")?.let { json.decodeFromString(Long.serializer(), it)  }
    val result = findAllByPersonUid(
        accountPersonUid = _accountPersonUid,
        includeDeleted = false,
    )
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(result.map { DoorReplicationEntity(10011, 0, json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject) })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
        headers = listOf(Pair("door-node-id", thisNodeId.toString())),
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(
                messageId = 2,
                fromNodeId = thisNodeId,
                toNodeId = request.requireNodeId(),
                entities = replicationEntities
            )
        )
    )
}
/**
 * Gathers rows from three DAOs and returns them in one message. They are the course permissions
 * applicable to the account person, the enrolments used to check whether that person may view the
 * other person, and the account person's non-deleted system permissions.
 */
suspend fun SystemPermissionDao.personHasEditAndViewPermissionForPersonAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val json = serverConfig.json
    val _accountPersonUid = request.queryParam("accountPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    // otherPersonUid falls back to 0L when absent, just as accountPersonUid does, and is decoded
    // the same way.
    val _otherPersonUid = request.queryParam("otherPersonUid")?.let { json.decodeFromString(Long.serializer(), it)  } ?: 0L
    // The DAOs are looked up by class on the database's door wrapper. Each of the three queries
    // runs as a separate call, in the order written.
    val _coursePermissionDao_CoursePermissionDao = (request.db.getDoorWrapper()).getDaoByClass(CoursePermissionDao::class)
    val _coursePermissionDao_result = _coursePermissionDao_CoursePermissionDao.findApplicableCoursePermissionEntitiesForAccountPerson(
        accountPersonUid = _accountPersonUid,
    )
    val _clazzEnrolmentDao_ClazzEnrolmentDao = (request.db.getDoorWrapper()).getDaoByClass(ClazzEnrolmentDao::class)
    val _clazzEnrolmentDao_result = _clazzEnrolmentDao_ClazzEnrolmentDao.findClazzEnrolmentEntitiesForPersonViewPermissionCheck(
        accountPersonUid = _accountPersonUid,
        otherPersonUid = _otherPersonUid,
    )
    // SystemPermissionDao is obtained through the wrapper like the other two DAOs instead of
    // through the receiver, so all three lookups follow the same path.
    val _systemPermissionDao_SystemPermissionDao = (request.db.getDoorWrapper()).getDaoByClass(SystemPermissionDao::class)
    val _systemPermissionDao_result = _systemPermissionDao_SystemPermissionDao.findAllByPersonUid(
        accountPersonUid = _accountPersonUid,
        includeDeleted = false,
    )
    // Entities are added in a fixed order: course permissions, then enrolments, then system
    // permissions. Each keeps its own class code, so the mixed list can be told apart by that
    // first argument.
    val replicationEntities = buildList<DoorReplicationEntity> {
        addAll(_coursePermissionDao_result.map { DoorReplicationEntity(10012, 0, json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject) })
        addAll(_clazzEnrolmentDao_result.map { DoorReplicationEntity(65, 0, json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject) })
        addAll(_systemPermissionDao_result.map { DoorReplicationEntity(10011, 0, json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject) })
    }
    val thisNodeId = request.db.getDoorWrapperNodeId()
    // The header and message envelope are built exactly as in the single-DAO handlers. Only the
    // entity list differs.
    return DoorJsonResponse(
        headers = listOf(Pair("door-node-id", thisNodeId.toString())),
        bodyText = json.encodeToString(
            DoorMessage.serializer(),
            DoorMessage(
                messageId = 2,
                fromNodeId = thisNodeId,
                toNodeId = request.requireNodeId(),
                entities = replicationEntities
            )
        )
    )
}
