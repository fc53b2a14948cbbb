/*
 * Room entity for an interaction of an activity, keyed by the activity uid and a hash.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["aieActivityUid", "aieHash"])
data class ActivityInteractionEntity(
    var aieActivityUid: Long = 0,
    var aieHash: Long = 0,
    var aieLastMod: Long = 0,
)
