/*
 * Room entity for a person's request to join course erClazzUid, created with status STATUS_PENDING
 * and a request time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class EnrolmentRequest(
    @PrimaryKey(autoGenerate = true)
    var erUid: Long = 0,
    var erLastModified: Long = 0,
    var erClazzUid: Long = 0,
    var erPersonUid: Long = 0,
    var erStatus: Int = STATUS_PENDING,
    var erRequestTime: Long = 0,
    var erDeleted: Boolean = false,
) {
    companion object {
        /**
         * Initial status, given through the erStatus constructor default.
         */
        const val STATUS_PENDING = 1
    }
}
