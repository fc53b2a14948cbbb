package com.mineza.door.replication

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One replicated row: the table id picks the entity that decodes [entityJsonObj].
 */
@Serializable
class DoorReplicationEntity(
    val tableId: Int,
    val entityPk: Long,
    val entityJsonObj: JsonObject,
)

/**
 * The replication client of a repository.
 */
interface DoorRepositoryReplicationClient {

    /**
     * A data class, so states compare by remoteNodeId, which defaults to null.
     */
    data class ClientState(val remoteNodeId: Long? = null)
}
