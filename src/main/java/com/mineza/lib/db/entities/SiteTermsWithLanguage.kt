/*
 * Site terms row with its Language embedded by Room as stLanguage.
 */
package com.mineza.lib.db.entities

import androidx.room.Embedded

class SiteTermsWithLanguage : SiteTerms() {

    @Embedded
    var stLanguage: Language? = null

}
