package com.mineza.door

import androidx.room.RoomDatabase
import com.mineza.door.ext.rootDatabase
import com.mineza.door.replication.DoorRepositoryReplicationClient.ClientState
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * State shared by a repository: the remote node id, learnt from the sender of each message that
 * the repository's server sends to [db], and the connectivity status that the app sets.
 */
class RepositoryHelper(val db: RoomDatabase, val config: RepositoryConfig) {

    private val _clientState = MutableStateFlow(ClientState())

    val clientState: Flow<ClientState> = _clientState.asStateFlow()

    /**
     * Set by the app and read from other threads; volatile makes each write visible.
     */
    @Volatile
    var connectivityStatus: Int = 0

    init {
        // The helper stays listed, and its db stays reachable, until close is called.
        helpers += this
    }

    fun remoteNodeIdOrNull(): Long? = _clientState.value.remoteNodeId

    fun remoteNodeIdOrFake(): Long = remoteNodeIdOrNull() ?: FAKE_NODE_ID

    fun close() {
        helpers -= this
    }

    companion object {

        /** Stands in for the remote node id until the server has sent one. */
        const val FAKE_NODE_ID = -1L

        /**
         * Iteration works on a snapshot, so helpers added or closed meanwhile do not disturb
         * onMessageReceived.
         */
        private val helpers = CopyOnWriteArrayList<RepositoryHelper>()

        internal fun onMessageReceived(db: RoomDatabase, url: String, fromNodeId: Long) {
            val root = db.rootDatabase
            // Every helper on the same root database whose endpoint prefixes the URL is updated,
            // not only the first.
            helpers.filter { it.db.rootDatabase === root && url.startsWith(it.config.endpoint) }.forEach { helper ->
                helper._clientState.update { it.copy(remoteNodeId = fromNodeId) }
            }
        }
    }
}
