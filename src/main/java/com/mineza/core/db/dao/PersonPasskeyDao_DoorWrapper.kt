/*
 * Wraps a PersonPasskeyDao so that each insert gets a primary key and a last-changed time before
 * it reaches the wrapped DAO, while both reads pass straight through to it.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.PersonPasskey

class PersonPasskeyDao_DoorWrapper(
  private val _db: RoomDatabase,
  private val _dao: PersonPasskeyDao
) : PersonPasskeyDao() {
  override suspend fun insertAsync(personPasskey: PersonPasskey): Long {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    // A uid of 0 counts as unassigned, so a new one is drawn from the root database's primary key
    // manager with 892; a uid the caller already set is kept.
    if(personPasskey.personPasskeyUid == 0L) {
      personPasskey.personPasskeyUid = _pkManager.nextIdAsync(892)
    }
    // The last-changed time is stamped on every insert, replacing any value the caller set.
    personPasskey.ppPasskeyLct = systemTimeInMillis()
    _dao.insertAsync(personPasskey)
    // Returns the entity's uid rather than the wrapped insert's result.
    return personPasskey.personPasskeyUid
  }

  override suspend fun allPasskey(): List<String> = _dao.allPasskey()

  override suspend fun findPersonPasskeyFromClientDataJson(id: String):
      PersonPasskey? = _dao.findPersonPasskeyFromClientDataJson(id)
}
