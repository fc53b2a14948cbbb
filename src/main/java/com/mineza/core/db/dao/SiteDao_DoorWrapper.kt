/*
 * Puts key assignment and time stamping in front of SiteDao writes, editing the Site passed in,
 * while the four reads go straight to the inner DAO.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.Site
import kotlinx.coroutines.flow.Flow

/**
 * Gives a Site whose uid is 0 a key under table id 189; writes stamp the last-changed time.
 */
class SiteDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: SiteDao,
) : SiteDao() {

    override fun getSite(): Site? = _dao.getSite()

    override suspend fun getSiteAsync(): Site? = _dao.getSiteAsync()

    override suspend fun getSiteAuthSaltAsync(): String? = _dao.getSiteAuthSaltAsync()

    override fun getSiteAsFlow(): Flow<Site?> = _dao.getSiteAsFlow()

    override suspend fun replaceAsync(site: Site): Long {
        // The key is assigned before REPLACE, so a site with uid 0 reaches the inner DAO with a
        // fresh key rather than 0.
        if (site.siteUid == 0L) site.siteUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(189)
        site.siteLct = systemTimeInMillis()
        // Returns the inner DAO's row id, whereas PersonGroupDao_DoorWrapper returns the entity
        // uid.
        return _dao.replaceAsync(site)
    }

    override fun insert(site: Site): Long {
        if (site.siteUid == 0L) site.siteUid = _db.rootDatabase.doorPrimaryKeyManager.nextId(189)
        site.siteLct = systemTimeInMillis()
        return _dao.insert(site)
    }

    override suspend fun insertAsync(site: Site): Long {
        if (site.siteUid == 0L) site.siteUid = _db.rootDatabase.doorPrimaryKeyManager.nextIdAsync(189)
        site.siteLct = systemTimeInMillis()
        return _dao.insertAsync(site)
    }

    override suspend fun updateAsync(workspace: Site) {
        workspace.siteLct = systemTimeInMillis()
        _dao.updateAsync(workspace)
    }
}
