package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One entity of a transfer job; tjiEntityEtag holds the etag of the entity once it is transferred.
 */
@Entity
data class TransferJobItem(
    @PrimaryKey(autoGenerate = true)
    var tjiUid: Int = 0,
    var tjiEntityEtag: Long = 0,
)
