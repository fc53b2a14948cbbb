/*
 * Query result bundling a person with their parent link and picture, each embedded by Room and
 * each nullable.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded

data class PersonAndDisplayDetail(
    @Embedded
    var person: Person? = null,
    @Embedded
    var parentJoin: PersonParentJoin? = null,
    @Embedded
    var personPicture: PersonPicture? = null,
)
