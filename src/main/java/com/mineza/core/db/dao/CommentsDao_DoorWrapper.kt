/*
 * Wraps a CommentsDao so that inserting a comment first fills in its key and change time, while
 * every query and the delete-flag update pass straight through to _dao unchanged. Only insertAsync
 * adds behaviour: a comment whose commentsUid is 0 gets a new key from the root database's primary
 * key manager, and its commentsLct is set to the current system time. The same object is then
 * handed to _dao, and the caller gets back the key that was stored, whether it supplied one or one
 * was generated.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.CommentsAndName
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.Person

class CommentsDao_DoorWrapper(
        private val _db: RoomDatabase,
        private val _dao: CommentsDao
        ) : CommentsDao(){

    /**
     * The passed entity is changed in place, so afterwards the caller's object holds the uid and
     * commentsLct that were written. Any result of _dao.insertAsync is discarded, and the method
     * returns the entity's uid.
     */
    override suspend fun insertAsync(comments: Comments): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // Zero marks an unset key; any nonzero uid, including one the caller chose, is kept as it
        // is.
        if(comments.commentsUid == 0L) {
            val _newPk = _pkManager.nextIdAsync(208)
            comments.commentsUid  = _newPk
        }
        // Set on every insert, overwriting any value the caller had put in commentsLct.
        comments.commentsLct = systemTimeInMillis()
        _dao.insertAsync(comments)
        return comments.commentsUid
    }

    /**
     * The caller supplies changeTime; unlike insertAsync, this method stamps no time itself.
     */
    override suspend fun updateDeletedByCommentUid(uid: Long, deleted: Boolean, changeTime: Long) {
        _dao.updateDeletedByCommentUid(uid,deleted,changeTime)
    }

    override fun findPrivateCommentsForUserByAssignmentUid(accountPersonUid: Long, assignmentUid: Long, includeDeleted: Boolean): PagingSource<Int, CommentsAndName> {
        return _dao.findPrivateCommentsForUserByAssignmentUid(accountPersonUid,assignmentUid,includeDeleted)
    }

    override suspend fun findPrivateCommentsForUserByAssignmentUidPersons(accountPersonUid: Long, assignmentUid: Long): List<PersonAndPicture> {
        return _dao.findPrivateCommentsForUserByAssignmentUidPersons(accountPersonUid,assignmentUid)
    }

    override fun findPrivateCommentsForSubmitterByAssignmentUid(submitterUid: Long, assignmentUid: Long, includeDeleted: Boolean): PagingSource<Int, CommentsAndName> {
        return _dao.findPrivateCommentsForSubmitterByAssignmentUid(submitterUid,assignmentUid,includeDeleted)
    }

    override fun findPrivateCommentsForSubmitterByAssignmentUidPersons(submitterUid: Long, assignmentUid: Long): List<PersonAndPicture> {
        return _dao.findPrivateCommentsForSubmitterByAssignmentUidPersons(submitterUid,assignmentUid)
    }

    override fun findCourseCommentsByAssignmentUid(assignmentUid: Long, includeDeleted: Boolean): PagingSource<Int, CommentsAndName> {
        return _dao.findCourseCommentsByAssignmentUid(assignmentUid,includeDeleted)
    }

    override suspend fun findCourseCommentsByAssignmentUidPersons(assignmentUid: Long): List<Person> {
        return _dao.findCourseCommentsByAssignmentUidPersons(assignmentUid)
    }

}
