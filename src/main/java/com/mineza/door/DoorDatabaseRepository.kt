package com.mineza.door

import androidx.room.RoomDatabase
import com.mineza.door.replication.DoorRepositoryReplicationClient
import kotlinx.coroutines.flow.Flow

/**
 * An offline-first view of [db]: its DAOs pull from the server at [RepositoryConfig.endpoint],
 * store what comes back in [db] and answer from it.
 */
interface DoorDatabaseRepository {

    val db: RoomDatabase

    val config: RepositoryConfig

    val clientState: Flow<DoorRepositoryReplicationClient.ClientState>

    val dbName: String

    var connectivityStatus: Int

    /**
     * remoteNodeIdOrFake gives a placeholder in place of null.
     */
    fun remoteNodeIdOrNull(): Long?

    fun remoteNodeIdOrFake(): Long
}
