/*
 * Embeds an inflated Material toggle-button group in Compose to show and change an attendance
 * status. One routine checks the button mapped to the status and forwards clicks as status values,
 * both at creation and on each recomposition.
 */
package com.mineza.libuicompose.components

import android.view.LayoutInflater
import android.widget.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.mineza.libuicompose.R

// Attendance status value to the id of its toggle button
private val buttonsIdMap: Map<Int, Int> = mapOf(1 to R.id.present_button,
    2 to R.id.absent_button,
    4 to R.id.late_button)

@Composable
fun ClazzLogEditAttendanceToggleGroup(
    isEnabled: Boolean,
    attendanceStatus: Int,
    onAttendanceStatusChanged: (Int) -> Unit,
) {
    // factory inflates the group once with single selection; update reapplies the current
    // arguments on each recomposition.
    AndroidView(
        factory = { context ->
            val toggleGroup = LayoutInflater.from(context).inflate(
                R.layout.item_clazz_log_attendance_status_toggle_buttons, null, false
            ) as MaterialButtonToggleGroup
            toggleGroup.isSingleSelection = true
            toggleGroup.updateToggleGroup(attendanceStatus, isEnabled, onAttendanceStatusChanged)
            toggleGroup
        },
        update = {
            it.updateToggleGroup(attendanceStatus, isEnabled, onAttendanceStatusChanged)
        }
    )
}

private fun MaterialButtonToggleGroup.updateToggleGroup(
    attendanceStatus: Int,
    isEnabled: Boolean,
    onAttendanceStatusChanged: (Int) -> Unit,
) {
    buttonsIdMap.forEach {
        val button = findViewById<Button>(it.value)
        // enabled until checked below: a disabled MaterialButton ignores setChecked
        button.isEnabled = true

        // Sends this button's status key, so clicking the late button calls back with 4.
        button.setOnClickListener { _ ->
            onAttendanceStatusChanged.invoke(it.key)
        }
    }

    // A status with no mapped button, such as 3, clears every check instead of leaving a stale
    // selection.
    val idToCheck = buttonsIdMap[attendanceStatus]
    if (idToCheck != null) {
        check(idToCheck)
    } else {
        clearChecked()
    }
    // Done after checking so that a disabled group still shows the current status.
    buttonsIdMap.values.forEach { findViewById<Button>(it).isEnabled = isEnabled }


}
