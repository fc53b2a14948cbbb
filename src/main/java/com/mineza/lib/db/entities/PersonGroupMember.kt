/*
 * Room entity placing the person groupMemberPersonUid into the group groupMemberGroupUid, with an
 * active flag.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PersonGroupMember(
    @PrimaryKey(autoGenerate = true)
    var groupMemberUid: Long = 0,
    var groupMemberLct: Long = 0,
    var groupMemberPersonUid: Long = 0,
    var groupMemberGroupUid: Long = 0,
    var groupMemberActive: Boolean = true,
)
