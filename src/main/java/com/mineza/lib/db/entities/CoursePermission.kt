/*
 * Room entity holding a permissions bit flag within course cpClazzUid for a target given by
 * enrolment role and person uid. cpIsDeleted flags the grant as deleted while the row stays.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CoursePermission(
    @PrimaryKey(autoGenerate = true)
    var cpUid: Long = 0,
    var cpLastModified: Long = 0,
    var cpClazzUid: Long = 0,
    var cpToEnrolmentRole: Int = 0,
    var cpToPersonUid: Long = 0,
    var cpPermissionsFlag: Long = 0,
    var cpIsDeleted: Boolean = false,
)
