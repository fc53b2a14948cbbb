/*
 * Room DAO for reading course discussion posts. A post whose discussionPostReplyToPostUid is 0 is
 * a top-level post, and a reply points at its parent's uid. One pair of queries pages the
 * top-level posts of a course block and fetches their posters and latest replies separately.
 * Another pair pages a single post with its replies and fetches those posters. The extra queries
 * apply no deleted filter, so they cover every post the paged queries can return.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.mineza.lib.db.composites.DiscussionPostAndPosterNames
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.DiscussionPostWithDetails

@Dao
abstract class DiscussionPostDao {

    /** Top-level posts (replying to none) with author names, the latest reply's message and the reply count. */
    @Query("""
        SELECT DiscussionPost.*,
               Person.firstNames AS authorPersonFirstNames, Person.lastName AS authorPersonLastName,
               (SELECT Reply.discussionPostMessage FROM DiscussionPost Reply
                 WHERE Reply.discussionPostReplyToPostUid = DiscussionPost.discussionPostUid
                   AND NOT Reply.discussionPostDeleted
                 ORDER BY Reply.discussionPostStartDate DESC LIMIT 1) AS postLatestMessage,
               (SELECT COUNT(*) FROM DiscussionPost Reply
                 WHERE Reply.discussionPostReplyToPostUid = DiscussionPost.discussionPostUid
                   AND NOT Reply.discussionPostDeleted) AS postRepliesCount
          FROM DiscussionPost LEFT JOIN Person ON personUid = discussionPostPosterPersonUid
         WHERE discussionPostCourseBlockUid = :courseBlockUid AND discussionPostReplyToPostUid = 0
           AND (:includeDeleted OR NOT discussionPostDeleted)
         ORDER BY discussionPostStartDate DESC
    """)
    /**
     * includeDeleted applies only to the top-level posts themselves: deleted replies are never
     * counted or shown as the latest message. The LEFT JOIN keeps a post whose poster has no
     * Person row, with null names.
     */
    abstract fun getTopLevelPostsByCourseBlockUid(
        courseBlockUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostWithDetails>

    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person LEFT JOIN PersonPicture ON personPictureUid = personUid
         WHERE personUid IN (SELECT discussionPostPosterPersonUid FROM DiscussionPost
                              WHERE discussionPostCourseBlockUid = :courseBlockUid AND discussionPostReplyToPostUid = 0)
    """)
    /**
     * Deleted top-level posts are included here, so their posters are fetched even when the paged
     * list hides those posts. Picture columns are null when a person has no picture.
     */
    abstract suspend fun getTopLevelPostsByCourseBlockUidPersons(courseBlockUid: Long): List<PersonAndPicture>

    /** The latest reply to each top-level post of the block. */
    @Query("""
        SELECT * FROM DiscussionPost
         WHERE discussionPostUid IN
               (SELECT (SELECT Reply.discussionPostUid FROM DiscussionPost Reply
                         WHERE Reply.discussionPostReplyToPostUid = TopPost.discussionPostUid
                           AND NOT Reply.discussionPostDeleted
                         ORDER BY Reply.discussionPostStartDate DESC LIMIT 1)
                  FROM DiscussionPost TopPost
                 WHERE TopPost.discussionPostCourseBlockUid = :courseBlockUid
                   AND TopPost.discussionPostReplyToPostUid = 0)
    """)
    /**
     * A top-level post without live replies gives NULL in the inner list, and NULL never matches
     * in IN, so that post adds nothing. Deleted top-level posts still add their latest reply.
     */
    abstract suspend fun getTopLevelPostsByCourseBlockUidLatestMessage(courseBlockUid: Long): List<DiscussionPost>

    /** The post followed by its replies, newest first. */
    @Query("""
        SELECT DiscussionPost.*, Person.firstNames, Person.lastName
          FROM DiscussionPost LEFT JOIN Person ON personUid = discussionPostPosterPersonUid
         WHERE (discussionPostUid = :postUid OR discussionPostReplyToPostUid = :postUid)
           AND (:includeDeleted OR NOT discussionPostDeleted)
         ORDER BY discussionPostReplyToPostUid, discussionPostStartDate DESC
    """)
    /**
     * Sorting first by the parent uid puts the post before its replies when the post's own parent
     * uid is lower. For example, top-level post 100 has parent 0, so it sorts ahead of its
     * replies, which have parent 100. includeDeleted also filters the post itself.
     */
    abstract fun findByPostIdWithAllReplies(
        postUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, DiscussionPostAndPosterNames>

    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person LEFT JOIN PersonPicture ON personPictureUid = personUid
         WHERE personUid IN (SELECT discussionPostPosterPersonUid FROM DiscussionPost
                              WHERE discussionPostUid = :postUid OR discussionPostReplyToPostUid = :postUid)
    """)
    /**
     * Covers the poster of the post and of every reply, deleted ones included.
     */
    abstract suspend fun findByPostIdWithAllRepliesPersons(postUid: Long): List<PersonAndPicture>

}
