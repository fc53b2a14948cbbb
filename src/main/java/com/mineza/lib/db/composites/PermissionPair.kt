/*
 * Holds two generic permission flags from a query row, each false by default.
 */
package com.mineza.lib.db.composites

data class PermissionPair(
    var firstPermission: Boolean = false,
    var secondPermission: Boolean = false,
)
