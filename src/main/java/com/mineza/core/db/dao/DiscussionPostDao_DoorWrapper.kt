/*
 * Implements DiscussionPostDao by forwarding each of its five queries to the wrapped _dao with the
 * same arguments and returning the result unchanged. No argument is altered or checked, and no
 * method has behaviour of its own.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.DiscussionPostAndPosterNames
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.DiscussionPostWithDetails

/**
 * DiscussionPostDao has only reads, which pass straight through.
 */
class DiscussionPostDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: DiscussionPostDao,
) : DiscussionPostDao() {

    /**
     * The paging source returned is _dao's own, so its invalidation and page loading are whatever
     * that DAO gives.
     */
    override fun getTopLevelPostsByCourseBlockUid(
        courseBlockUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostWithDetails> =
        _dao.getTopLevelPostsByCourseBlockUid(courseBlockUid, includeDeleted)

    /**
     * The three suspend reads below return _dao's lists as they are, with no extra filtering or
     * caching.
     */
    override suspend fun getTopLevelPostsByCourseBlockUidPersons(courseBlockUid: Long): List<PersonAndPicture> =
        _dao.getTopLevelPostsByCourseBlockUidPersons(courseBlockUid)

    override suspend fun getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid: Long): List<DiscussionPost> =
        _dao.getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid)

    override fun findByPostIdWithAllReplies(
        postUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostAndPosterNames> = _dao.findByPostIdWithAllReplies(postUid, includeDeleted)

    override suspend fun findByPostIdWithAllRepliesPersons(postUid: Long): List<PersonAndPicture> =
        _dao.findByPostIdWithAllRepliesPersons(postUid)
}
