/*
 * Holds three nullable string columns: a course name and a person's first and last names.
 */
package com.mineza.lib.db.composites

data class CourseNameAndPersonName(
    var clazzName: String? = null,
    var firstNames: String? = null,
    var lastName: String? = null,
)
