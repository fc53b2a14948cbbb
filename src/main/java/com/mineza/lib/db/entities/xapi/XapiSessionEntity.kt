/*
 * Room entity for an xAPI session: the account person and actor, the root activity, the content
 * entry version and course it runs in, its start time and whether it completed.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class XapiSessionEntity(
    @PrimaryKey(autoGenerate = true)
    var xseUid: Long = 0,
    var xseAccountPersonUid: Long = 0,
    var xseActorUid: Long = 0,
    var xseRootActivityUid: Long = 0,
    var xseContentEntryVersionUid: Long = 0,
    var xseClazzUid: Long = 0,
    var xseStartTime: Long = 0,
    var xseCompleted: Boolean = false,
    var xseLastMod: Long = 0,
)
