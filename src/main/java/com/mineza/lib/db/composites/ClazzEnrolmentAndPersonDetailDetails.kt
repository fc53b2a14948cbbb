/*
 * Pairs an enrolment with a Clazz, and Room assigns each embedded object from its own columns in
 * the row.
 */
package com.mineza.lib.db.composites

import androidx.room.Embedded
import com.mineza.lib.db.entities.Clazz
import com.mineza.lib.db.entities.ClazzEnrolment

data class ClazzEnrolmentAndPersonDetailDetails(
    @Embedded
    var enrolment: ClazzEnrolment? = null,
    @Embedded
    var clazz: Clazz? = null,
)
