package com.mineza.core.db.dao.xapi

/**
 * Wrapper of StatementContextActivityJoinDao; the DAO declares no members yet, so there is nothing to give keys or stamp.
 */
class StatementContextActivityJoinDao_DoorWrapper(
        private val _db: androidx.room.RoomDatabase,
        private val _dao: StatementContextActivityJoinDao) : StatementContextActivityJoinDao()
