package com.mineza.door.ext

import com.mineza.door.DoorDatabaseRepository
import io.github.aakira.napier.Napier
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a pull from the server; a failure is logged and swallowed, so the caller goes on to answer
 * from the local database.
 */
suspend fun <R> DoorDatabaseRepository.replicateHttpRequestCatchAndLog(
    repoPath: String,
    block: suspend () -> R,
) {
    try {
        block()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine still stops; only other failures are
        // swallowed.
        throw e
    } catch (e: Exception) {
        Napier.w(e, "DoorLog") { "$this: request to $repoPath failed" }
    }
}

/**
 * Runs a pull from the server and returns its result; a failure is logged and thrown.
 */
suspend fun <R> DoorDatabaseRepository.replicateHttpRequestOrThrow(
    repoPath: String,
    block: suspend () -> R,
): R {
    try {
        return block()
    } catch (e: Exception) {
        // Cancellation is rethrown without being logged as a failure.
        if (e !is CancellationException) Napier.w(e, "DoorLog") { "$this: request to $repoPath failed" }
        throw e
    }
}
