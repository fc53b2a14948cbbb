/*
 * Pairs a uid with the id of its label text.
 */
package com.mineza.lib.db.entities

data class UidAndLabel(
    var uid: Long = 0,
    var labelTextId: String? = null,
)
