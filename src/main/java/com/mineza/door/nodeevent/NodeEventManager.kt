/*
 * The Android manager fulfils the common interface by keeping its database together with a message
 * callback, a logger and a dbName.
 */
package com.mineza.door.nodeevent

import com.mineza.door.log.DoorLogger
import com.mineza.door.message.DoorMessageCallback

/**
 * The node events of one database.
 */
interface NodeEventManagerCommon<T : Any> {
    val db: T
}

class NodeEventManagerAndroid<T : Any>(
    override val db: T,
    val messageCallback: DoorMessageCallback<T>,
    val logger: DoorLogger,
    val dbName: String,
) : NodeEventManagerCommon<T>
