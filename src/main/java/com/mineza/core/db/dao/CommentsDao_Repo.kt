/*
 * Wraps a CommentsDao so that writes run inside the repository's change monitor for the "Comments"
 * table, and paged comment queries fetch pages from a remote endpoint while the local DAO serves
 * the rows. Each paged query builds a DoorRepositoryReplicatePullPagingSource over the local DAO's
 * paging source. It supplies a lambda that issues one HTTP GET per page load, hands the response
 * to onClientRepoDoorMessageHttpResponse on _db, and returns whether the server reports the end of
 * pagination. The "Persons" lookups read only the local DAO and make no network call. All methods
 * share _repo's config (JSON instance and URL), _httpClient and _db.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.ext.doorNodeIdHeader
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.ext.replicateHttpRequestOrThrow
import com.mineza.door.ext.setRepoUrl
import com.mineza.door.paging.DoorRepositoryReplicatePullPagingSource
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.CommentsAndName
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.Person

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Each override delegates its actual query to _dao; this class only adds change monitoring around
 * writes and a remote pull around paged reads.
 */
class CommentsDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: CommentsDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : CommentsDao() {
    /**
     * The result is whatever _dao.insertAsync returns, passed back out through the monitor block.
     */
    override suspend fun insertAsync(comments: Comments): Long = _repo.withRepoChangeMonitorAsync("Comments") {
        _dao.insertAsync(comments)
    }

    override suspend fun updateDeletedByCommentUid(
        uid: Long,
        deleted: Boolean,
        changeTime: Long
    ) {
        // The uid, deleted flag and changeTime reach the DAO unchanged; only the wrapping under
        // the "Comments" change monitor differs from a direct DAO call.
        _repo.withRepoChangeMonitorAsync("Comments") {
            _dao.updateDeletedByCommentUid(uid, deleted, changeTime)
        }
    }

    override fun findPrivateCommentsForUserByAssignmentUid(
        accountPersonUid: Long,
        assignmentUid: Long,
        includeDeleted: Boolean
    ): PagingSource<Int, CommentsAndName> {
        // The same path string appears three times, here, in replicateHttpRequestOrThrow and in
        // setRepoUrl, so a rename must change all three together. The local DAO paging source is
        // the one whose rows are returned to the caller.
        return DoorRepositoryReplicatePullPagingSource(
            _repo,
            "CommentsDao/findPrivateCommentsForUserByAssignmentUid",
            _dao.findPrivateCommentsForUserByAssignmentUid(
                    accountPersonUid = accountPersonUid,
                    assignmentUid = assignmentUid,
                    includeDeleted = includeDeleted
                )
        ) {
            // This block runs once per page load; `it` is the LoadParams the paging source passes
            // in.
            _repo.replicateHttpRequestOrThrow(repoPath = "CommentsDao/findPrivateCommentsForUserByAssignmentUid") {
                val _response = _httpClient.get {
                    setRepoUrl(
                        _repo.config,
                        "CommentsDao/findPrivateCommentsForUserByAssignmentUid"
                    )
                    doorNodeIdHeader(_repo)
                    // no-store stops HTTP caches from keeping the response, so each load asks the
                    // server again.
                    header("cache-control", "no-store")
                    // Each argument is JSON-encoded with the repository's Json instance, so an
                    // accountPersonUid of 42 is sent as "42" and an includeDeleted of true as
                    // "true".
                    parameter("accountPersonUid",
                        _repo.config.json.encodeToString(
                            serializer = Long.serializer(),
                            value = accountPersonUid
                        ))
                    parameter("assignmentUid",
                        _repo.config.json.encodeToString(
                            serializer = Long.serializer(),
                            value = assignmentUid
                        ))
                    parameter("includeDeleted",
                        _repo.config.json.encodeToString(
                            serializer = Boolean.serializer(),
                            value = includeDeleted
                        ))
                    // The key serializer is a nullable Int because LoadParams.key is null on the
                    // first load, before any page key exists.
                    pagingSourceLoadParameters(
                        json = _repo.config.json,
                        keySerializer = Int.serializer().nullable,
                        loadParams = it,
                    )
                }
                // The response goes to the database before the end-of-pagination check, so any
                // received data is handled before this load reports its result.
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                // The block's value is this Boolean, which tells the paging source whether more
                // pages remain on the server.
                _response.endOfPaginationReached()
            }
        }
    }

