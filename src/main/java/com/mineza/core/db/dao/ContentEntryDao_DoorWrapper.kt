package com.mineza.core.db.dao

/**
 * Wrapper of ContentEntryDao; the DAO declares no members yet, so there is nothing to give keys or stamp.
 */
class ContentEntryDao_DoorWrapper(
        private val _db: androidx.room.RoomDatabase,
        private val _dao: ContentEntryDao) : ContentEntryDao()
