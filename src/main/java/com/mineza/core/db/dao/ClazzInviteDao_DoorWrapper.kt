/*
 * Adds key and timestamp handling in front of a ClazzInvite DAO, with every query delegating
 * unchanged to the wrapped _dao. Each insert or replace sets a zero ciUid from the root database's
 * primary key manager, passing 521, and stamps inviteLct before delegating. The entity is changed
 * in place, so callers see the assigned key afterwards. Suspend methods use nextIdAsync, while
 * blocking methods use nextId.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase

import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.ClazzInviteAndClazz
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone
import com.mineza.lib.db.entities.ClazzInvite

import kotlinx.coroutines.flow.Flow

/**
 * Wraps the DAO so that inserted entities get a primary key when none is set, and inserted or
 * updated entities get their last changed time set via systemTimeInMillis
 */
class ClazzInviteDao_DoorWrapper(
		private val _db: RoomDatabase,
		private val _dao: ClazzInviteDao
) : ClazzInviteDao() {

	override suspend fun replace(entity: ClazzInvite): Long {
		val _pkManager = (_db.rootDatabase).doorPrimaryKeyManager
		// A ciUid of 0 counts as unset, so any nonzero key the caller chose is kept and returned
		// as is.
		if(entity.ciUid == 0L) {
			entity.ciUid = _pkManager.nextIdAsync(521)
		}
		// The stamp is applied even when a key was already present, so every replace refreshes the
		// change time.
		entity.inviteLct = systemTimeInMillis()
		_dao.replace(entity)
		return entity.ciUid
	}

	override suspend fun insertAll(entity: List<ClazzInvite>) {
		val _pkManager = (_db.rootDatabase).doorPrimaryKeyManager
		val _generatedPks = mutableListOf<Long>()
		entity.forEach {
			if(it.ciUid == 0L) {
				it.ciUid = _pkManager.nextIdAsync(521)
				_generatedPks.add(it.ciUid)
			}
			it.inviteLct = systemTimeInMillis()
		}
		// Delegation waits until every entity has its key and time, so the wrapped DAO receives
		// the whole list in one call.
		_dao.insertAll(entity)
	}

	override suspend fun findInviteAsync(): List<ClazzInvite> {
		return _dao.findInviteAsync()
	}

	override suspend fun findClazzInviteEntityForInviteToken(inviteTokenUid: String): ClazzInviteWithTimeZone? {
		return _dao.findClazzInviteEntityForInviteToken(inviteTokenUid)
	}

	override fun findClazzInviteEntityForInviteTokenAsFlow(
		inviteTokenUid: String
	): Flow<ClazzInviteAndClazz?> {
		return _dao.findClazzInviteEntityForInviteTokenAsFlow(inviteTokenUid)
	}

	/**
	 * No inviteLct stamp is set here; the caller's updateTime is passed through.
	 */
	override suspend fun updateInviteStatus(status: Int, ciUid: Long, updateTime: Long) {
		_dao.updateInviteStatus(status, ciUid, updateTime)
	}

	/**
	 * As a non-suspend method it takes the key from the blocking nextId rather than nextIdAsync.
	 */
	override fun insert(entity: ClazzInvite): Long {
		val _pkManager = (_db.rootDatabase).doorPrimaryKeyManager
		if(entity.ciUid == 0L) {
			entity.ciUid = _pkManager.nextId(521)
		}
		entity.inviteLct = systemTimeInMillis()
		_dao.insert(entity)
		return entity.ciUid
	}

	override suspend fun insertAsync(entity: ClazzInvite): Long {
		val _pkManager = (_db.rootDatabase).doorPrimaryKeyManager
		if(entity.ciUid == 0L) {
			entity.ciUid = _pkManager.nextIdAsync(521)
		}
		entity.inviteLct = systemTimeInMillis()
		_dao.insertAsync(entity)
		return entity.ciUid
	}

	override fun insertList(entityList: List<ClazzInvite>) {
		val _pkManager = (_db.rootDatabase).doorPrimaryKeyManager
		val _generatedPks = mutableListOf<Long>()
		entityList.forEach {
			if(it.ciUid == 0L) {
				it.ciUid = _pkManager.nextId(521)
				_generatedPks.add(it.ciUid)
			}
			it.inviteLct = systemTimeInMillis()
		}
		_dao.insertList(entityList)
	}

	/**
	 * Update leaves ciUid untouched, so a zero key is passed on as is.
	 */
	override fun update(entity: ClazzInvite) {
		entity.inviteLct = systemTimeInMillis()
		_dao.update(entity)
	}
}
