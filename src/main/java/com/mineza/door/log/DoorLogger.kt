package com.mineza.door.log

import io.github.aakira.napier.LogLevel
import io.github.aakira.napier.Napier

/**
 * Names must match Napier's LogLevel constants, because log maps the levels by name.
 */
enum class DoorLogLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, ASSERT }

/**
 * Door's log; by default it writes to Napier with the tag "DoorLog".
 */
open class DoorLogger {

    open fun log(level: DoorLogLevel, message: String) {
        Napier.log(LogLevel.valueOf(level.name), "DoorLog", null, message)
    }
}
