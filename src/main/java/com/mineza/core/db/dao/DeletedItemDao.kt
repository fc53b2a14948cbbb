/*
 * Room DAO for DeletedItem records. It records deletions of content parent-child joins as pending,
 * finds the records for a table id and entity uid, pages a person's deleted items newest first,
 * and moves a batch of records to a new status.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.mineza.lib.db.entities.DeletedItem

@Dao
abstract class DeletedItemDao {

    /** Records that a person deleted a content entry from its parent (the parent-child join). */
    @Query("""
        INSERT INTO DeletedItem (delItemEntityTable, delItemEntityUid, delItemTimeDeleted,
                                 delItemDeletedByPersonUid, delItemStatus, delItemLastModTime)
        VALUES (${DeletedItem.TABLE_ID_CONTENT_ENTRY_PARENT_CHILD_JOIN}, :cepcjUid, :time, :deletedByPersonUid,
                ${DeletedItem.STATUS_PENDING}, :time)""")
    /**
     * The same time value is written as both the deletion time and the last-modified time. The
     * table id and the pending status are fixed constants, so only these three values vary.
     */
    abstract suspend fun insertDeletedItemForContentEntryParentChildJoin(cepcjUid: Long, time: Long,
        deletedByPersonUid: Long)

    /**
     * Returns a list because nothing here stops the same entity from being recorded as deleted
     * more than once.
     */
    @Query("SELECT * FROM DeletedItem WHERE delItemEntityTable = :tableId AND delItemEntityUid = :entityUid")
    abstract suspend fun findByTableIdAndEntityUid(tableId: Int, entityUid: Long): List<DeletedItem>

    /** Without includeActionedItems only items still pending (not restored or removed) are listed. */
    @Query("""
        SELECT * FROM DeletedItem
         WHERE delItemDeletedByPersonUid = :personUid
           AND (:includeActionedItems OR delItemStatus = ${DeletedItem.STATUS_PENDING})
      ORDER BY delItemTimeDeleted DESC""")
    abstract fun findDeletedItemsForUser(personUid: Long, includeActionedItems: Boolean): PagingSource<Int, DeletedItem>

    @Query("""
        UPDATE DeletedItem SET delItemStatus = :newStatus, delItemLastModTime = :updateTime
         WHERE delItemUid IN (:uidList)""")
    /**
     * Sets one status and modification time on every listed record. An empty uidList matches no
     * row.
     */
    abstract suspend fun updateStatusByUids(uidList: List<Long>, newStatus: Int, updateTime: Long)
}
