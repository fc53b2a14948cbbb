/*
 * Wraps a MessageDao: both paging queries pass straight through, while insert first assigns a
 * primary key if none is set and stamps a change time, then delegates.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.MessageAndOtherPerson
import com.mineza.lib.db.entities.Message

class MessageDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: MessageDao
) : MessageDao() {
    override fun messagesFromOtherUserAsPagingSource(accountPersonUid: Long,
            otherPersonUid: Long): PagingSource<Int, Message> =
            _dao.messagesFromOtherUserAsPagingSource(accountPersonUid, otherPersonUid)

    override fun conversationsForUserAsPagingSource(searchQuery: String,
            accountPersonUid: Long): PagingSource<Int, MessageAndOtherPerson> =
            _dao.conversationsForUserAsPagingSource(searchQuery, accountPersonUid)

    /**
     * Mutates the given message before inserting it: a messageUid of 0 gets a new id from the root
     * database's key manager, a nonzero uid is kept, and messageLct is always overwritten.
     */
    override suspend fun insert(message: Message) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(message.messageUid == 0L) {
            message.messageUid = _pkManager.nextIdAsync(126)
        }
        message.messageLct = systemTimeInMillis()
        _dao.insert(message)
    }
}
