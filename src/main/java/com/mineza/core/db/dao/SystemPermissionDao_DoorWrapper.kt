/*
 * Wraps a SystemPermissionDao and forwards every query to it unchanged, so lookups by person uid
 * and single or paired permission checks, as suspend calls or Flows, behave exactly as the wrapped
 * DAO's do. Only upsertAsync adds work: it fills in a missing primary key and stamps the
 * last-modified time before handing the row to the wrapped DAO. Because the wrapper extends
 * SystemPermissionDao, callers can use it wherever that type is expected.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.EditAndViewPermission
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.Flow

/**
 * _db is used only to reach its root database's primary key manager, while _dao performs every
 * actual read and write.
 */
class SystemPermissionDao_DoorWrapper(private val _db: RoomDatabase,
    private val _dao: SystemPermissionDao): SystemPermissionDao() {
  /**
   * Null, empty and Flow results all come straight from _dao with no filtering or caching here.
   */
  override suspend fun findAllByPersonUid(accountPersonUid: Long, includeDeleted: Boolean):
      List<SystemPermission> = _dao.findAllByPersonUid(accountPersonUid, includeDeleted)

  override suspend fun findAllByPersonUidEntities(accountPersonUid: Long):
      List<SystemPermission> = _dao.findAllByPersonUidEntities(accountPersonUid)

  override fun findByPersonUidAsFlow(accountPersonUid: Long): Flow<SystemPermission> =
      _dao.findByPersonUidAsFlow(accountPersonUid)

  override suspend fun findByPersonUid(accountPersonUid: Long): SystemPermission? =
      _dao.findByPersonUid(accountPersonUid)

  override suspend fun personHasSystemPermission(accountPersonUid: Long, permission: Long): Boolean
      = _dao.personHasSystemPermission(accountPersonUid, permission)

  override fun personHasSystemPermissionAsFlow(accountPersonUid: Long, permission: Long):
      Flow<Boolean> = _dao.personHasSystemPermissionAsFlow(accountPersonUid, permission)

  override fun personHasSystemPermissionPairAsFlow(
    accountPersonUid: Long,
    firstPermission: Long,
    secondPermission: Long,
  ): Flow<PermissionPair?> = _dao.personHasSystemPermissionPairAsFlow(accountPersonUid,
      firstPermission, secondPermission)

  override suspend fun personHasSystemPermissionPair(
    accountPersonUid: Long,
    firstPermission: Long,
    secondPermission: Long,
  ): PermissionPair? = _dao.personHasSystemPermissionPair(accountPersonUid, firstPermission,
      secondPermission)

  override fun personHasEditAndViewPermissionForPersonAsFlow(accountPersonUid: Long,
      otherPersonUid: Long): Flow<EditAndViewPermission> =
      _dao.personHasEditAndViewPermissionForPersonAsFlow(accountPersonUid, otherPersonUid)

  override suspend fun upsertAsync(systemPermissions: SystemPermission): Unit {
    val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
    // A zero spUid counts as "not yet assigned", so a new key is taken from the root database's
    // primary key manager; any nonzero spUid is kept and the row is upserted in place. 10011 is
    // the SystemPermission table id.
    if(systemPermissions.spUid == 0L) {
      // The new key is written onto the caller's object, so after the call the caller's instance
      // holds the assigned spUid.
      systemPermissions.spUid = _pkManager.nextIdAsync(10011)
    }
    // Stamped on every upsert, whether or not a key was just assigned, and before the write so the
    // stored row carries it.
    systemPermissions.spLastModified = systemTimeInMillis()
    _dao.upsertAsync(systemPermissions)
  }
}
