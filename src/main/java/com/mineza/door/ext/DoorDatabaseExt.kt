package com.mineza.door.ext

import androidx.room.RoomDatabase
import com.mineza.door.DoorDatabaseRepository
import com.mineza.door.DoorDatabaseWrapper
import com.mineza.door.DoorPrimaryKeyManager
import java.util.Collections
import java.util.WeakHashMap

/**
 * The real (unwrapped) database: for a wrapper the database it wraps, for a repository the root of
 * its db, otherwise the database itself.
 */
val RoomDatabase.rootDatabase: RoomDatabase
    get() = if (this is DoorDatabaseRepository) db.rootDatabase
        else DoorDatabaseWrapper.nodeOf(this)?.root?.get() ?: this

/**
 * Entries are held by weak key on the root database. The map is synchronized, but getOrPut still
 * needs the outer lock so only one manager is made per root.
 */
private val pkManagers = Collections.synchronizedMap(WeakHashMap<RoomDatabase, DoorPrimaryKeyManager>())

/**
 * The key manager of the root database, the same one whichever wrapper or DAO asks.
 */
val RoomDatabase.doorPrimaryKeyManager: DoorPrimaryKeyManager
    get() {
        // Resolve to the root first, so a wrapper, a repository and the plain database all share
        // one manager.
        val root = rootDatabase
        return synchronized(pkManagers) {
            // getDoorWrapperNodeId throws when the root was never wrapped, so nothing is stored
            // then.
            pkManagers.getOrPut(root) { DoorPrimaryKeyManager(root.getDoorWrapperNodeId()) }
        }
    }

/**
 * The node id given to the wrapper of this database (this may be the wrapper or the database it
 * wraps). Throws when the database was never wrapped.
 */
fun RoomDatabase.getDoorWrapperNodeId(): Long = DoorDatabaseWrapper.nodeOf(this)?.nodeId
    ?: throw IllegalStateException("$this has no door wrapper, so no node id")

/**
 * This database if it is a wrapper, otherwise the wrapper registered for it.
 */
fun RoomDatabase.getDoorWrapper(): DoorDatabaseWrapper<*> = this as? DoorDatabaseWrapper<*>
    ?: DoorDatabaseWrapper.nodeOf(this)?.wrapper?.get()
    ?: throw IllegalStateException("$this has no door wrapper")
