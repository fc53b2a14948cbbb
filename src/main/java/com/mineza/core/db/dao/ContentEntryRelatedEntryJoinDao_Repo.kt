/*
 * Exposes ContentEntryRelatedEntryJoin queries through a repository layer that forwards every call
 * to the wrapped _dao. The four read methods return the DAO's results unchanged. The four write
 * methods run the DAO call inside _repo's change monitor, keyed by the string
 * ContentEntryRelatedEntryJoin, and pass back whatever that block returns.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoin
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoinWithLangName
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoinWithLanguage

import io.ktor.client.HttpClient

/**
 * It is built with the DAO it delegates to and the repository whose change monitor wraps every
 * write.
 */
class ContentEntryRelatedEntryJoinDao_Repo(
    val _db: RoomDatabase,
    val _repo: DoorDatabaseRepository,
    val _dao: ContentEntryRelatedEntryJoinDao,
    val _httpClient: HttpClient,
    val _clientId: Long,
    val _endpoint: String
) : ContentEntryRelatedEntryJoinDao() {

    override fun publicContentEntryRelatedEntryJoins(): List<ContentEntryRelatedEntryJoin> {
        return _dao.publicContentEntryRelatedEntryJoins()
    }

    override fun findPrimaryByTranslation(contentEntryUid: Long): ContentEntryRelatedEntryJoin? {
        return _dao.findPrimaryByTranslation(contentEntryUid)
    }

    override suspend fun findAllTranslationsForContentEntryAsync(contentEntryUid: Long): List<ContentEntryRelatedEntryJoinWithLangName> {
        return _dao.findAllTranslationsForContentEntryAsync(contentEntryUid)
    }

    /**
     * It returns the DAO's own PagingSource, so paging and invalidation behave as they do for the
     * underlying query.
     */
    override fun findAllTranslationsWithContentEntryUid(contentEntryUid: Long): PagingSource<Int, ContentEntryRelatedEntryJoinWithLanguage> {
        return _dao.findAllTranslationsWithContentEntryUid(contentEntryUid)
    }

    override fun update(entity: ContentEntryRelatedEntryJoin) {
        // The monitor hands back the block's Unit result, so update returns nothing of its own.
        return _repo.withRepoChangeMonitor("ContentEntryRelatedEntryJoin") { _dao.update(entity) }
    }

    override fun insert(entity: ContentEntryRelatedEntryJoin): Long {
        // The Long row id from the DAO insert is returned out of the monitor block unchanged.
        return _repo.withRepoChangeMonitor("ContentEntryRelatedEntryJoin") { _dao.insert(entity) }
    }

    override suspend fun insertAsync(entity: ContentEntryRelatedEntryJoin): Long {
        // This suspending variant uses the async monitor so that the DAO insert can suspend inside
        // it.
        return _repo.withRepoChangeMonitorAsync("ContentEntryRelatedEntryJoin") { _dao.insertAsync(entity) }
    }

    override fun insertList(entityList: List<ContentEntryRelatedEntryJoin>) {
        // The whole list goes into one monitored block, not one monitor call per entity.
        return _repo.withRepoChangeMonitor("ContentEntryRelatedEntryJoin") { _dao.insertList(entityList) }
    }

}
