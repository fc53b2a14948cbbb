/*
 * Room entity logging an error message for a transfer job, with a time and a dismissed flag; both
 * ids are Int.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TransferJobError(
    @PrimaryKey(autoGenerate = true)
    var tjeId: Int = 0,
    var tjeTjUid: Int = 0,
    var tjeTime: Long = 0,
    var tjeErrorStr: String? = null,
    var tjeDismissed: Boolean = false,
)
