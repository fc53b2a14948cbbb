/*
 * Room entity for a set of course terminology, holding only its title and change time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class CourseTerminology(
    @PrimaryKey(autoGenerate = true)
    var ctUid: Long = 0,
    var ctLct: Long = 0,
    var ctTitle: String? = null,
)
