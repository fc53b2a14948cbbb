/*
 * Room entity linking a content entry to a related entry, together with a language uid for the
 * relation.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
open class ContentEntryRelatedEntryJoin {

    @PrimaryKey(autoGenerate = true)
    var cerejUid: Long = 0

    var cerejContentEntryUid: Long = 0
    /**
     * Uid of the entry that is related to cerejContentEntryUid.
     */
    var cerejRelatedEntryUid: Long = 0
    var cerejRelLanguageUid: Long = 0
    var cerejLct: Long = 0

}
