/*
 * Link row joining one ContentEntry to one ContentCategory; it allows many categories per entry
 * and many entries per category.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
open class ContentEntryContentCategoryJoin {

    @PrimaryKey(autoGenerate = true)
    var ceccjUid: Long = 0

    /**
     * Uid of the linked ContentEntry.
     */
    var ceccjContentEntryUid: Long = 0

    /**
     * Uid of the linked ContentCategory.
     */
    var ceccjContentCategoryUid: Long = 0

    var ceccjLocalChangeSeqNum: Long = 0

    var ceccjMasterChangeSeqNum: Long = 0

    var ceccjLastChangedBy: Int = 0

    var ceccjLct: Long = 0

}
