/*
 * Related-entry join with the full Language row embedded by Room.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded

class ContentEntryRelatedEntryJoinWithLanguage : ContentEntryRelatedEntryJoin() {

    @Embedded
    var language: Language? = null

}
