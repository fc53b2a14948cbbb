/*
 * Room entity for one extension of an activity, keyed by the activity uid plus a hash of the key,
 * holding the key and its JSON.
 */
package com.mineza.lib.db.entities.xapi

import androidx.room.Entity

@Entity(primaryKeys = ["aeeActivityUid", "aeeKeyHash"])
data class ActivityExtensionEntity(
    var aeeActivityUid: Long = 0,
    var aeeKeyHash: Long = 0,
    var aeeKey: String? = null,
    var aeeJson: String? = null,
    var aeeLastMod: Long = 0,
    var aeeIsDeleted: Boolean = false,
)
