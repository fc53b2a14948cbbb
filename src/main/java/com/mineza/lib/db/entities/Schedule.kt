/*
 * Room entity for a schedule of course scheduleClazzUid, with an active flag and change time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Schedule(
    @PrimaryKey(autoGenerate = true)
    var scheduleUid: Long = 0,
    var scheduleLastChangedTime: Long = 0,
    var scheduleClazzUid: Long = 0,
    var scheduleActive: Boolean = true,
)
