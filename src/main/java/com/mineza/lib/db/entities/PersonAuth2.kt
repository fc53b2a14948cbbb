/*
 * Room entity keyed by a uid the caller sets, carrying only a change time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PersonAuth2(
    @PrimaryKey
    var pauthUid: Long = 0,
    var pauthLct: Long = 0,
)
