/*
 * Wraps an existing UstadCacheDb so door can attach a node id and a node event manager to it. DAO
 * access, invalidation tracking, transactions, table clearing and closing all pass straight to the
 * wrapped instance. Construction registers the pair with DoorDatabaseWrapper and then builds the
 * event manager from the same database, callback, logger and name. Room's own setup hooks are not
 * usable here: opening a helper throws.
 */
package com.mineza.libcache.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.mineza.door.DoorDatabaseWrapper
import com.mineza.door.log.DoorLogger
import com.mineza.door.message.DoorMessageCallback
import com.mineza.door.nodeevent.NodeEventManagerAndroid
import com.mineza.door.nodeevent.NodeEventManagerCommon
import com.mineza.door.util.makeDummyInvalidationHandler
import com.mineza.libcache.db.dao.CacheEntryDao
import com.mineza.libcache.db.dao.NeighborCacheDao
import com.mineza.libcache.db.dao.NeighborCacheEntryDao
import com.mineza.libcache.db.dao.NewCacheEntryDao
import com.mineza.libcache.db.dao.RequestedEntryDao
import com.mineza.libcache.db.dao.RetentionLockDao
import kotlin.reflect.KClass

class UstadCacheDb_DoorWrapper(
    private val _db: UstadCacheDb,
    override val nodeId: Long,
    private val messageCallback: DoorMessageCallback<UstadCacheDb>,
    logger: DoorLogger,
    dbName: String
) : UstadCacheDb(), DoorDatabaseWrapper<UstadCacheDb> {
    /**
     * Runs before nodeEventManager is built, because initializers run in declaration order.
     */
    init { DoorDatabaseWrapper.register(_db, this, nodeId) }

    override val nodeEventManager: NodeEventManagerCommon<UstadCacheDb> = NodeEventManagerAndroid(
        _db, messageCallback, logger, dbName)

    /**
     * Returns a label built from the wrapped database's string form, not the constructor's dbName,
     * which only goes to the event manager.
     */
    override val dbName: String
        get() = "DoorWrapper for [$_db]"

    override val cacheEntryDao: CacheEntryDao
        get() = _db.cacheEntryDao

    override val requestedEntryDao: RequestedEntryDao
        get() = _db.requestedEntryDao

    override val retentionLockDao: RetentionLockDao
        get() = _db.retentionLockDao

    override val neighborCacheDao: NeighborCacheDao
        get() = _db.neighborCacheDao

    override val neighborCacheEntryDao: NeighborCacheEntryDao
        get() = _db.neighborCacheEntryDao

    override val newCacheEntryDao: NewCacheEntryDao
        get() = _db.newCacheEntryDao

    override val realDatabase: RoomDatabase
        get() = _db

    override val invalidationTracker: InvalidationTracker get() = _db.invalidationTracker


    override fun clearAllTables() {
        _db.clearAllTables()
    }

    override fun runInTransaction(runnable: Runnable) {
        _db.runInTransaction(runnable)
    }

    /**
     * Throws on every call, so this wrapper can never be opened as a Room database itself.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        throw IllegalAccessException("Cannot use open helper on repository")
    }

    /**
     * A dummy tracker is enough because invalidationTracker hands out the one from _db.
     */
    override fun createInvalidationTracker(): InvalidationTracker = makeDummyInvalidationHandler(this)

    /**
     * Maps each of the six DAO classes to the matching getter, so NewCacheEntryDao::class yields
     * _db.newCacheEntryDao. Any other class throws IllegalArgumentException, and the unchecked
     * cast holds only because each match is exact.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> getDaoByClass(daoClass: KClass<T>): T {
        return when(daoClass) {
            CacheEntryDao::class -> cacheEntryDao
            RequestedEntryDao::class -> requestedEntryDao
            RetentionLockDao::class -> retentionLockDao
            NeighborCacheDao::class -> neighborCacheDao
            NeighborCacheEntryDao::class -> neighborCacheEntryDao
            NewCacheEntryDao::class -> newCacheEntryDao
            else -> throw IllegalArgumentException("No such DAO on this DB")
        } as T
    }


    override fun close() {
        _db.close()
    }


}
