/*
 * Room entity storing an error code with a generated uid and change time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ErrorReport(
    @PrimaryKey(autoGenerate = true)
    var errUid: Long = 0,
    var errLct: Long = 0,
    var errorCode: Int = 0,
)
