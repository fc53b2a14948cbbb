/*
 * Pairs an enrolment with its class for Room join queries.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded
import kotlinx.serialization.Serializable

@Serializable
open class ClazzEnrolmentWithClazz : ClazzEnrolment(){

    /**
     * Room sets null when every embedded column is null.
     */
    @Embedded
    var clazz : Clazz? = null

}