    override suspend fun findPrivateCommentsForUserByAssignmentUidPersons(
        accountPersonUid: Long,
        assignmentUid: Long
    ): List<PersonAndPicture> {
        // Local-only read, with no remote pull, unlike the paged query above.
        return _dao.findPrivateCommentsForUserByAssignmentUidPersons(
                    accountPersonUid = accountPersonUid,
                    assignmentUid = assignmentUid
                )
    }

    override fun findPrivateCommentsForSubmitterByAssignmentUid(
        submitterUid: Long,
        assignmentUid: Long,
        includeDeleted: Boolean
    ): PagingSource<Int, CommentsAndName> {
        // Same pull flow as findPrivateCommentsForUserByAssignmentUid, filtered by submitterUid
        // instead of accountPersonUid.
        return DoorRepositoryReplicatePullPagingSource(
            _repo,
            "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid",
            _dao.findPrivateCommentsForSubmitterByAssignmentUid(
                    submitterUid = submitterUid,
                    assignmentUid = assignmentUid,
                    includeDeleted = includeDeleted
                )
        ) {
            _repo.replicateHttpRequestOrThrow(repoPath = "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid") {
                val _response = _httpClient.get {
                    setRepoUrl(
                        _repo.config,
                        "CommentsDao/findPrivateCommentsForSubmitterByAssignmentUid"
                    )
                    doorNodeIdHeader(_repo)
                    header("cache-control", "no-store")
                    // Encoded the same way as the other parameters, for example a submitterUid of
                    // 7 becomes "7".
                    parameter("submitterUid",
                        _repo.config.json.encodeToString(
                            serializer = Long.serializer(),
                            value = submitterUid
                        ))
                    parameter("assignmentUid",
                        _repo.config.json.encodeToString(
                            serializer = Long.serializer(),
                            value = assignmentUid
                        ))
                    parameter("includeDeleted",
                        _repo.config.json.encodeToString(
                            serializer = Boolean.serializer(),
                            value = includeDeleted
                        ))
                    pagingSourceLoadParameters(
                        json = _repo.config.json,
                        keySerializer = Int.serializer().nullable,
                        loadParams = it,
                    )
                }
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                _response.endOfPaginationReached()
            }
        }
    }

    override fun findPrivateCommentsForSubmitterByAssignmentUidPersons(
        submitterUid: Long,
        assignmentUid: Long
    ): List<PersonAndPicture> {
        // Unlike the other Persons lookups, this one is not suspend, so callers invoke it directly
        // rather than from a coroutine; it still reads only the local DAO.
        return _dao.findPrivateCommentsForSubmitterByAssignmentUidPersons(
            submitterUid = submitterUid,
            assignmentUid = assignmentUid
        )
    }
    override fun findCourseCommentsByAssignmentUid(
        assignmentUid: Long,
        includeDeleted: Boolean,
    ): PagingSource<Int, CommentsAndName> {
        // Only the assignment and the deleted flag filter this query; it takes no person argument.
        // The DAO arguments here are passed by position, so their order must match the DAO
        // signature.
        return DoorRepositoryReplicatePullPagingSource(
            _repo,
            "CommentsDao/findCourseCommentsByAssignmentUid",
            _dao.findCourseCommentsByAssignmentUid(assignmentUid,includeDeleted)
        ) {
            _repo.replicateHttpRequestOrThrow(repoPath = "CommentsDao/findCourseCommentsByAssignmentUid") {
                val _response = _httpClient.get {
                    setRepoUrl(
                        _repo.config,
                        "CommentsDao/findCourseCommentsByAssignmentUid"
                    )
                    doorNodeIdHeader(_repo)
                    header("cache-control", "no-store")
                    // The server receives the same two values as the local query, which keeps
                    // remote pages and local rows filtered alike.
                    parameter("assignmentUid",
                        _repo.config.json.encodeToString(
                            serializer = Long.serializer(),
                            value = assignmentUid
                        ))
                    parameter("includeDeleted",
                        _repo.config.json.encodeToString(
                            serializer = Boolean.serializer(),
                            value = includeDeleted
                        ))
                    pagingSourceLoadParameters(
                        json = _repo.config.json,
                        keySerializer = Int.serializer().nullable,
                        loadParams = it,
                    )
                }
                _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
                _response.endOfPaginationReached()
            }
        }
    }

    /**
     * Returns plain Person rows rather than PersonAndPicture, read from the local database only.
     */
    override suspend fun findCourseCommentsByAssignmentUidPersons(assignmentUid: Long): List<Person> {
        return _dao.findCourseCommentsByAssignmentUidPersons(assignmentUid)
    }
}
