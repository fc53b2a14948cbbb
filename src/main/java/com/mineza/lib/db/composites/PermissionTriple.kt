/*
 * Holds three generic permission flags from a query row, each false by default.
 */
package com.mineza.lib.db.composites

data class PermissionTriple(
    var firstPermission: Boolean = false,
    var secondPermission: Boolean = false,
    var thirdPermission: Boolean = false,
)
