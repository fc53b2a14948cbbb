/*
 * Holds one query row's three Long columns, matched by name, and each defaults to zero.
 */
package com.mineza.lib.db.composites

data class ActorUidEtagAndLastMod(
    var actorUid: Long = 0,
    var actorEtag: Long = 0,
    var actorLct: Long = 0,
)
