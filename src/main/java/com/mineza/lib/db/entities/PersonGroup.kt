/*
 * Room entity for a named group of persons; PersonGroupMember rows point to it through
 * groupMemberGroupUid.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
open class PersonGroup {

    @PrimaryKey(autoGenerate = true)
    var groupUid: Long = 0

    var groupLct: Long = 0
    var groupName: String? = null

}
