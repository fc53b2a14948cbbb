/*
 * Holds two nullable name columns read from a query row.
 */
package com.mineza.lib.db.composites

data class PersonNames(
    var firstNames: String? = null,
    var lastName: String? = null,
)
