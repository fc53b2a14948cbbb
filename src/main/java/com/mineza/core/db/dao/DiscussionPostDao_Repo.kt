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
import com.mineza.lib.db.composites.DiscussionPostAndPosterNames
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.DiscussionPostWithDetails
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import kotlinx.serialization.serializer

/**
 * Repository over DiscussionPostDao: the two paging sources pull each page from the server first; the persons
 * and latest replies that the server sends with them are read locally.
 */
class DiscussionPostDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: DiscussionPostDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String,
) : DiscussionPostDao() {

    /** Pages come from [source]; each load first pulls the same page of [repoPath] from the server. */
    private fun <T : Any> pullPaged(
        repoPath: String, source: PagingSource<Int, T>, params: HttpRequestBuilder.() -> Unit,
    ): PagingSource<Int, T> = DoorRepositoryReplicatePullPagingSource(_repo, repoPath, source) { loadParams ->
        _repo.replicateHttpRequestOrThrow(repoPath) {
            val _response = _httpClient.get {
                setRepoUrl(_repo.config, repoPath)
                doorNodeIdHeader(_repo)
                header("cache-control", "no-store")
                params()
                pagingSourceLoadParameters(_repo.config.json, serializer<Int?>(), loadParams)
            }
            _db.onClientRepoDoorMessageHttpResponse(_response, _repo.config.json)
            _response.endOfPaginationReached()
        }
    }

    private inline fun <reified T> HttpRequestBuilder.jsonParameter(name: String, value: T) =
        parameter(name, _repo.config.json.encodeToString(serializer<T>(), value))

    override fun getTopLevelPostsByCourseBlockUid(
        courseBlockUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostWithDetails> = pullPaged(
        "DiscussionPostDao/getTopLevelPostsByCourseBlockUid",
        _dao.getTopLevelPostsByCourseBlockUid(courseBlockUid, includeDeleted),
    ) {
        jsonParameter("courseBlockUid", courseBlockUid)
        jsonParameter("includeDeleted", includeDeleted)
    }

    override suspend fun getTopLevelPostsByCourseBlockUidPersons(courseBlockUid: Long): List<PersonAndPicture> =
        _dao.getTopLevelPostsByCourseBlockUidPersons(courseBlockUid)

    override suspend fun getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid: Long): List<DiscussionPost> =
        _dao.getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid)

    override fun findByPostIdWithAllReplies(
        postUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostAndPosterNames> = pullPaged(
        "DiscussionPostDao/findByPostIdWithAllReplies",
        _dao.findByPostIdWithAllReplies(postUid, includeDeleted),
    ) {
        jsonParameter("postUid", postUid)
        jsonParameter("includeDeleted", includeDeleted)
    }

    override suspend fun findByPostIdWithAllRepliesPersons(postUid: Long): List<PersonAndPicture> =
        _dao.findByPostIdWithAllRepliesPersons(postUid)
}
