package com.mineza.core.db.dao

/**
 * Wrapper of HolidayDao; the DAO declares no members yet, so there is nothing to give keys or stamp.
 */
class HolidayDao_DoorWrapper(
        private val _db: androidx.room.RoomDatabase,
        private val _dao: HolidayDao) : HolidayDao()
