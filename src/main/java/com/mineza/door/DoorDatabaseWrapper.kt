package com.mineza.door

import androidx.room.RoomDatabase
import com.mineza.door.nodeevent.NodeEventManagerCommon
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * A database wrapper: hands out DAO wrappers that give new rows keys and last-changed times. The
 * DAO wrappers only hold the real database, so a wrapper makes its node id reachable from there by
 * calling [register] when it is built.
 */
interface DoorDatabaseWrapper<T : Any> {

    val dbName: String

    val nodeId: Long

    val realDatabase: RoomDatabase

    val nodeEventManager: NodeEventManagerCommon<T>

    fun <D : Any> getDaoByClass(daoClass: KClass<D>): D

    companion object {

        /**
         * Weak references, so the registry never keeps a database or wrapper alive.
         */
        internal class Node(val nodeId: Long, root: RoomDatabase, wrapper: DoorDatabaseWrapper<*>) {
            val root = WeakReference(root)
            val wrapper = WeakReference(wrapper)
        }

        /**
         * The WeakHashMap holds its keys weakly, and Node holds the database weakly too. A strong
         * reference from a value back to its key would keep the entry alive forever.
         */
        private val nodes = Collections.synchronizedMap(WeakHashMap<RoomDatabase, Node>())

        /**
         * Records the node id, the wrapper and the real database [db], found afterwards from either
         * [db] or the wrapper (see rootDatabase, getDoorWrapperNodeId and getDoorWrapper).
         */
        fun register(db: RoomDatabase, wrapper: DoorDatabaseWrapper<*>, nodeId: Long) {
            val node = Node(nodeId, db, wrapper)
            // The real database and the wrapper, when it is itself a RoomDatabase, share one Node,
            // so lookups from either agree.
            nodes[db] = node
            (wrapper as? RoomDatabase)?.also { nodes[it] = node }
        }

        /**
         * Null for a database that was never registered or has been collected.
         */
        internal fun nodeOf(db: RoomDatabase): Node? = nodes[db]
    }
}
