/*
 * Each method returns either a paging source built by _repo.pullPaged or the local DAO's result
 * directly. pullPaged gets the database, the HTTP client, a "DiscussionPostDao/<method>" path, the
 * matching local paging source and a block that adds the request parameters. The parameters are
 * encoded with the repository's JSON configuration.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.lib.db.composites.DiscussionPostAndPosterNames
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.DiscussionPostWithDetails
import io.ktor.client.HttpClient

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

    /**
     * The local paging source made with the same arguments goes to pullPaged, so the local query
     * and the pulled request always use the same filter.
     */
    override fun getTopLevelPostsByCourseBlockUid(
        courseBlockUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostWithDetails> = _repo.pullPaged(
        _db, _httpClient, "DiscussionPostDao/getTopLevelPostsByCourseBlockUid",
        _dao.getTopLevelPostsByCourseBlockUid(courseBlockUid, includeDeleted),
    ) {
        // Each parameter is named after the matching method argument. Renaming one here without
        // the receiving side would break the request.
        jsonParameter(_repo.config.json, "courseBlockUid", courseBlockUid)
        jsonParameter(_repo.config.json, "includeDeleted", includeDeleted)
    }

    /**
     * Makes no server request: it returns only the persons already in the local database.
     */
    override suspend fun getTopLevelPostsByCourseBlockUidPersons(courseBlockUid: Long): List<PersonAndPicture> =
        _dao.getTopLevelPostsByCourseBlockUidPersons(courseBlockUid)

    override suspend fun getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid: Long): List<DiscussionPost> =
        _dao.getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid)

    override fun findByPostIdWithAllReplies(
        postUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostAndPosterNames> = _repo.pullPaged(
        _db, _httpClient, "DiscussionPostDao/findByPostIdWithAllReplies",
        _dao.findByPostIdWithAllReplies(postUid, includeDeleted),
    ) {
        // The same two-parameter pattern as above, sent with the postUid and includeDeleted of
        // this call.
        jsonParameter(_repo.config.json, "postUid", postUid)
        jsonParameter(_repo.config.json, "includeDeleted", includeDeleted)
    }

    /**
     * Reads only the local database.
     */
    override suspend fun findByPostIdWithAllRepliesPersons(postUid: Long): List<PersonAndPicture> =
        _dao.findByPostIdWithAllRepliesPersons(postUid)
}
