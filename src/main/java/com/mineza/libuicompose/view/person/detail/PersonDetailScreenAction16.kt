/*
 * Singleton () -> Unit callback, private to this file, with no effect.
 */
package com.mineza.libuicompose.view.person.detail

private object PersonDetailScreenAction16 : () -> Unit {
    override fun invoke() {

    }
}
