/*
 * Answers HTTP requests for ClazzAssignmentDao queries by running the query on the server and
 * sending back the database entities a client needs, not a plain result value. Each handler
 * decodes its query-string parameters as JSON, runs the named query plus related queries on other
 * DAOs fetched through the Door wrapper, and wraps every returned entity as a
 * DoorReplicationEntity carrying its JSON form and a fixed integer code. Across the file, each
 * entity type is always paired with the same code. The entities go into a DoorMessage sent from
 * this node to the requesting node, and the node id is also set as a response header.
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
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.CourseGroupSet
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.PeerReviewerAllocation
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.SystemPermission

import kotlinx.coroutines.flow.first
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.jsonObject

/**
 * Http server function for ClazzAssignmentDao.getAssignmentSubmitterSummaryListForAssignment
 */
suspend fun ClazzAssignmentDao.getAssignmentSubmitterSummaryListForAssignment_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    // The same Json instance decodes the query parameters and encodes every entity below, so both
    // sides use one configuration.
    val _json = serverConfig.json
    // Each parameter arrives as a JSON literal. For example, assignmentUid=42 decodes to 42L,
    // while a missing parameter falls back to 0L. Text that is not valid JSON for a Long makes
    // decodeFromString throw, so the handler fails instead of using the default.
    val assignmentUid = request.queryParam("assignmentUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val clazzUid = request.queryParam("clazzUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val accountPersonUid = request.queryParam("accountPersonUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    // String parameters go through the JSON String serializer rather than being taken as raw text.
    // A missing one becomes the empty string.
    val group = request.queryParam("group")?.let { _json.decodeFromString(String.serializer(), it) } ?: ""
    val searchText = request.queryParam("searchText")?.let { _json.decodeFromString(String.serializer(), it) } ?: ""
    val sortOption = request.queryParam("sortOption")?.let { _json.decodeFromString(Int.serializer(), it) } ?: 0
    // The paging load parameters are read with a nullable Int key serializer. This matches the key
    // that is logged after the page loads.
    val pagingLoadParams = request.requirePagingSourceLoadParams(_json, Int.serializer().nullable)
    // This only creates the paging source with the decoded arguments. No rows are read until
    // loadPageDataForHttp runs on the next step.
    val _pagingSource = this.getAssignmentSubmitterSummaryListForAssignment(assignmentUid, clazzUid, accountPersonUid, group, searchText, sortOption)

    // The loaded page is used only for its endOfPaginationReached flag, which is logged and sent
    // as a header. The body is built from the separate queries below, not from the page rows.
    val dataResult = _pagingSource.loadPageDataForHttp(pagingLoadParams)
    serverConfig.logger.log(DoorLogLevel.VERBOSE, "DoorPaging: loaded from: ${pagingLoadParams.key} endOfPaginationReached=${dataResult.endOfPaginationReached}")
    val db = request.db
    val _daorepo_CoursePermissionDao = db.getDoorWrapper().getDaoByClass(CoursePermissionDao::class)
    // Each row may hold a CoursePermission and a ClazzEnrolment, and either may be null. The
    // mapNotNull calls in the list below drop the null parts.
    val _daorepo_personHasPermissionWithClazzEntities2_result = _daorepo_CoursePermissionDao.personHasPermissionWithClazzEntities2(accountPersonUid, clazzUid)
    val _daorepo_SystemPermissionDao = db.getDoorWrapper().getDaoByClass(SystemPermissionDao::class)
    val _daorepo_findAllByPersonUidEntities_result = _daorepo_SystemPermissionDao.findAllByPersonUidEntities(accountPersonUid)
    // This may return null when no assignment matches assignmentUid. In that case nothing is added
    // for it below.
    val findByUidAsyncVar = this.findByUidAsync(assignmentUid)
    val _daorepo_ClazzEnrolmentDao = db.getDoorWrapper().getDaoByClass(ClazzEnrolmentDao::class)
    // Each row returned here can supply a person, an enrolment and a picture. The three are added
    // to the body as separate entity lists.
    val _daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result = _daorepo_ClazzEnrolmentDao.findEnrolmentsAndPersonByClazzUidWithPermissionCheck(clazzUid, accountPersonUid)
    val getCourseGroupMembersByAssignmentUidVar = this.getCourseGroupMembersByAssignmentUid(assignmentUid)
    // The submission, mark and allocation queries take the same assignment, class and account
    // arguments as the paging query. The group filter goes only to the submission and mark
    // queries.
    val getAssignmentSubmissionsByAssignmentUidVar = this.getAssignmentSubmissionsByAssignmentUid(assignmentUid, clazzUid, accountPersonUid, group)
    val getAssignmentMarksByAssignmentUidVar = this.getAssignmentMarksByAssignmentUid(assignmentUid, clazzUid, accountPersonUid, group)
    val getPeerReviewerAllocationsByAssignmentUidVar = this.getPeerReviewerAllocationsByAssignmentUid(assignmentUid, clazzUid, accountPersonUid)
    // Entities are added in a fixed order: course permissions, permission-derived enrolments,
    // system permissions, the assignment, then persons, enrolments, pictures, group members,
    // submissions, marks and peer reviewer allocations. The same ClazzEnrolment can appear twice,
    // because two queries supply enrolments and no step removes repeats.
    val _httpResult = buildList {
           addAll(_daorepo_personHasPermissionWithClazzEntities2_result.mapNotNull { it.coursePermission }
           .map { 
               DoorReplicationEntity(10012, 0L, _json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject)
            })
           addAll(_daorepo_personHasPermissionWithClazzEntities2_result.mapNotNull { it.clazzEnrolment }
           .map { 
               DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
            })
           addAll(_daorepo_findAllByPersonUidEntities_result
           .map { 
               DoorReplicationEntity(10011, 0L, _json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject)
            })
           // The also block runs only for a non-null assignment, so an unknown uid adds no entry
           // rather than a null one.
           findByUidAsyncVar?.also{add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))}
           addAll(_daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result.mapNotNull { it.person }
           .map { 
               DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)
            })
           addAll(_daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result.mapNotNull { it.enrolment }
           .map { 
               DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
            })
           addAll(_daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result.mapNotNull { it.picture }
           .map { 
               DoorReplicationEntity(50, 0L, _json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)
            })
           addAll(getCourseGroupMembersByAssignmentUidVar
           .map { 
               DoorReplicationEntity(243, 0L, _json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject)
            })
           addAll(getAssignmentSubmissionsByAssignmentUidVar
           .map { 
               DoorReplicationEntity(522, 0L, _json.encodeToJsonElement(CourseAssignmentSubmission.serializer(), it).jsonObject)
            })
           addAll(getAssignmentMarksByAssignmentUidVar
           .map { 
               DoorReplicationEntity(523, 0L, _json.encodeToJsonElement(CourseAssignmentMark.serializer(), it).jsonObject)
            })
           addAll(getPeerReviewerAllocationsByAssignmentUidVar
           .map { 
               DoorReplicationEntity(140, 0L, _json.encodeToJsonElement(PeerReviewerAllocation.serializer(), it).jsonObject)
            })
        }
    // This node's id appears twice in the response: in the door-node-id header and as the
    // DoorMessage sender. The requesting node's id, taken from the request, is the recipient.
    val _thisNodeId = db.getDoorWrapperNodeId()
    // Only this paging handler adds the door-paging-end-reached header. It holds the page flag as
    // the text true or false.
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                Pair("door-paging-end-reached", dataResult.endOfPaginationReached.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}

