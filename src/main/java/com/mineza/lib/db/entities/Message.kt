/*
 * Room entity for a text message from one person to another, with a send timestamp and change
 * time.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Message(
    @PrimaryKey(autoGenerate = true)
    var messageUid: Long = 0,
    var messageSenderPersonUid: Long = 0,
    var messageToPersonUid: Long = 0,
    var messageText: String? = null,
    var messageTimestamp: Long = 0,
    var messageLct: Long = 0,
)
