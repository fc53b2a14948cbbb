package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

/**
 * Subclass of ClazzEnrolment carrying its related Clazz alongside.
 */
@Serializable
open class ClazzEnrolmentWithClazz : ClazzEnrolment(){

    /**
     * Null until a Clazz is assigned.
     */
    var clazz : Clazz? = null

}
