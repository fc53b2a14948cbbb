package com.mineza.door.http

import com.mineza.door.DoorDatabaseRepository
import io.github.aakira.napier.Napier
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/**
 * Turns a local flow plus a fetch from the server into a flow that refreshes from the server.
 */
class RepoDaoFlowHelper(val repo: DoorDatabaseRepository) {

    /**
     * Emits what [flow] emits; each collection also runs [block] alongside, whose writes to the
     * local database reach collectors through [flow]. A failure of [block] is only logged.
     */
    fun <T> asRepoFlow(flow: Flow<T>, block: suspend () -> Unit): Flow<T> = channelFlow {
        // This is launched in the channelFlow scope, so the fetch runs alongside local collection
        // and is cancelled when the collector stops.
        launch {
            try {
                block()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that stopping collection also stops the fetch.
                throw e
            } catch (e: Exception) {
                Napier.w(e, "DoorLog") { "$repo: remote fetch for flow failed" }
            }
        }
        // Local results are sent without waiting for the fetch. Rows the fetch writes arrive as
        // later emissions.
        flow.collect { send(it) }
    }
}

interface RepositoryDaoWithFlowHelper {
    val repoDaoFlowHelper: RepoDaoFlowHelper
}
