/*
 * Parent link row with the minor's Person columns embedded by Room.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded

data class PersonParentJoinAndMinorPerson(
    @Embedded
    var personParentJoin: PersonParentJoin? = null,
    @Embedded
    var minorPerson: Person? = null,
)
