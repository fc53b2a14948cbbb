/*
 * File-private singleton no-argument callback whose invoke returns immediately without effect.
 */
package com.mineza.libuicompose.view.person.detail

private object ContactDetailsAction1 : () -> Unit {
    override fun invoke() {

    }
}
