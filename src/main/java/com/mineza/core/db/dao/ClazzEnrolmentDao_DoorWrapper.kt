/*
 * Delegates every DAO call to _dao, doing extra work only on entity writes. Those writes change
 * the entity in place, through stamp or, for insertAsync, through the same two steps using
 * nextIdAsync. The caller's object therefore holds the saved key and change time after the call.
 * Insert methods return that key and ignore what _dao.insert reports. The primary key manager is
 * looked up from _db.rootDatabase on every call.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.ClazzEnrolmentAndPerson
import com.mineza.lib.db.composites.ClazzEnrolmentAndPersonDetailDetails
import com.mineza.lib.db.composites.CourseNameAndPersonName
import com.mineza.lib.db.composites.PersonAndClazzMemberListDetails
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.ClazzEnrolmentWithClazz
import com.mineza.lib.db.entities.ClazzEnrolmentWithLeavingReason
import com.mineza.lib.db.entities.ClazzEnrolmentWithPerson
import com.mineza.lib.db.entities.xapi.ActorEntity

import kotlinx.coroutines.flow.Flow

/**
 * Wraps a ClazzEnrolmentDao: inserts give an enrolment whose uid is 0 a key (table id 65) and
 * every entity write stamps clazzEnrolmentLct; queries, with their own time arguments, pass
 * straight through.
 */
class ClazzEnrolmentDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: ClazzEnrolmentDao
) : ClazzEnrolmentDao() {

    /**
     * Only an entity with uid 0 gets a key from nextId(65); one with, say, uid 42 keeps it and
     * just receives a fresh clazzEnrolmentLct. The time is read per entity, so a list stamped in
     * one pass can carry slightly different times.
     */
    private fun stamp(entity: ClazzEnrolment) {
        if (entity.clazzEnrolmentUid == 0L) entity.clazzEnrolmentUid = _db.rootDatabase.doorPrimaryKeyManager.nextId(65)
        entity.clazzEnrolmentLct = systemTimeInMillis()
    }

    /**
     * No stamping here: clazzEnrolmentLct is written from the caller's updateTime.
     */
    override suspend fun updateDateLeftByUid(clazzEnrolmentUid: Long, endDate: Long, updateTime: Long) =
        _dao.updateDateLeftByUid(clazzEnrolmentUid, endDate, updateTime)

    override fun findAllClazzesByPersonWithClazz(accountPersonUid: Long, otherPersonUid: Long):
        Flow<List<ClazzEnrolmentAndPersonDetailDetails>> = _dao.findAllClazzesByPersonWithClazz(accountPersonUid, otherPersonUid)

    override fun findAllByPersonUid(personUid: Long): Flow<List<ClazzEnrolment>> = _dao.findAllByPersonUid(personUid)

    /**
     * Only the change time is refreshed; a uid of 0 is left as is rather than given a key.
     */
    override suspend fun updateAsync(entity: ClazzEnrolment): Int {
        entity.clazzEnrolmentLct = systemTimeInMillis()
        return _dao.updateAsync(entity)
    }

    override suspend fun getAllEnrolmentsAtTimeByClazzAndPerson(clazzUid: Long, accountPersonUid: Long,
        time: Long): List<ClazzEnrolment> = _dao.getAllEnrolmentsAtTimeByClazzAndPerson(clazzUid, accountPersonUid, time)

    /**
     * Pass-through; the permission mask and currentTime reach the query unchanged.
     */
    override fun findByClazzUidAndRole(clazzUid: Long, roleId: Int, sortOrder: Int, searchText: String?, filter: Int,
        accountPersonUid: Long, currentTime: Long, permission: Long): PagingSource<Int, PersonAndClazzMemberListDetails> =
        _dao.findByClazzUidAndRole(clazzUid, roleId, sortOrder, searchText, filter, accountPersonUid, currentTime,
            permission)

    override fun findByClazzUidAndRoleForGradebook(clazzUid: Long, roleId: Int, sortOrder: Int, searchText: String?,
        filter: Int, accountPersonUid: Long, currentTime: Long): PagingSource<Int, PersonAndClazzMemberListDetails> =
        _dao.findByClazzUidAndRoleForGradebook(clazzUid, roleId, sortOrder, searchText, filter, accountPersonUid,
            currentTime)

    override suspend fun findAllClazzesByPersonWithClazzAsListAsync(personUid: Long): List<ClazzEnrolmentWithClazz> =
        _dao.findAllClazzesByPersonWithClazzAsListAsync(personUid)

    override fun findAllEnrolmentsByPersonAndClazzUid(personUid: Long, clazzUid: Long):
        Flow<List<ClazzEnrolmentWithLeavingReason>> = _dao.findAllEnrolmentsByPersonAndClazzUid(personUid, clazzUid)

    override suspend fun findEnrolmentWithLeavingReason(enrolmentUid: Long): ClazzEnrolmentWithLeavingReason? =
        _dao.findEnrolmentWithLeavingReason(enrolmentUid)

    override suspend fun getAllClazzEnrolledAtTimeAsync(clazzUid: Long, date: Long, roleFilter: Int,
        personUidFilter: Long): List<ClazzEnrolmentWithPerson> =
        _dao.getAllClazzEnrolledAtTimeAsync(clazzUid, date, roleFilter, personUidFilter)

    override suspend fun findByUid(uid: Long): ClazzEnrolment? = _dao.findByUid(uid)

    override fun findByUidLive(uid: Long): Flow<ClazzEnrolment?> = _dao.findByUidLive(uid)

    override suspend fun findActorEntitiesForGradebook(clazzUid: Long, roleId: Int, sortOrder: Int, searchText: String?,
        filter: Int, accountPersonUid: Long, currentTime: Long, studentsLimit: Int, studentsOffset: Int): List<ActorEntity> =
        _dao.findActorEntitiesForGradebook(clazzUid, roleId, sortOrder, searchText, filter, accountPersonUid, currentTime,
            studentsLimit, studentsOffset)

    override suspend fun findEnrolmentsAndPersonByClazzUidWithPermissionCheck(clazzUid: Long, accountPersonUid: Long):
        List<ClazzEnrolmentAndPerson> = _dao.findEnrolmentsAndPersonByClazzUidWithPermissionCheck(clazzUid, accountPersonUid)

    override suspend fun findByAccountPersonUidAndClazzUid(accountPersonUid: Long, clazzUid: Long): List<ClazzEnrolment> =
        _dao.findByAccountPersonUidAndClazzUid(accountPersonUid, clazzUid)

    override suspend fun findEnrolmentsByClazzUidAndRole(clazzUid: Long, accountPersonUid: Long, roleId: Int,
        permission: Long): List<ClazzEnrolment> =
        _dao.findEnrolmentsByClazzUidAndRole(clazzUid, accountPersonUid, roleId, permission)

    override suspend fun findEnrolmentsByClazzUidAndRolePaged(clazzUid: Long, roleId: Int, sortOrder: Int,
        searchText: String?, filter: Int, accountPersonUid: Long, currentTime: Long, permission: Long,
        studentsLimit: Int, studentsOffset: Int): List<ClazzEnrolment> =
        _dao.findEnrolmentsByClazzUidAndRolePaged(clazzUid, roleId, sortOrder, searchText, filter, accountPersonUid,
            currentTime, permission, studentsLimit, studentsOffset)

    override suspend fun findAllEnrolmentsByClazzUidAndRole(clazzUid: Long, roleId: Int): List<ClazzEnrolment> =
        _dao.findAllEnrolmentsByClazzUidAndRole(clazzUid, roleId)

    /**
     * The caller's timeChanged becomes clazzEnrolmentLct; nothing here reads the clock.
     */
    override fun updateClazzEnrolmentActiveForClazzEnrolment(clazzEnrolmentUid: Long, enrolled: Boolean,
        timeChanged: Long): Int = _dao.updateClazzEnrolmentActiveForClazzEnrolment(clazzEnrolmentUid, enrolled, timeChanged)

    override suspend fun updateClazzEnrolmentRole(personUid: Long, clazzUid: Long, newRole: Int, oldRole: Int,
        updateTime: Long): Int = _dao.updateClazzEnrolmentRole(personUid, clazzUid, newRole, oldRole, updateTime)

    override suspend fun getClazzNameAndPersonName(personUid: Long, clazzUid: Long): CourseNameAndPersonName =
        _dao.getClazzNameAndPersonName(personUid, clazzUid)

    override suspend fun findClazzEnrolmentEntitiesForPersonViewPermissionCheck(accountPersonUid: Long,
        otherPersonUid: Long): List<ClazzEnrolment> =
        _dao.findClazzEnrolmentEntitiesForPersonViewPermissionCheck(accountPersonUid, otherPersonUid)

    override suspend fun findClazzEnrolmentEntityForClazzEnrolmentInviteUid(clazzEnrolmentInviteUid: Long): ClazzEnrolment? =
        _dao.findClazzEnrolmentEntityForClazzEnrolmentInviteUid(clazzEnrolmentInviteUid)

    override suspend fun updateClazzEnrolmentInviteUid(clazzEnrolmentInviteUid: Long, clazzEnrolmentUid: Long,
        updateTime: Long) = _dao.updateClazzEnrolmentInviteUid(clazzEnrolmentInviteUid, clazzEnrolmentUid, updateTime)

    /**
     * stamp runs before the insert so the row is stored with its key and time. The method returns
     * the entity's uid and ignores _dao.insert's return value.
     */
    override fun insert(entity: ClazzEnrolment): Long {
        stamp(entity)
        _dao.insert(entity)
        return entity.clazzEnrolmentUid
    }

    /**
     * Repeats stamp's two steps inline so the key can come from nextIdAsync inside this suspend
     * function; stamp is a plain function and uses nextId.
     */
    override suspend fun insertAsync(entity: ClazzEnrolment): Long {
        if (entity.clazzEnrolmentUid == 0L) {
            entity.clazzEnrolmentUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(65)
        }
        entity.clazzEnrolmentLct = systemTimeInMillis()
        _dao.insertAsync(entity)
        return entity.clazzEnrolmentUid
    }

    /**
     * Every element is stamped before the single insert call, so if that call throws the entities
     * still hold the keys and times they were given.
     */
    override fun insertList(entityList: List<ClazzEnrolment>) {
        entityList.forEach { stamp(it) }
        _dao.insertList(entityList)
    }

    /**
     * Stamped exactly as insertList, with the blocking nextId.
     */
    override fun insertListAsync(entityList: List<ClazzEnrolment>) {
        entityList.forEach { stamp(it) }
        _dao.insertListAsync(entityList)
    }

    /**
     * As in updateAsync, the change time is refreshed and the key is left untouched.
     */
    override fun update(entity: ClazzEnrolment) {
        entity.clazzEnrolmentLct = systemTimeInMillis()
        _dao.update(entity)
    }
}
