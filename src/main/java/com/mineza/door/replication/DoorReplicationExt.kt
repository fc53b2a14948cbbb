package com.mineza.door.replication

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.RepositoryHelper
import com.mineza.door.ext.DoorDatabaseMetadata
import com.mineza.door.ext.rootDatabase
import com.mineza.door.message.DoorMessage
import io.github.aakira.napier.Napier
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Reads a [DoorMessage] from the server's [response] and inserts or replaces its rows in the root
 * database, in one transaction, before the caller's local query runs. A row whose table id the
 * database's metadata does not know is skipped with a logged warning, so the other rows still
 * apply. Throws on a non-2xx response.
 */
suspend fun RoomDatabase.onClientRepoDoorMessageHttpResponse(response: HttpResponse, json: Json) {
    // This is checked before reading the body, so an error response is never parsed as a message.
    if (!response.status.isSuccess())
        throw IllegalStateException("${response.request.url}: HTTP ${response.status}")
    val body = response.bodyAsText()
    // An empty body carries no message, so nothing is applied and no receipt is recorded.
    if (body.isBlank()) return
    val message = json.decodeFromString(DoorMessage.serializer(), body)
    // The sender is recorded even when the message carries no rows.
    RepositoryHelper.onMessageReceived(this, response.request.url.toString(), message.fromNodeId)
    if (message.entities.isEmpty()) return
    // Rows are written to the root database's own tables, not through a wrapper.
    val root = rootDatabase
    val entityMetaData = DoorDatabaseMetadata.forDatabase(root)?.replicateEntities
        ?: throw IllegalStateException("No door metadata for ${root.javaClass.name}")
    // Encoding defaults makes defaulted fields into column values too, which insertOrReplace
    // requires.
    val fullJson = Json(json) { encodeDefaults = true }
    // The blocking SQLite work runs off the caller's thread.
    withContext(Dispatchers.IO) {
        // If any row throws, the transaction is rolled back and none of the message's rows stay.
        root.runInTransaction {
            val sqlDb = root.openHelper.writableDatabase
            message.entities.forEach { entity ->
                val metaData = entityMetaData[entity.tableId]
                if (metaData == null) {
                    Napier.w(tag = "DoorLog") { "Skipped a replicated row of unknown table id ${entity.tableId}" }
                } else {
                    metaData.insertOrReplace(sqlDb, fullJson, entity.entityJsonObj)
                }
            }
        }
    }
}

/**
 * Runs [block] (a local write to [tableName]), then tells the observers of that table in the
 * repository's database that it changed.
 */
fun <R> DoorDatabaseRepository.withRepoChangeMonitor(tableName: String, block: () -> R): R =
    block().also { db.invalidationTracker.notifyObserversByTableNames(tableName) }

/**
 * Suspending form of [withRepoChangeMonitor].
 */
suspend fun <R> DoorDatabaseRepository.withRepoChangeMonitorAsync(tableName: String, block: suspend () -> R): R =
    block().also { db.invalidationTracker.notifyObserversByTableNames(tableName) }
