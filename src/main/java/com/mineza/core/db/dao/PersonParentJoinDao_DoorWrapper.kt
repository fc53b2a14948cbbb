/*
 * Wraps a PersonParentJoinDao delegate so that writes are prepared before being passed on, while
 * read methods forward their arguments unchanged. Insert and upsert take a new ppjUid from the
 * root database's door primary key manager only when it is 0. Every write stamps ppjLct with
 * systemTimeInMillis(). Entities are changed in place.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.ParentEnrolmentRequired
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonParentJoinAndMinorPerson

/**
 * _db is used only to reach the root database's primary key manager.
 */
public class PersonParentJoinDao_DoorWrapper(
        private val _db: RoomDatabase,
        private val _dao: PersonParentJoinDao
        ) : PersonParentJoinDao() {

    /**
     * All keys are assigned before the single delegate insert. Entities that already have a
     * nonzero ppjUid keep it, but ppjLct is overwritten on every entity.
     */
    public override suspend fun insertListAsync(entityList: List<PersonParentJoin>) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        val _generatedPks = mutableListOf<Long>()
        entityList.forEach {
            if(it.ppjUid == 0L) {
                val _newPk = _pkManager.nextIdAsync(512)
                it.ppjUid = _newPk
                _generatedPks.add(_newPk)
            }
            it.ppjLct = systemTimeInMillis()
        }
        _dao.insertListAsync(entityList)
    }

    /**
     * Returns ppjUid after assignment, so a uid of 0 comes back as the new key and a nonzero uid
     * comes back unchanged. The delegate's result is not used.
     */
    public override suspend fun upsertAsync(entity: PersonParentJoin): Long {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        if(entity.ppjUid == 0L) {
            entity.ppjUid = _pkManager.nextIdAsync(512)
        }
        entity.ppjLct = systemTimeInMillis()
        _dao.upsertAsync(entity)
        return entity.ppjUid
    }

    public override suspend fun findByUidWithMinorAsync(uid: Long):
            PersonParentJoinAndMinorPerson? = _dao.findByUidWithMinorAsync(uid)

    public override suspend fun findByUidWithMinorAsyncFromWeb(uid: Long):
            PersonParentJoinAndMinorPerson? = _dao.findByUidWithMinorAsyncFromWeb(uid)

    public override suspend fun findByMinorPersonUid(minorPersonUid: Long): List<PersonParentJoin> =
            _dao.findByMinorPersonUid(minorPersonUid)

    public override suspend fun findByMinorPersonUidWhereParentNotEnrolledInClazz(minorPersonUid: Long,
            clazzUidFilter: Long): List<ParentEnrolmentRequired> =
            _dao.findByMinorPersonUidWhereParentNotEnrolledInClazz(minorPersonUid, clazzUidFilter)

    public override suspend fun isParentOf(userPersonUid: Long, minorPersonUid: Long): Boolean =
            _dao.isParentOf(userPersonUid, minorPersonUid)

    /**
     * Update never assigns a key; it only refreshes ppjLct.
     */
    public override suspend fun updateAsync(personParentJoin: PersonParentJoin) {
        personParentJoin.ppjLct = systemTimeInMillis()
        _dao.updateAsync(personParentJoin)
    }

    public override suspend fun isMinorApproved(minorPersonUid: Long): Boolean =
            _dao.isMinorApproved(minorPersonUid)
}
