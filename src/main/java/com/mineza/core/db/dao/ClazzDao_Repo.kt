package com.mineza.core.db.dao

/**
 * Repository of ClazzDao; the DAO declares no members yet, so nothing is pulled or monitored.
 */
class ClazzDao_Repo(
        val _db: androidx.room.RoomDatabase,
        val _repo: com.mineza.door.DoorDatabaseRepository,
        val _dao: ClazzDao,
        val _httpClient: io.ktor.client.HttpClient,
        val _clientId: kotlin.Long,
        val _endpoint: kotlin.String) : ClazzDao()
