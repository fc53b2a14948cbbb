/*
 * Reads ContentEntryVersion rows by uid, as the newest version of a content entry, or as the
 * versions that have no matching CacheLockJoin row. It also copies a version's cevLct into a
 * TransferJobItem as that item's etag.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mineza.lib.db.entities.ContentEntryVersion
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ContentEntryVersionDao {

    @Query("SELECT * FROM ContentEntryVersion WHERE cevUid = :cevUid")
    abstract suspend fun findByUidAsync(cevUid: Long): ContentEntryVersion?

    @Insert
    abstract suspend fun insertAsync(contentEntryVersion: ContentEntryVersion): Long

    /**
     * The newest version is the one with the largest cevLct. An entry with no version gives null.
     */
    @Query("""
        SELECT * FROM ContentEntryVersion
         WHERE cevContentEntryUid = :contentEntryUid
         ORDER BY cevLct DESC
         LIMIT 1
    """)
    abstract suspend fun findLatestVersionUidByContentEntryUidEntity(contentEntryUid: Long): ContentEntryVersion?

    @Query("""
        SELECT * FROM ContentEntryVersion
         WHERE cevContentEntryUid = :contentEntryUid
         ORDER BY cevLct DESC
         LIMIT 1
    """)
    /**
     * Runs the same query as the suspend lookup above, but as a Flow, which emits null while the
     * entry has no version.
     */
    abstract fun findLatestByContentEntryUidAsFlow(contentEntryUid: Long): Flow<ContentEntryVersion?>

    /** The etag of a version is its last-changed time. */
    @Query("""
        UPDATE TransferJobItem
           SET tjiEntityEtag = (SELECT cevLct FROM ContentEntryVersion WHERE cevUid = :entityUid)
         WHERE tjiUid = :transferJobItemUid
    """)
    /**
     * If no version has cevUid equal to entityUid, the subquery yields NULL and tjiEntityEtag
     * becomes NULL. If no item has that tjiUid, nothing changes.
     */
    abstract suspend fun updateTransferJobItemEtag(entityUid: Long, transferJobItemUid: Int)

    /**
     * Keeps a version only when no CacheLockJoin row has cljTableId 738 and a cljEntityUid equal
     * to the version's cevUid.
     */
    @Query("""
        SELECT * FROM ContentEntryVersion
         WHERE NOT EXISTS(
               SELECT 1 FROM CacheLockJoin
                WHERE CacheLockJoin.cljTableId = 738
                  AND CacheLockJoin.cljEntityUid = ContentEntryVersion.cevUid)
    """)
    abstract suspend fun findContentEntryVersionsWithoutCacheLock(): List<ContentEntryVersion>
}
