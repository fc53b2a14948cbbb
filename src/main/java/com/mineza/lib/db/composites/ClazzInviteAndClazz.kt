/*
 * Holds an invite and a Clazz from one row; either is null when its columns are all null.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzInvite

data class ClazzInviteAndClazz(
    @Embedded
    var clazzInvite: ClazzInvite? = null,
    @Embedded
    var clazz: Clazz? = null,
)
