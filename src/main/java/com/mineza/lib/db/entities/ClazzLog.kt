/*
 * Room entity and serializable row for one dated log of a course, with a status code and change
 * time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class ClazzLog(
    @PrimaryKey(autoGenerate = true)
    var clazzLogUid: Long = 0,
    var clazzLogLastChangedTime: Long = 0,
    var clazzLogClazzUid: Long = 0,
    var logDate: Long = 0,
    var clazzLogStatus: Int = 0,
)
