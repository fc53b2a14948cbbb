/*
 * Room entity keeping a statement's full JSON text, keyed by hi and lo id halves.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["stmtJsonIdHi", "stmtJsonIdLo"])
data class StatementEntityJson(
    var stmtJsonIdHi: Long = 0,
    var stmtJsonIdLo: Long = 0,
    var fullStatement: String? = null,
)
