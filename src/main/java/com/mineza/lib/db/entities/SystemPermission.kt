/*
 * Room entity holding system-wide permission bits for one person; spIsDeleted flags the grant as
 * deleted.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class SystemPermission(
    @PrimaryKey(autoGenerate = true)
    var spUid: Long = 0,
    var spLastModified: Long = 0,
    var spToPersonUid: Long = 0,
    var spPermissionsFlag: Long = 0,
    var spIsDeleted: Boolean = false,
)
