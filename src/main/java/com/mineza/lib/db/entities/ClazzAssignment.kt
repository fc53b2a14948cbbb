package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * When caGroupUid is set, casSubmitterUid in submissions holds group numbers rather than person
 * uids.
 */
@Entity
@Serializable
data class ClazzAssignment(
    @PrimaryKey(autoGenerate = true)
    var caUid: Long = 0,
    var caLct: Long = 0,
    var caClazzUid: Long = 0,
    /**
     * The course group set whose groups submit; 0 when each student submits alone.
     */
    var caGroupUid: Long = 0,
)
