/*
 * Hosts the Compose attendance toggle group in a Robolectric activity and checks its three
 * MaterialButtons through the view tree. The status value picks the checked button: 1 present, 2
 * absent, 4 late, 0 none. A click reports the clicked button's status through the callback.
 * Changes to the Compose state for status and enabled recheck, enable or disable the buttons once
 * the main looper is idled.
 */
package com.mineza.libuicompose.components

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.android.material.button.MaterialButton
import com.mineza.libuicompose.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClazzLogEditAttendanceToggleGroupTest {

    private val buttonIds = listOf(R.id.present_button, R.id.absent_button, R.id.late_button)

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    /**
     * Runs pending main-looper work for up to one second so that recomposition and the view
     * updates land before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun buttons() = buttonIds.map { activity.findViewById<MaterialButton>(it) }

    private fun checkedIds() = buttons().filter { it.isChecked }.map { it.id }

    @Test
    fun givenControlInActivity_whenClickedAndStateChanges_thenReportsStatusAndRechecks() {
        // This is snapshot state, so assigning it later triggers recomposition of the content.
        var status by mutableStateOf(2)
        var enabled by mutableStateOf(true)
        val reported = mutableListOf<Int>()
        activity.setContent { ClazzLogEditAttendanceToggleGroup(enabled, status) { reported += it } }
        idle()
        assertEquals(listOf(R.id.absent_button), checkedIds())
        assertEquals(listOf(true, true, true), buttons().map { it.isEnabled })

        // The click reports 1, but status stays 2 until the test itself assigns it.
        activity.findViewById<MaterialButton>(R.id.present_button).performClick()
        assertEquals(listOf(1), reported)

        status = 4
        idle()
        assertEquals(listOf(R.id.late_button), checkedIds())

        // Both changes are applied before a single idle, which checks that the disabled buttons
        // still follow the new status.
        enabled = false
        status = 1
        idle()
        assertEquals(listOf(false, false, false), buttons().map { it.isEnabled })
        assertEquals(listOf(R.id.present_button), checkedIds())
    }

    @Test
    fun givenEachStatus_thenOnlyItsButtonIsChecked() {
        var status by mutableStateOf(0)
        activity.setContent { ClazzLogEditAttendanceToggleGroup(true, status) { } }
        // Status 0 must leave every button unchecked.
        mapOf(1 to listOf(R.id.present_button), 2 to listOf(R.id.absent_button), 4 to listOf(R.id.late_button),
            0 to emptyList()).forEach { (newStatus, expected) ->
            status = newStatus
            idle()
            // The message names the status, so a failure shows which case broke.
            assertEquals("status $newStatus", expected, checkedIds())
        }
    }
}
