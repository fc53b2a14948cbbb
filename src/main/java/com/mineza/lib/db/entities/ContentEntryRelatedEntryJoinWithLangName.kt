/*
 * Related-entry join extended with a language name, filled as a plain string by a query.
 */
package com.mineza.lib.db.entities

class ContentEntryRelatedEntryJoinWithLangName : ContentEntryRelatedEntryJoin() {

    var languageName: String? = null

}
