/*
 * Extends PersonGroup with a serializable, mutable member count.
 */
package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

@Serializable
class PersonGroupWithMemberCount : PersonGroup() {

    /**
     * Stays zero unless a value is assigned.
     */
    var memberCount = 0

}
