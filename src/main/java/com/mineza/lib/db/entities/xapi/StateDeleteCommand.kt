/*
 * Room entity recording a state delete for an actor, keyed by the actor uid and a hash.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["sdcActorUid", "sdcHash"])
data class StateDeleteCommand(
    var sdcActorUid: Long = 0,
    var sdcHash: Long = 0,
    var sdcLastMod: Long = 0,
)
