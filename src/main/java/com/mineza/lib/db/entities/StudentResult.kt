/*
 * Room entity for a student's result on a course block within a course, with an optional sourced
 * id string.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class StudentResult(
    @PrimaryKey(autoGenerate = true)
    var srUid: Long = 0,
    var srLct: Long = 0,
    var srSourcedId: String? = null,
    var srCourseBlockUid: Long = 0,
    var srStudentPersonUid: Long = 0,
    var srClazzUid: Long = 0,
)
