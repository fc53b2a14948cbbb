/*
 * Room entity for xAPI state stored per actor uid and hash, tied to an activity and a state id.
 * The registration is held as two nullable Long halves.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["seActorUid", "seHash"])
@Serializable
data class StateEntity(
    var seActorUid: Long = 0,
    var seHash: Long = 0,
    var seActivityUid: Long = 0,
    var seStateId: String? = null,
    var seRegistrationHi: Long? = null,
    var seRegistrationLo: Long? = null,
    var seDeleted: Boolean = false,
    var seLastMod: Long = 0,
)