/**
 * Http server function for ClazzAssignmentDao.getSubmitterUidsAndNameByClazzOrGroupSetUid
 */
suspend fun ClazzAssignmentDao.getSubmitterUidsAndNameByClazzOrGroupSetUid_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val _json = serverConfig.json
    // A missing clazzUid, groupSetUid or date falls back to 0L, and that value is passed straight
    // to the queries below.
    val clazzUid = request.queryParam("clazzUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val groupSetUid = request.queryParam("groupSetUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val date = request.queryParam("date")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val groupStr = request.queryParam("groupStr")?.let { _json.decodeFromString(String.serializer(), it) }
    val db = request.db
    // This handler never calls this DAO's own query. Its body is built only from enrolment and
    // group-member rows fetched through the Door wrapper.
    val _daorepo_ClazzEnrolmentDao = db.getDoorWrapper().getDaoByClass(ClazzEnrolmentDao::class)
    val _daorepo_getAllClazzEnrolledAtTimeAsync_result = _daorepo_ClazzEnrolmentDao.getAllClazzEnrolledAtTimeAsync(clazzUid, date, 1000, 0L)
    val _daorepo_CourseGroupMemberDao = db.getDoorWrapper().getDaoByClass(CourseGroupMemberDao::class)
    val _daorepo_findByGroupSetUidAsync_result = _daorepo_CourseGroupMemberDao.findByGroupSetUidAsync(groupSetUid)
    val _httpResult = buildList {
           // Each enrolment row is encoded whole with the ClazzEnrolment serializer, with all
           // class members first.
           addAll(_daorepo_getAllClazzEnrolledAtTimeAsync_result
           .map { 
               DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
            })
           // The same rows are read a second time, and each person that is not null is sent as its
           // own Person entity after all the enrolments.
           addAll(_daorepo_getAllClazzEnrolledAtTimeAsync_result.mapNotNull { it.person }
           .map { 
               DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)
            })
           // Group members are looked up by groupSetUid alone. With the 0L default, the result is
           // whatever findByUidAsync-style lookup that DAO returns for uid zero.
           addAll(_daorepo_findByGroupSetUidAsync_result
           .map { 
               DoorReplicationEntity(243, 0L, _json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject)
            })
        }
    val _thisNodeId = db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}

