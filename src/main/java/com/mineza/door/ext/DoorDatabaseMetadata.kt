package com.mineza.door.ext

import androidx.room.RoomDatabase
import com.mineza.door.replication.ReplicationEntityMetaData
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * What door knows of a database class. It lives beside the database class as
 * `<DbClass>_DoorMetadata` (an object or a class with a no-arg constructor).
 */
abstract class DoorDatabaseMetadata<T : Any> {

    abstract val allTables: List<String>

    /** Entities that replication applies, by table id. */
    abstract val replicateEntities: Map<Int, ReplicationEntityMetaData>

    abstract val dbClass: KClass<T>

    abstract val hasReadOnlyWrapper: Boolean

    abstract val version: Int

    /**
     * A Kotlin `object` is read from its INSTANCE field; otherwise a new instance comes from the
     * no-arg constructor.
     */
    companion object {

        /**
         * Keyed by the concrete class asked for, so each `_Impl` walks its superclasses once. A
         * failed search is not stored, so a class without metadata searches again on every call.
         */
        private val found = ConcurrentHashMap<Class<*>, DoorDatabaseMetadata<*>>()

        /**
         * The metadata of [db]'s class or its nearest superclass that has one (a Room `_Impl`
         * finds that of its database class), or null.
         */
        fun forDatabase(db: RoomDatabase): DoorDatabaseMetadata<*>? = found[db.javaClass]
            ?: generateSequence<Class<*>>(db.javaClass) { it.superclass }
                .takeWhile { it != RoomDatabase::class.java }
                .firstNotNullOfOrNull { dbClass ->
                    runCatching { Class.forName("${dbClass.name}_DoorMetadata", true, dbClass.classLoader) }.getOrNull()
                }?.let { metaClass ->
                    (runCatching { metaClass.getField("INSTANCE").get(null) }.getOrNull()
                        ?: metaClass.getDeclaredConstructor().newInstance()) as DoorDatabaseMetadata<*>
                }?.also { found[db.javaClass] = it }
    }
}
