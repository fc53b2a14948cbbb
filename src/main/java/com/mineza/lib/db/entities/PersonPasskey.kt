package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A passkey registered by person ppPersonUid; isRevoked is 1 once revoked.
 */
@Entity
data class PersonPasskey(
    @PrimaryKey(autoGenerate = true)
    var personPasskeyUid: Long = 0,
    var ppPersonUid: Long = 0,
    var ppAttestationObj: String? = null,
    var ppClientDataJson: String? = null,
    var ppOriginString: String? = null,
    var ppRpid: String? = null,
    var ppId: String? = null,
    var ppChallengeString: String? = null,
    var ppPublicKey: String? = null,
    var isRevoked: Int = 0,
    var ppPasskeyLct: Long = 0,
)