/**
 * Http server function for ClazzAssignmentDao.getSubmitterUid
 */
suspend fun ClazzAssignmentDao.getSubmitterUid_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val _json = serverConfig.json
    val assignmentUid = request.queryParam("assignmentUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val clazzUid = request.queryParam("clazzUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val accountPersonUid = request.queryParam("accountPersonUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    // The assignment lookup runs before the database handle is read. It goes through this DAO
    // directly, not through the Door wrapper.
    val findByUidAsyncVar = this.findByUidAsync(assignmentUid)
    val db = request.db
    val _daorepo_ClazzEnrolmentDao = db.getDoorWrapper().getDaoByClass(ClazzEnrolmentDao::class)
    val _daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result = _daorepo_ClazzEnrolmentDao.findEnrolmentsAndPersonByClazzUidWithPermissionCheck(clazzUid, accountPersonUid)
    // Only group memberships tied to both this assignment and the account person are fetched, not
    // all members of the group set.
    val findCourseGroupMembersByPersonUidAndAssignmentUidVar = this.findCourseGroupMembersByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
    val _httpResult = buildList {
           // As in the other handlers, a null assignment adds nothing, so the body can hold
           // enrolment data without the assignment itself.
           findByUidAsyncVar?.also{add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))}
           addAll(_daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result.mapNotNull { it.person }
           .map { 
               DoorReplicationEntity(9, 0L, _json.encodeToJsonElement(Person.serializer(), it).jsonObject)
            })
           addAll(_daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result.mapNotNull { it.enrolment }
           .map { 
               DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
            })
           addAll(_daorepo_findEnrolmentsAndPersonByClazzUidWithPermissionCheck_result.mapNotNull { it.picture }
           .map { 
               DoorReplicationEntity(50, 0L, _json.encodeToJsonElement(PersonPicture.serializer(), it).jsonObject)
            })
           // Group members come last, after the person, enrolment and picture lists built from the
           // enrolment query.
           addAll(findCourseGroupMembersByPersonUidAndAssignmentUidVar
           .map { 
               DoorReplicationEntity(243, 0L, _json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject)
            })
        }
    val _thisNodeId = db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}

