/*
 * Room DAO for the language-map entries of a verb, written and read per verb.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.VerbLangMapEntry

@Dao
abstract class VerbLangMapEntryDao {

    /**
     * REPLACE deletes any conflicting row and inserts the new one, so the list's values win.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertList(list: List<VerbLangMapEntry>)

    @Query("""
        SELECT VerbLangMapEntry.*
          FROM VerbLangMapEntry
         WHERE VerbLangMapEntry.vlmeVerbUid = :verbUid
    """)
    /**
     * Returns an empty list when the verb has no entries.
     */
    abstract suspend fun findByVerbUidAsync(verbUid: Long): List<VerbLangMapEntry>
}
