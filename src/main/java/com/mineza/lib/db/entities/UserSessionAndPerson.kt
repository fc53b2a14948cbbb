/*
 * Query result bundling a session with its person and picture, each embedded by Room.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded

data class UserSessionAndPerson(
    @Embedded
    var userSession: UserSession? = null,
    @Embedded
    var person: Person? = null,
    @Embedded
    var personPicture: PersonPicture? = null,
)
