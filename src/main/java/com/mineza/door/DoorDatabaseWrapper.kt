package com.mineza.door

import androidx.room.RoomDatabase
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * A database wrapper: hands out DAO wrappers that give new rows keys and last-changed times. The
 * node id and real database are not members (the wrappers declare them differently); a wrapper
 * makes them reachable by calling [register] when it is built.
 */
interface DoorDatabaseWrapper<T> {

    val dbName: String

    fun <D : Any> getDaoByClass(daoClass: KClass<D>): D

    companion object {

        internal class Node(val nodeId: Long, root: RoomDatabase, wrapper: DoorDatabaseWrapper<*>) {
            val root = WeakReference(root)
            val wrapper = WeakReference(wrapper)
        }

        private val nodes = Collections.synchronizedMap(WeakHashMap<RoomDatabase, Node>())

        /**
         * Records the node id, the wrapper and the real database [db], found afterwards from either
         * [db] or the wrapper (see rootDatabase, getDoorWrapperNodeId and getDoorWrapper).
         */
        fun register(db: RoomDatabase, wrapper: DoorDatabaseWrapper<*>, nodeId: Long) {
            val node = Node(nodeId, db, wrapper)
            nodes[db] = node
            (wrapper as? RoomDatabase)?.also { nodes[it] = node }
        }

        internal fun nodeOf(db: RoomDatabase): Node? = nodes[db]
    }
}
