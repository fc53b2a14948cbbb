/*
 * Wraps a PersonDao and prepares Person, PersonGroup and PersonGroupMember entities in place
 * before write calls reach the wrapped DAO. On inserts, a uid of 0 is replaced with an id from the
 * root database's doorPrimaryKeyManager, and the last-changed field is set to
 * systemTimeInMillis(). Updates only refresh that time. Queries, flows, paging sources and the
 * remaining writes pass straight through unchanged. Because the entities are mutated before
 * delegation, callers see the assigned uids and times on their own objects once the call returns.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.PersonAndListDisplayDetails
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAndDisplayDetail
import com.mineza.lib.db.entities.PersonAuth
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.PersonUidAndPasswordHash
import kotlinx.coroutines.flow.Flow

// Assigns primary keys and last-changed times on inserts and updates, then delegates to the wrapped DAO.
class PersonDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: PersonDao
) : PersonDao() {
    /**
     * Each Person with personUid 0 gets its own id from nextIdAsync(9), while non-zero uids are
     * kept. systemTimeInMillis() is called once per entity, so times can differ slightly across
     * one list. An empty list draws no ids, and the delegate is still called with it.
     */
    override suspend fun insertListAsync(entityList: List<Person>) {
        // The key manager is taken from rootDatabase rather than from _db itself, so ids come from
        // the root database's manager.
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach { _entity ->
            if (_entity.personUid == 0L){
                val _newPk = _pkManager.nextIdAsync(9)
                _entity.personUid = _newPk
                _generatedPks += _newPk
            }
            _entity.personLct = systemTimeInMillis()
        }
        _dao.insertListAsync(entityList)

    }

    /**
     * A caller-set non-zero uid is left untouched, so the caller chooses which uid the delegate
     * writes. Only a uid of 0 draws a new id.
     */
    override suspend fun insertOrReplace(person: Person) {
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        if (person.personUid == 0L){
            val _newPk = _pkManager.nextIdAsync(9)
            person.personUid = _newPk
        }
        person.personLct = systemTimeInMillis()
        _dao.insertOrReplace(person)

    }

    /**
     * This method and the other read queries below forward their arguments as given, with no
     * stamping.
     */
    override suspend fun countUsername(username: String): Int {
        return _dao.countUsername(username)
    }

    override suspend fun findUidAndPasswordHashAsync(username: String): PersonUidAndPasswordHash? {
        return _dao.findUidAndPasswordHashAsync(username)

    }

    override suspend fun findByUsernameAndPasswordHash2(username: String, passwordHash: String): Person? {
        return _dao.findByUsernameAndPasswordHash2(username,passwordHash)
    }

    /**
     * No uid or time is assigned to PersonAuth here; the entity reaches the delegate exactly as
     * passed.
     */
    override fun insertPersonAuth(personAuth: PersonAuth) {
        _dao.insertPersonAuth(personAuth)
    }

    override fun findByUsername(username: String?): Person? {
        return _dao.findByUsername(username)
    }

    override suspend fun findByUsernameAsync(username: String): Person? {
        return _dao.findByUsernameAsync(username)
    }

    override suspend fun findSystemAccount(nodeId: Long): Person? {
        return _dao.findSystemAccount(nodeId)
    }

    override fun findByUid(uid: Long): Person? {
        return _dao.findByUid(uid)
    }

    override suspend fun findByUidWithPicture(accountPersonUid: Long): PersonAndPicture? {
        return _dao.findByUidWithPicture(accountPersonUid)
    }

    override fun findByUidWithPictureAsFlow(uid: Long): Flow<PersonAndPicture?> {
        return _dao.findByUidWithPictureAsFlow(uid)
    }

    override fun findByUidLive(uid: Long): Flow<Person?> {
        return _dao.findByUidLive(uid)
    }

    override suspend fun findByUidAsync(uid: Long): Person? {
        return _dao.findByUidAsync(uid)
    }

    override fun findByUidAsFlow(uid: Long): Flow<Person?> {
        return _dao.findByUidAsFlow(uid)
    }

    /**
     * Only personLct is refreshed. A personUid of 0 is not replaced on update and goes to the
     * delegate as is. The delegate's Int result is returned unchanged.
     */
    override suspend fun updateAsync(entity: Person): Int {
        entity.personLct = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    /**
     * The return value is groupUid read back after the delegate call, not anything the delegate
     * returns. For example, groupUid 0 becomes a new id N and N is returned, while groupUid 5
     * stays 5 and 5 is returned. Ids are drawn with argument 43 rather than the 9 used for Person.
     */
    override suspend fun insertPersonGroup(personGroup: PersonGroup): Long {
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        if (personGroup.groupUid == 0L){
            val _newPk = _pkManager.nextIdAsync(43)
            personGroup.groupUid = _newPk
        }
        personGroup.groupLct = systemTimeInMillis()
        _dao.insertPersonGroup(personGroup)
        return personGroup.groupUid
    }

    /**
     * Follows the same steps as insertPersonGroup, but uses argument 44 and the groupMember
     * fields.
     */
    override suspend fun insertPersonGroupMember(personGroupMember: PersonGroupMember): Long {
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        if (personGroupMember.groupMemberUid == 0L){
            val _newPk = _pkManager.nextIdAsync(44)
            personGroupMember.groupMemberUid = _newPk
        }
        personGroupMember.groupMemberLct = systemTimeInMillis()
        _dao.insertPersonGroupMember(personGroupMember)
        return personGroupMember.groupMemberUid
    }

    override fun findPersonsWithPermissionAsList(timestamp: Long, excludeClazz: Long, excludeSelected: List<Long>, accountPersonUid: Long, sortOrder: Int, searchText: String?): List<PersonAndListDisplayDetails> {
        return _dao.findPersonsWithPermissionAsList(timestamp, excludeClazz, excludeSelected, accountPersonUid, sortOrder, searchText)
    }

    override fun findPersonsWithPermissionAsPagingSource(timestamp: Long, excludeClazz: Long, excludeSelected: List<Long>, accountPersonUid: Long, sortOrder: Int, searchText: String?): PagingSource<Int, PersonAndListDisplayDetails> {
        return _dao.findPersonsWithPermissionAsPagingSource(timestamp, excludeClazz, excludeSelected, accountPersonUid, sortOrder, searchText)
    }

    override fun findByUidWithDisplayDetailsLive(personUid: Long, activeUserPersonUid: Long): Flow<PersonAndDisplayDetail?> {
        return _dao.findByUidWithDisplayDetailsLive(personUid, activeUserPersonUid)
    }

    override fun findByUidWithDisplayDetailsFlow(personUid: Long, accountPersonUid: Long): Flow<PersonAndDisplayDetail?> {
        return _dao.findByUidWithDisplayDetailsFlow(personUid, accountPersonUid)
    }

    override fun getAllPerson(): List<Person> {
        return _dao.getAllPerson()

    }

    override fun getNamesByUid(uid: Long): Flow<PersonNames?> {
        return _dao.getNamesByUid(uid)
    }

    override suspend fun getNamesByUidAsync(uid: Long): PersonNames? {
        return _dao.getNamesByUidAsync(uid)
    }

    override suspend fun getMinorByParentPersonUidAsync(uid: Long): List<Person> {
        return _dao.getMinorByParentPersonUidAsync(uid)
    }

    /**
     * The caller's currentTime is forwarded as is; this wrapper does not stamp it.
     */
    override suspend fun updateUsername(personUid: Long, username: String, currentTime: Long): Int {
        return _dao.updateUsername(personUid, username, currentTime)
    }

    override suspend fun selectExistingUsernames(usernames: List<String>): List<String> {
        return _dao.selectExistingUsernames(usernames)
    }

    /**
     * This is the blocking counterpart of insertAsync, calling nextId instead of nextIdAsync. It
     * returns personUid as set before delegation, so a caller-supplied uid comes back unchanged.
     */
    override fun insert(entity: Person): Long {
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        if (entity.personUid == 0L){
            val _newPk = _pkManager.nextId(9)
            entity.personUid = _newPk

        }
        entity.personLct = systemTimeInMillis()
        _dao.insert(entity)
        return entity.personUid

    }

    /**
     * Suspends while drawing an id, only when personUid is 0. The time is then stamped before the
     * delegate insert. It returns the entity's uid after the insert.
     */
    override suspend fun insertAsync(entity: Person): Long {
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        if (entity.personUid == 0L){
            val _newPk = _pkManager.nextIdAsync(9)
            entity.personUid = _newPk
        }
        entity.personLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.personUid

    }

    /**
     * This is the blocking twin of insertListAsync: each zero uid in the list draws nextId(9), and
     * each entity gets its own time before the whole list is handed over in one delegate call.
     */
    override fun insertList(entityList: List<Person>) {
        val _pkManager = (_db.rootDatabase.doorPrimaryKeyManager)
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach { _entity ->
            if (_entity.personUid == 0L){
                val _newPk = _pkManager.nextId(9)
                _entity.personUid = _newPk
                _generatedPks += _newPk
            }
            _entity.personLct = systemTimeInMillis()
        }
        _dao.insertList(entityList)

    }

    /**
     * This is the blocking update: it stamps personLct only, and a zero uid is not replaced before
     * delegating.
     */
    override fun update(entity: Person) {
        entity.personLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
