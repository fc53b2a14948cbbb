/*
 * Room entity for an xAPI statement keyed by the two 64-bit halves of its id, with its actor,
 * course and a completion or progress flag.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["statementIdHi", "statementIdLo"])
@Serializable
data class StatementEntity(
    var statementIdHi: Long = 0,
    var statementIdLo: Long = 0,
    var statementActorUid: Long = 0,
    var statementClazzUid: Long = 0,
    var completionOrProgress: Boolean = false,
    var statementLct: Long = 0,
)
