package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * An invitation to join course ciClazzUid in role ciRoleId, sent to inviteContact and redeemed
 * with inviteToken.
 */
@Entity
@Serializable
open class ClazzInvite(
    @PrimaryKey(autoGenerate = true)
    var ciUid: Long = 0,
    var ciPersonUid: Long = 0,
    var ciRoleId: Long = 0,
    var ciClazzUid: Long = 0,
    var inviteType: Int = 0,
    var inviteContact: String? = null,
    var inviteToken: String? = null,
    var inviteStatus: Int = 0,
    var inviteLct: Long = 0,
)
