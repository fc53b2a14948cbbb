/*
 * Room DAO for inserting xAPI verbs and finding one by uid.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.entities.xapi.VerbEntity

@Dao
abstract class VerbDao {

    /**
     * Rows whose key already exists are skipped; the stored verb stays as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertOrIgnoreAsync(entities: List<VerbEntity>)

    @Query("""
        SELECT VerbEntity.*
          FROM VerbEntity
         WHERE VerbEntity.verbUid = :uid
    """)
    /**
     * Null when no verb has that uid.
     */
    abstract suspend fun findByUid(uid: Long): VerbEntity?
}
