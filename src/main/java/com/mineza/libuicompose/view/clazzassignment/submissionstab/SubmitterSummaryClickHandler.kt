/*
 * Supplies a singleton that can be called directly as a handler taking an assignment submitter
 * summary.
 */
package com.mineza.libuicompose.view.clazzassignment.submissionstab

import com.mineza.lib.db.entities.AssignmentSubmitterSummary

/**
 * Implementing the function type lets this object be passed wherever a summary callback is
 * expected.
 */
internal object SubmitterSummaryClickHandler: (AssignmentSubmitterSummary) -> Unit {
    override fun invoke(submitterSummary: AssignmentSubmitterSummary) {

    }
}
