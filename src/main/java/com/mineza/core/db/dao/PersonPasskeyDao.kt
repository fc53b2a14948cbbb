/*
 * Stores PersonPasskey rows and reads them back by their ppId string, either all ids at once or
 * the single row for a given id.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.PersonPasskey

@Dao
abstract class PersonPasskeyDao {

    @Insert
    abstract suspend fun insertAsync(personPasskey: PersonPasskey): Long

    @Query("""
        SELECT PersonPasskey.ppId
          FROM PersonPasskey
    """)
    abstract suspend fun allPasskey(): List<String>

    @Query("""
        SELECT *
          FROM PersonPasskey
         WHERE PersonPasskey.ppId = :id
    """)
    /**
     * Matches id against ppId exactly and returns null when no row has it.
     */
    abstract suspend fun findPersonPasskeyFromClientDataJson(id: String): PersonPasskey?
}