/**
 * Http server function for ClazzAssignmentDao.findByUidAsync
 */
suspend fun ClazzAssignmentDao.findByUidAsync_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val _json = serverConfig.json
    val uid = request.queryParam("uid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    // A missing uid parameter becomes 0L, and the lookup runs with that value.
    val findByUidAsyncVar = this.findByUidAsync(uid)
    // The list holds at most one entity: the assignment if found, otherwise nothing, so the
    // message body carries an empty list.
    val _httpResult = buildList {
           findByUidAsyncVar?.also{add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))}
        }
    // The node id is read straight from request.db, because this handler needs no other DAOs from
    // the wrapper.
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}

/**
 * Http server function for ClazzAssignmentDao.findByUidAndClazzUidAsFlow
 */
suspend fun ClazzAssignmentDao.findByUidAndClazzUidAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val _json = serverConfig.json
    val uid = request.queryParam("uid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val clazzUid = request.queryParam("clazzUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    // first() suspends until the flow emits once, takes that value and stops collecting. If the
    // flow completes without emitting, first() throws NoSuchElementException.
    val findByUidAndClazzUidAsFlowVar = this.findByUidAndClazzUidAsFlow(uid, clazzUid).first()
    val _httpResult = buildList {
           // The emitted value can be null when no assignment matches both uid and clazzUid. In
           // that case the list stays empty.
           findByUidAndClazzUidAsFlowVar?.also{add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))}
        }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}

/**
 * Http server function for ClazzAssignmentDao.findByUidWithBlockAsync
 */
suspend fun ClazzAssignmentDao.findByUidWithBlockAsync_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val _json = serverConfig.json
    val uid = request.queryParam("uid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    // The result joins an assignment with its course block, and the whole result or either part
    // may be null.
    val findByUidWithBlockAsyncVar = this.findByUidWithBlockAsync(uid)
    val _httpResult = buildList {
           // The safe calls check each part separately, so a block with no assignment, or an
           // assignment with no block, still sends the part that exists.
           findByUidWithBlockAsyncVar?.assignment?.also{add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))}
           // The course block follows the assignment in the list.
           findByUidWithBlockAsyncVar?.block?.also{add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject))}
        }
    val _thisNodeId = request.db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}

/**
 * Http server function for ClazzAssignmentDao.findAssignmentCourseBlockAndSubmitterUidAsFlow
 */
