/*
 * Room DAO that stores transfer job errors and reads them, or sets their dismissed flag, by the
 * job's uid.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.TransferJobError

@Dao
abstract class TransferJobErrorDao {

    @Insert
    abstract suspend fun insertAsync(error: TransferJobError)

    /**
     * Sets the flag on every error of the job at once; a job with no errors updates nothing.
     */
    @Query("""
        UPDATE TransferJobError
           SET tjeDismissed = :dismissed
         WHERE TransferJobError.tjeTjUid = :jobUid
    """)
    abstract suspend fun dismissErrorByJobId(jobUid: Int, dismissed: Boolean)

    @Query("""
        SELECT TransferJobError.*
          FROM TransferJobError
         WHERE TransferJobError.tjeTjUid = :jobUid
    """)
    /**
     * Returns an empty list when the job has no errors.
     */
    abstract suspend fun findByJobId(jobUid: Int): List<TransferJobError>
}
