package com.mineza.core.db.dao.xapi

/**
 * Repository of StatementContextActivityJoinDao; the DAO declares no members yet, so nothing is pulled or monitored.
 */
class StatementContextActivityJoinDao_Repo(
        val _db: androidx.room.RoomDatabase,
        val _repo: com.mineza.door.DoorDatabaseRepository,
        val _dao: StatementContextActivityJoinDao,
        val _httpClient: io.ktor.client.HttpClient,
        val _clientId: kotlin.Long,
        val _endpoint: kotlin.String) : StatementContextActivityJoinDao()