suspend fun ClazzAssignmentDao.findAssignmentCourseBlockAndSubmitterUidAsFlow_DoorHttp(
    serverConfig: DoorHttpServerConfig,
    request: DoorJsonRequest,
): DoorJsonResponse {
    val _json = serverConfig.json
    val assignmentUid = request.queryParam("assignmentUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val clazzUid = request.queryParam("clazzUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    val accountPersonUid = request.queryParam("accountPersonUid")?.let { _json.decodeFromString(Long.serializer(), it) } ?: 0L
    // Only the first emission of the flow is used, just as in findByUidAndClazzUidAsFlow_DoorHttp.
    val findAssignmentCourseBlockAndSubmitterUidAsFlowVar = this.findAssignmentCourseBlockAndSubmitterUidAsFlow(assignmentUid, clazzUid, accountPersonUid).first()
    // These three follow-up queries are scoped to the account person and this assignment. They
    // supply that person's enrolments, group memberships and peer review allocations.
    val findEnrolmentsByPersonUidAndAssignmentUidVar = this.findEnrolmentsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
    val findCourseGroupMembersByPersonUidAndAssignmentUidVar = this.findCourseGroupMembersByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
    val findPeerReviewerAllocationsByPersonUidAndAssignmentUidVar = this.findPeerReviewerAllocationsByPersonUidAndAssignmentUid(assignmentUid, accountPersonUid)
    val db = request.db
    val _daorepo_CoursePermissionDao = db.getDoorWrapper().getDaoByClass(CoursePermissionDao::class)
    // The permission queries run after the assignment queries and use accountPersonUid with
    // clazzUid. Their entities are appended at the end of the list.
    val _daorepo_personHasPermissionWithClazzEntities2_result = _daorepo_CoursePermissionDao.personHasPermissionWithClazzEntities2(accountPersonUid, clazzUid)
    val _daorepo_SystemPermissionDao = db.getDoorWrapper().getDaoByClass(SystemPermissionDao::class)
    val _daorepo_findAllByPersonUidEntities_result = _daorepo_SystemPermissionDao.findAllByPersonUidEntities(accountPersonUid)
    val _httpResult = buildList {
           // The flow result may hold an assignment, course block, block picture and group set.
           // Each one is added only when it is not null, in that order.
           findAssignmentCourseBlockAndSubmitterUidAsFlowVar?.clazzAssignment?.also{add(DoorReplicationEntity(520, 0L, _json.encodeToJsonElement(ClazzAssignment.serializer(), it).jsonObject))}
           findAssignmentCourseBlockAndSubmitterUidAsFlowVar?.courseBlock?.also{add(DoorReplicationEntity(124, 0L, _json.encodeToJsonElement(CourseBlock.serializer(), it).jsonObject))}
           findAssignmentCourseBlockAndSubmitterUidAsFlowVar?.courseBlockPicture?.also{add(DoorReplicationEntity(6677, 0L, _json.encodeToJsonElement(CourseBlockPicture.serializer(), it).jsonObject))}
           findAssignmentCourseBlockAndSubmitterUidAsFlowVar?.courseGroupSet?.also{add(DoorReplicationEntity(242, 0L, _json.encodeToJsonElement(CourseGroupSet.serializer(), it).jsonObject))}
           // These enrolments come from the assignment-scoped query. More enrolments from the
           // permission query are appended later, so the same row can appear twice.
           addAll(findEnrolmentsByPersonUidAndAssignmentUidVar
           .map { 
               DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
            })
           addAll(findCourseGroupMembersByPersonUidAndAssignmentUidVar
           .map { 
               DoorReplicationEntity(243, 0L, _json.encodeToJsonElement(CourseGroupMember.serializer(), it).jsonObject)
            })
           addAll(findPeerReviewerAllocationsByPersonUidAndAssignmentUidVar
           .map { 
               DoorReplicationEntity(140, 0L, _json.encodeToJsonElement(PeerReviewerAllocation.serializer(), it).jsonObject)
            })
           // The permission entities close the list: course permissions, then the enrolments
           // returned beside them, then system permissions.
           addAll(_daorepo_personHasPermissionWithClazzEntities2_result.mapNotNull { it.coursePermission }
           .map { 
               DoorReplicationEntity(10012, 0L, _json.encodeToJsonElement(CoursePermission.serializer(), it).jsonObject)
            })
           addAll(_daorepo_personHasPermissionWithClazzEntities2_result.mapNotNull { it.clazzEnrolment }
           .map { 
               DoorReplicationEntity(65, 0L, _json.encodeToJsonElement(ClazzEnrolment.serializer(), it).jsonObject)
            })
           addAll(_daorepo_findAllByPersonUidEntities_result
           .map { 
               DoorReplicationEntity(10011, 0L, _json.encodeToJsonElement(SystemPermission.serializer(), it).jsonObject)
            })
        }
    // This handler sends no paging header, so the response carries only the node id header.
    val _thisNodeId = db.getDoorWrapperNodeId()
    return DoorJsonResponse(
            headers = listOf(
                Pair("door-node-id", _thisNodeId.toString()),
                ),
            bodyText = _json.encodeToString(DoorMessage.serializer(),
                DoorMessage(2, _thisNodeId,
                    request.requireNodeId(), _httpResult)))
}
