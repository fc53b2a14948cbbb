package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class DeletedItem(
    @PrimaryKey(autoGenerate = true)
    var delItemUid: Long = 0,
    var delItemLastModTime: Long = 0,
)
