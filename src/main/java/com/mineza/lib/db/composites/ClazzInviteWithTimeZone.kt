/*
 * Holds an embedded invite and a separate nullable timeZone string taken from the same row.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.ClazzInvite

data class ClazzInviteWithTimeZone(
    @Embedded
    var clazzInvite: ClazzInvite? = null,
    var timeZone: String? = null,
)
