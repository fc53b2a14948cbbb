/*
 * Stamps each PersonAuth2 with the current system time in pauthLct before handing inserts to the
 * wrapped _dao, while lookups by person uid or username pass straight through unchanged.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.PersonAuth2

@Suppress("UNCHECKED_CAST")
class PersonAuth2Dao_DoorWrapper(private val _db: RoomDatabase, private val _dao: PersonAuth2Dao): PersonAuth2Dao() {
  override suspend fun insertListAsync(auths: List<PersonAuth2>) {
    auths.forEach { 
      // Every item is stamped before the single list insert, so the whole batch is written with
      // times taken during this call.
      it.pauthLct = systemTimeInMillis()
    }
    _dao.insertListAsync(auths)
  }

  override suspend fun insertAsync(auth: PersonAuth2): Long {
    auth.pauthLct = systemTimeInMillis()
    return _dao.insertAsync(auth)
  }

  override suspend fun findByPersonUid(personUid: Long): PersonAuth2? = _dao.findByPersonUid(personUid)

  override suspend fun findByUsername(username: String): PersonAuth2? = _dao.findByUsername(username)
}
