/*
 * Room DAO for Message rows: a paged conversation between two people, a paged list of everyone the
 * account has exchanged messages with, and an insert.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.composites.MessageAndOtherPerson
import com.mineza.lib.db.entities.Message

@Dao
abstract class MessageDao {

    @Query("""
          SELECT Message.*
            FROM Message
           WHERE (Message.messageSenderPersonUid = :accountPersonUid
                  AND Message.messageToPersonUid = :otherPersonUid)
              OR (Message.messageSenderPersonUid = :otherPersonUid
                  AND Message.messageToPersonUid = :accountPersonUid)
        ORDER BY Message.messageTimestamp DESC
    """)
    /**
     * Matches both directions between the two people, so sent and received messages mix into one
     * thread, newest first.
     */
    abstract fun messagesFromOtherUserAsPagingSource(accountPersonUid: Long, otherPersonUid: Long): PagingSource<Int, Message>

    /** One row per person the account has exchanged messages with, holding the latest message. */
    @Query("""
          SELECT Person.*, LatestMessage.*, PersonPicture.*
            FROM Person
                 JOIN Message LatestMessage
                      ON LatestMessage.messageUid =
                         (SELECT Message.messageUid
                            FROM Message
                           WHERE (Message.messageSenderPersonUid = :accountPersonUid
                                  AND Message.messageToPersonUid = Person.personUid)
                              OR (Message.messageSenderPersonUid = Person.personUid
                                  AND Message.messageToPersonUid = :accountPersonUid)
                         ORDER BY Message.messageTimestamp DESC
                            LIMIT 1)
                  LEFT JOIN PersonPicture
                            ON PersonPicture.personPictureUid = Person.personUid
           WHERE :searchQuery = '%'
                 OR (Person.firstNames || ' ' || Person.lastName) LIKE :searchQuery
        ORDER BY LatestMessage.messageTimestamp DESC
    """)
    /**
     * The correlated subquery picks the newest message for each Person; people with no messages
     * with the account get NULL there, and the inner JOIN drops them. A searchQuery of exactly '%'
     * skips the name filter. Otherwise it is matched with LIKE against 'firstNames lastName', so
     * '%Ann%' matches a person named Anna Smith. PersonPicture fields are null when there is no
     * picture.
     */
    abstract fun conversationsForUserAsPagingSource(searchQuery: String, accountPersonUid: Long): PagingSource<Int, MessageAndOtherPerson>

    @Insert
    abstract suspend fun insert(message: Message)
}
