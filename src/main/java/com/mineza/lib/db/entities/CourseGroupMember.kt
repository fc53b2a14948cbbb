package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A person's place in set cgmSetUid is stored as a group number, not as the uid of a group row.
 */
@Entity
@Serializable
data class CourseGroupMember(
    @PrimaryKey(autoGenerate = true)
    var cgmUid: Long = 0,
    var cgmLct: Long = 0,
    var cgmSetUid: Long = 0,
    /**
     * 0 while the person is in no group of the set.
     */
    var cgmGroupNumber: Int = 0,
    var cgmPersonUid: Long = 0,
)
