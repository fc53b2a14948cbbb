/*
 * Adds an optional language and course block, both null by default, to a content entry; marked
 * serializable.
 */
package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

@Serializable
class ContentEntryWithBlockAndLanguage : ContentEntry() {

    var language: Language? = null

    var block: CourseBlock? = null

}
