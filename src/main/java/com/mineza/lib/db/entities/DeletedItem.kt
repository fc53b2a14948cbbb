/*
 * Room entity recording a deleted row: the numeric table id, the entity uid, the time of deletion
 * and the deleting person. Its status starts at STATUS_PENDING.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class DeletedItem(
    @PrimaryKey(autoGenerate = true)
    var delItemUid: Long = 0,
    var delItemLastModTime: Long = 0,
    var delItemEntityTable: Int = 0,
    var delItemEntityUid: Long = 0,
    var delItemTimeDeleted: Long = 0,
    var delItemDeletedByPersonUid: Long = 0,
    var delItemStatus: Int = STATUS_PENDING,
) {
    /**
     * STATUS_PENDING is the constructor default for delItemStatus.
     */
    companion object {
        /** Deleted and not yet restored or removed for good. */
        const val STATUS_PENDING = 1

        /**
         * Table id stored in delItemEntityTable for rows of the content entry parent-child join.
         */
        const val TABLE_ID_CONTENT_ENTRY_PARENT_CHILD_JOIN = 7
    }
}
