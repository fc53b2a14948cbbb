package com.mineza.door.util

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase

/**
 * Wall-clock milliseconds since the epoch; this jumps if the system clock is changed.
 */
fun systemTimeInMillis(): Long = System.currentTimeMillis()

/**
 * A tracker over no tables, for wrappers and repositories that hand out another database's
 * tracker. It reads nothing from [db], so it is safe during construction.
 */
fun makeDummyInvalidationHandler(db: RoomDatabase): InvalidationTracker = InvalidationTracker(db)
