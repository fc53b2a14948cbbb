/*
 * Implements LanguageVariantDao by delegating to the local DAO, with reads passed straight
 * through. Each write runs inside the repository's change monitor under the table name
 * "LanguageVariant". The methods here use only _repo and _dao from the constructor properties.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.replication.withRepoChangeMonitor
import com.mineza.door.replication.withRepoChangeMonitorAsync
import com.mineza.lib.db.entities.LanguageVariant

import io.ktor.client.HttpClient

class LanguageVariantDao_Repo(
     val _db: RoomDatabase,
     val _repo: DoorDatabaseRepository,
     val _dao: LanguageVariantDao,
     val _httpClient: HttpClient
, val _clientId: Long,
     val _endpoint: String): LanguageVariantDao() {

    /**
     * Reads only through the local DAO, without going through the change monitor.
     */
    override fun findByCode(countryCode: String): LanguageVariant? { 
        val _result = 
            _dao.findByCode(countryCode)
        return _result
    }

    override fun insert(entity: LanguageVariant): Long { 
        // The DAO's returned value is passed back out of the monitor block as the result.
        val _result = _repo.withRepoChangeMonitor("LanguageVariant")
                { _dao.insert(entity) } 
        return _result
    }
        override suspend fun insertAsync(entity: LanguageVariant): Long { 
        // Uses the async monitor so that the suspending DAO call can run inside it.
        val _result = _repo.withRepoChangeMonitorAsync("LanguageVariant")
                { _dao.insertAsync(entity) } 
        return _result
    }
        override fun insertList(entityList: List<LanguageVariant>) { 
        // The whole list goes through one monitor call, not one call per entity.
        _repo.withRepoChangeMonitor("LanguageVariant")
                { _dao.insertList(entityList) } 
    }
        override fun update(entity: LanguageVariant) { 
        _repo.withRepoChangeMonitor("LanguageVariant")
                { _dao.update(entity) } 
    }
}
