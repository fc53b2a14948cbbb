package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A way of splitting a course's students into cgsTotalGroups groups.
 */
@Entity
@Serializable
open class CourseGroupSet {

    @PrimaryKey(autoGenerate = true)
    var cgsUid: Long = 0

    var cgsName: String? = null

    /**
     * Group numbering does not use 0, since cgmGroupNumber 0 means no group.
     */
    var cgsTotalGroups: Int = 0

    /**
     * New group sets start active.
     */
    var cgsActive: Boolean = true

    var cgsClazzUid: Long = 0

    var cgsLct: Long = 0

}
