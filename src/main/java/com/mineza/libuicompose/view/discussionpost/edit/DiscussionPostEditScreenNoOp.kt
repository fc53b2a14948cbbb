/*
 * Defines a private singleton `() -> Unit` callback whose invocation does nothing.
 */
package com.mineza.libuicompose.view.discussionpost.edit

private object DiscussionPostEditScreenNoOp: ()->Unit {
    override fun invoke() {

    }
}
