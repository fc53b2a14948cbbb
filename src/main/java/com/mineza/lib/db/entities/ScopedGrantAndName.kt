package com.mineza.lib.db.entities

import kotlinx.serialization.Serializable

/**
 * Data transfer object used to return a scoped grant together with an associated name.
 */
@Serializable
class ScopedGrantAndName {

    /**
     * Null until set; kotlinx.serialization defaults let either field be omitted.
     */
    var scopedGrant: ScopedGrant? = null

    var name: String? = null

}
