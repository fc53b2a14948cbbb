package com.mineza.core.db.dao

import androidx.room.Dao

@Dao
abstract class LanguageDao
