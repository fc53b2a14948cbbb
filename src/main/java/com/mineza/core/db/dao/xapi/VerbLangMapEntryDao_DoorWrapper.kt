/*
 * Stamps each entry's vlmeLastModified with the current system time before passing the list to the
 * wrapped DAO for upsert, while lookups by verb uid pass straight through.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase

import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.xapi.VerbLangMapEntry

class VerbLangMapEntryDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: VerbLangMapEntryDao
) : VerbLangMapEntryDao() {

    override suspend fun upsertList(list: List<VerbLangMapEntry>) {
        list.forEach { it.vlmeLastModified = systemTimeInMillis() }
        _dao.upsertList(list)
    }

    override suspend fun findByVerbUidAsync(verbUid: Long): List<VerbLangMapEntry> {
        return _dao.findByVerbUidAsync(verbUid)
    }
}
