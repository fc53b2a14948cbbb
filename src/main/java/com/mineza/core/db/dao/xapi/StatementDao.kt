package com.mineza.core.db.dao.xapi

import androidx.room.Dao

@Dao
abstract class StatementDao
