package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.composites.MessageAndOtherPerson
import com.mineza.lib.db.entities.Message
import io.ktor.client.HttpClient

/**
 * The server has no endpoint for this DAO: the paging sources read the local database, the insert
 * goes through the change monitor under the "Message" table name.
 */
class MessageDao_Repo(val _db: RoomDatabase, val _repo: DoorDatabaseRepository, val _dao: MessageDao, val _httpClient: HttpClient, val _clientId: Long, val _endpoint: String) : MessageDao() {

    override fun messagesFromOtherUserAsPagingSource(accountPersonUid: Long, otherPersonUid: Long): PagingSource<Int, Message> =
        _dao.messagesFromOtherUserAsPagingSource(accountPersonUid, otherPersonUid)

    override fun conversationsForUserAsPagingSource(searchQuery: String, accountPersonUid: Long): PagingSource<Int, MessageAndOtherPerson> =
        _dao.conversationsForUserAsPagingSource(searchQuery, accountPersonUid)

    /**
     * Only this write runs inside the change monitor for the "Message" table. Both paging sources
     * return local rows.
     */
    override suspend fun insert(message: Message) {
        _repo.withRepoChangeMonitorAsync("Message") { _dao.insert(message) }
    }
}
