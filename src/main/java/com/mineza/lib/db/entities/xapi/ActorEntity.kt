/*
 * Room entity for an xAPI actor, linked to a Person by uid, with a name, an etag and a change
 * time.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ActorEntity(
    @PrimaryKey
    var actorUid: Long = 0,
    var actorPersonUid: Long = 0,
    var actorName: String? = null,
    var actorEtag: Long = 0,
    var actorLct: Long = 0,
)
