/*
 * Room entity linking a group actor to a member actor; the pair of uids is the primary key, so
 * each link appears only once.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity
import kotlinx.serialization.Serializable

@Entity(primaryKeys = ["gmajGroupActorUid", "gmajMemberActorUid"])
@Serializable
data class GroupMemberActorJoin(
    var gmajGroupActorUid: Long = 0,
    var gmajMemberActorUid: Long = 0,
    var gmajLastMod: Long = 0,
)
