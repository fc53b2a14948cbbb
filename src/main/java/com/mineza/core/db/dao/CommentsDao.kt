/*
 * Queries assignment comments together with author names and pictures, in three kinds. The first
 * is private comments matched through the shared submitter-uid SQL for the account person. The
 * second is private comments for a given submitter, and the third is course-wide comments. Each
 * kind has a paging query of comments with author names, newest first and optionally hiding
 * soft-deleted ones, plus a companion query of the authors of those comments. Comments are added
 * by insert and soft-deleted or restored by flipping a flag.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.SUBMITTER_UID_SQL
import com.mineza.lib.db.composites.CommentsAndName
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.Person

/** Private comments on :assignmentUid for the account person's submitter uid. */
private const val USER_PRIVATE_COMMENTS_SQL = """
    commentsEntityUid = :assignmentUid AND commentsForSubmitterUid != 0
    AND commentsForSubmitterUid = ($SUBMITTER_UID_SQL)"""

@Dao
abstract class CommentsDao {

    @Insert
    abstract suspend fun insertAsync(comments: Comments): Long

    /**
     * This is a soft delete: the row stays and only the flag and change time are set, so passing
     * false restores the comment.
     */
    @Query("UPDATE Comments SET commentsDeleted = :deleted, commentsLct = :changeTime WHERE commentsUid = :uid")
    abstract suspend fun updateDeletedByCommentUid(uid: Long, deleted: Boolean, changeTime: Long)

    /**
     * With includeDeleted true, every matching comment is returned; with false, only rows whose
     * commentsDeleted is false remain. The LEFT JOIN keeps a comment whose author row is missing,
     * with null names.
     */
    @Query("""
        SELECT Comments.*, Person.firstNames, Person.lastName
          FROM Comments LEFT JOIN Person ON personUid = commentsFromPersonUid
         WHERE $USER_PRIVATE_COMMENTS_SQL AND (:includeDeleted OR NOT commentsDeleted)
         ORDER BY commentsDateTimeAdded DESC
    """)
    abstract fun findPrivateCommentsForUserByAssignmentUid(
        accountPersonUid: Long, assignmentUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, CommentsAndName>

    /**
     * Authors are taken from every matching comment, including deleted ones, since no deleted
     * filter is applied here.
     */
    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person LEFT JOIN PersonPicture ON personPictureUid = personUid
         WHERE personUid IN (SELECT commentsFromPersonUid FROM Comments WHERE $USER_PRIVATE_COMMENTS_SQL)
    """)
    abstract suspend fun findPrivateCommentsForUserByAssignmentUidPersons(
        accountPersonUid: Long, assignmentUid: Long,
    ): List<PersonAndPicture>

    /**
     * Works like the account query, but the submitter uid is given directly; a submitter uid of 0
     * would select course-wide comments.
     */
    @Query("""
        SELECT Comments.*, Person.firstNames, Person.lastName
          FROM Comments LEFT JOIN Person ON personUid = commentsFromPersonUid
         WHERE commentsEntityUid = :assignmentUid AND commentsForSubmitterUid = :submitterUid
           AND (:includeDeleted OR NOT commentsDeleted)
         ORDER BY commentsDateTimeAdded DESC
    """)
    abstract fun findPrivateCommentsForSubmitterByAssignmentUid(
        submitterUid: Long, assignmentUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, CommentsAndName>

    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person LEFT JOIN PersonPicture ON personPictureUid = personUid
         WHERE personUid IN (SELECT commentsFromPersonUid FROM Comments
                              WHERE commentsEntityUid = :assignmentUid AND commentsForSubmitterUid = :submitterUid)
    """)
    /**
     * Unlike the other author queries this is not a suspend function, so it blocks the calling
     * thread.
     */
    abstract fun findPrivateCommentsForSubmitterByAssignmentUidPersons(
        submitterUid: Long, assignmentUid: Long,
    ): List<PersonAndPicture>

    /** Comments to the whole course have no submitter (0). */
    @Query("""
        SELECT Comments.*, Person.firstNames, Person.lastName
          FROM Comments LEFT JOIN Person ON personUid = commentsFromPersonUid
         WHERE commentsEntityUid = :assignmentUid AND commentsForSubmitterUid = 0
           AND (:includeDeleted OR NOT commentsDeleted)
         ORDER BY commentsDateTimeAdded DESC
    """)
    abstract fun findCourseCommentsByAssignmentUid(
        assignmentUid: Long, includeDeleted: Boolean,
    ): PagingSource<Int, CommentsAndName>

    /**
     * Only Person columns are returned, and no picture is joined here.
     */
    @Query("""
        SELECT * FROM Person
         WHERE personUid IN (SELECT commentsFromPersonUid FROM Comments
                              WHERE commentsEntityUid = :assignmentUid AND commentsForSubmitterUid = 0)
    """)
    abstract suspend fun findCourseCommentsByAssignmentUidPersons(assignmentUid: Long): List<Person>

}
