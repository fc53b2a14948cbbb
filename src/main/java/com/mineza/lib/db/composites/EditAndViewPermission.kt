/*
 * Holds two permission flags from one query row, and both default to false.
 */
package com.mineza.lib.db.composites

data class EditAndViewPermission(
    var hasEditPermission: Boolean = false,
    var hasViewPermission: Boolean = false,
)
