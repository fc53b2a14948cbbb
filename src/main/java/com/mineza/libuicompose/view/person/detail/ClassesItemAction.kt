/*
 * File-private singleton callback taking a ClazzEnrolmentAndPersonDetailDetails; invoking it
 * ignores the argument and does nothing.
 */
package com.mineza.libuicompose.view.person.detail

import com.mineza.lib.db.composites.ClazzEnrolmentAndPersonDetailDetails

private object ClassesItemAction : (ClazzEnrolmentAndPersonDetailDetails) -> Unit {
    override fun invoke(it: ClazzEnrolmentAndPersonDetailDetails) {

    }
}
