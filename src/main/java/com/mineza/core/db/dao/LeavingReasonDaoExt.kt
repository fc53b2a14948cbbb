/*
 * Stores each preset leaving reason from FIXED_UIDS whose uid is not found yet, so reasons already
 * in the table are skipped.
 */
package com.mineza.core.db.dao

import com.mineza.lib.db.entities.LeavingReason

suspend fun LeavingReasonDao.initPreloadedLeavingReasons() {
    val uidsInserted = findByUidList(LeavingReason.FIXED_UIDS.values.toList())
    val reasonsToInsert = LeavingReason.FIXED_UIDS.filter {
        it.value !in uidsInserted
    }.map {
        // Each entry's value becomes the uid, and its key is the second constructor argument.
        LeavingReason(it.value, it.key)
    }

    replaceList(reasonsToInsert)
}
