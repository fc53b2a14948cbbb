/*
 * Query result pairing a person uid with that person's stored password hash.
 */
package com.mineza.lib.db.entities

data class PersonUidAndPasswordHash(
    var personUid: Long = 0,
    var passwordHash: String? = null,
)
