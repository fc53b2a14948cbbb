/*
 * Room DAO for PersonAuth2 rows keyed by person uid: inserts and lookups by uid or username.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.PersonAuth2

@Dao
abstract class PersonAuth2Dao {

    @Insert
    abstract suspend fun insertListAsync(auths: List<PersonAuth2>)

    @Insert
    abstract suspend fun insertAsync(auth: PersonAuth2): Long

    @Query("SELECT * FROM PersonAuth2 WHERE pauthUid = :personUid")
    abstract suspend fun findByPersonUid(personUid: Long): PersonAuth2?

    @Query("""
        SELECT PersonAuth2.*
          FROM PersonAuth2
               JOIN Person ON Person.personUid = PersonAuth2.pauthUid
         WHERE Person.username = :username
    """)
    /**
     * Joins on pauthUid = personUid to reach the username; null when no Person has it or that
     * Person has no PersonAuth2 row.
     */
    abstract suspend fun findByUsername(username: String): PersonAuth2?
}
