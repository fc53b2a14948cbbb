package com.mineza.door.message

import com.mineza.door.replication.DoorReplicationEntity
import kotlinx.serialization.Serializable

/**
 * A message between nodes: its type ([messageId]), sender, recipient and the replicated rows.
 */
@Serializable
class DoorMessage(
    val messageId: Int,
    val fromNodeId: Long,
    val toNodeId: Long,
    val entities: List<DoorReplicationEntity>,
)

/**
 * Receives the messages that reach a database's node.
 */
fun interface DoorMessageCallback<T> {
    /**
     * Receives the database of the node the message reached, plus the whole message.
     */
    fun onIncomingMessageReceived(db: T, message: DoorMessage)
}
