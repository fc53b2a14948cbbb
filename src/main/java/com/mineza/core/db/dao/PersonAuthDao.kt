/*
 * Room DAO for PersonAuth rows, whose personAuthUid is the owning person's uid: inserts, updates,
 * a password hash change and lookups, plus a Person lookup by username.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAuth

@Dao
abstract class PersonAuthDao {

    @Insert
    abstract fun insert(personAuth: PersonAuth): Long

    @Insert
    abstract suspend fun insertAsync(personAuth: PersonAuth): Long

    @Insert
    abstract fun insertList(list: List<PersonAuth>)

    @Update
    abstract fun update(personAuth: PersonAuth)

    @Update
    abstract suspend fun updateAsync(personAuth: PersonAuth): Int

    /**
     * Writes the hash as given, with no hashing here; returns rows changed, 0 when the person has
     * no PersonAuth row.
     */
    @Query("UPDATE PersonAuth set passwordHash = :passwordHash  WHERE personAuthUid = :personUid")
    abstract suspend fun updatePasswordForPersonUid(personUid: Long, passwordHash: String): Int

    @Query("SELECT * FROM PersonAuth WHERE personAuthUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): PersonAuth?

    @Query("SELECT * FROM PersonAuth WHERE personAuthUid = :uid")
    abstract fun findByUid(uid: Long): PersonAuth?

    @Query("SELECT * FROM Person WHERE username = :username")
    abstract fun findPersonByUsername(username: String): Person?
}
