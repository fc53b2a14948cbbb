package com.mineza.door.replication

import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull

/**
 * How to apply a replicated row of table [tableId]: decode it with [serializer] (so omitted
 * fields take their defaults) and write the fields that are columns of [entityTableName].
 */
class ReplicationEntityMetaData(
    val tableId: Int,
    val entityTableName: String,
    val serializer: KSerializer<*>,
) {

    /**
     * Column names are read once and then reused. Concurrent first calls can only repeat the read.
     */
    @Volatile
    private var columns: Set<String>? = null

    /**
     * Inserts or replaces [row] in [db]; [fullJson] must encode defaults. A row stored as it is already
     * is not written again, so the table's observers hear of no change.
     */
    fun insertOrReplace(db: SupportSQLiteDatabase, fullJson: Json, row: JsonObject) {
        @Suppress("UNCHECKED_CAST")
        val entitySerializer = serializer as KSerializer<Any?>
        // Decoding and then re-encoding with defaults fills in fields the row omitted.
        val entity = fullJson.decodeFromJsonElement(entitySerializer, row)
        val cols = columns ?: db.query("PRAGMA table_info(`$entityTableName`)").use { cursor ->
            buildSet { while (cursor.moveToNext()) add(cursor.getString(cursor.getColumnIndexOrThrow("name"))) }
        }.also { columns = it }
        // Serialized fields that are not columns of the table are dropped.
        val fields = fullJson.encodeToJsonElement(entitySerializer, entity).jsonObject.filterKeys { it in cols }
        // Null stays NULL, objects and arrays become JSON text, strings become text, booleans
        // become 1 or 0, integers become Long, and other numbers become Double.
        val args = fields.values.map { value ->
            when {
                value is JsonNull -> null
                value !is JsonPrimitive -> value.toString()
                value.isString -> value.content
                else -> value.booleanOrNull?.let { if (it) 1L else 0L } ?: value.longOrNull ?: value.double
            }
        }
        // `IS ?` also matches NULL, unlike `=`. A row equal in every written column means there is
        // nothing to write.
        val same = db.query("SELECT EXISTS(SELECT 1 FROM `$entityTableName` WHERE " +
            "${fields.keys.joinToString(" AND ") { "`$it` IS ?" }})", args.toTypedArray()).use { it.moveToFirst() && it.getInt(0) == 1 }
        // REPLACE deletes a conflicting row before inserting, so columns not in fields take their
        // defaults.
        if (!same) db.execSQL("INSERT OR REPLACE INTO `$entityTableName` (${fields.keys.joinToString { "`$it`" }}) " +
            "VALUES (${fields.keys.joinToString { "?" }})", args.toTypedArray())
    }
}
