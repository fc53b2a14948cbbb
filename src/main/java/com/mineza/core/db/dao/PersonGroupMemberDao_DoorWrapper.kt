/*
 * Wraps a PersonGroupMemberDao so that inserts and updates are prepared before they reach _dao.
 * Inserts take a primary key from the root database's key manager when groupMemberUid is 0. Every
 * insert and update stamps groupMemberLct with the current time. Queries, moveGroupAsync and
 * updateGroupMemberActive pass straight through with no stamping.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.PersonGroupMember

class PersonGroupMemberDao_DoorWrapper(
        private val _db: RoomDatabase,
        private val _dao: PersonGroupMemberDao
) : PersonGroupMemberDao() {

override suspend fun findAllGroupWherePersonIsIn(personUid: Long): List<com.mineza.lib.db.entities.PersonGroupMember> {
return _dao.findAllGroupWherePersonIsIn(personUid)
}

override suspend fun checkPersonBelongsToGroup(groupUid: Long, personUid: Long): List<com.mineza.lib.db.entities.PersonGroupMember> {
return _dao.checkPersonBelongsToGroup(groupUid, personUid)
}

override suspend fun moveGroupAsync(personUid: Long, newGroup: Long, oldGroup: Long, changeTime: Long): Int {
return _dao.moveGroupAsync(personUid, newGroup, oldGroup, changeTime)
}

override suspend fun updateGroupMemberActive(activeStatus: Boolean, personUid: Long, groupUid: Long, updateTime: Long) {
_dao.updateGroupMemberActive(activeStatus, personUid, groupUid, updateTime)
}

override suspend fun findByPersonUidAndGroupUid(personUid: Long, groupUid: Long): com.mineza.lib.db.entities.PersonGroupMember? {
return _dao.findByPersonUidAndGroupUid(personUid, groupUid)
}

override fun insert(entity: com.mineza.lib.db.entities.PersonGroupMember):Long {
val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
// A uid of 0 means unset, and any nonzero uid is kept, so callers may supply their own key. For
// example, uid 0 gets the manager's next id, while uid 57 stays 57.
if(entity.groupMemberUid == 0L) { 
 entity.groupMemberUid = _pkManager.nextId(44)
}
entity.groupMemberLct = systemTimeInMillis()
_dao.insert(entity)
// Returns the uid held in the entity rather than the result of _dao.insert, so the caller gets the
// key even when it was generated here.
return entity.groupMemberUid
}

override suspend fun insertAsync(entity: com.mineza.lib.db.entities.PersonGroupMember):Long {
val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
if(entity.groupMemberUid == 0L) { 
 entity.groupMemberUid = _pkManager.nextIdAsync(44)
}
entity.groupMemberLct = systemTimeInMillis()
_dao.insertAsync(entity)
return entity.groupMemberUid
}

override fun insertList(entityList: List<com.mineza.lib.db.entities.PersonGroupMember>) {
val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
val _generatedPks = mutableListOf<Long>()
entityList.forEach {
if(it.groupMemberUid == 0L) { 
 val _newPk = _pkManager.nextId(44)
 it.groupMemberUid = _newPk
_generatedPks.add(_newPk)
}
// Each entity is stamped as the loop reaches it, so stamps within one list can differ slightly.
it.groupMemberLct = systemTimeInMillis()
}
_dao.insertList(entityList)
}

override fun update(entity: com.mineza.lib.db.entities.PersonGroupMember) {
// Update never assigns a key; only groupMemberLct changes before the entity is passed on.
entity.groupMemberLct = systemTimeInMillis()
_dao.update(entity)
}

}
