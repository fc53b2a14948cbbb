package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.entities.Site
import kotlinx.coroutines.flow.Flow

/**
 * Site has no table id in the door metadata, so a uid of 0 is left to Room; writes stamp the last-changed time.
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
        site.siteLct = systemTimeInMillis()
        return _dao.replaceAsync(site)
    }

    override fun insert(site: Site): Long {
        site.siteLct = systemTimeInMillis()
        return _dao.insert(site)
    }

    override suspend fun insertAsync(site: Site): Long {
        site.siteLct = systemTimeInMillis()
        return _dao.insertAsync(site)
    }

    override suspend fun updateAsync(workspace: Site) {
        workspace.siteLct = systemTimeInMillis()
        _dao.updateAsync(workspace)
    }
}
