package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
open class PersonAuth {

    @PrimaryKey(autoGenerate = true)
    var personAuthUid: Long = 0

    /**
     * passwordHash may be null, and personAuthUid is generated on insert.
     */
    var passwordHash: String? = null

    var personAuthStatus: Int = 0

}
