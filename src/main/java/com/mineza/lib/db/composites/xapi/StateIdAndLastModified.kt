/*
 * Holds the seStateId and seLastMod columns of one row, and seLastMod defaults to zero.
 */
package com.mineza.lib.db.composites.xapi

data class StateIdAndLastModified(
    var seStateId: String? = null,
    var seLastMod: Long = 0,
)
