/*
 * File-private singleton callback accepting a ClazzEnrolmentAndPersonDetailDetails item; invoke
 * ignores the item and does nothing.
 */
package com.mineza.libuicompose.view.person.detail

import com.mineza.lib.db.composites.ClazzEnrolmentAndPersonDetailDetails

private object PersonDetailScreenItemAction : (ClazzEnrolmentAndPersonDetailDetails) -> Unit {
    override fun invoke(it: ClazzEnrolmentAndPersonDetailDetails) {

    }
}
