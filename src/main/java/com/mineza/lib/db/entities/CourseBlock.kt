package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * cbEntityUid names an assignment or a content entry only when cbType is TYPE_ASSIGNMENT or
 * TYPE_CONTENT. The default cbType of 0 is neither.
 */
@Entity
@Serializable
data class CourseBlock(
    @PrimaryKey(autoGenerate = true)
    var cbUid: Long = 0,
    var cbLct: Long = 0,
    var cbType: Int = 0,
    var cbClazzUid: Long = 0,
    /**
     * The uid of the assignment or content entry the block shows, as cbType says.
     */
    var cbEntityUid: Long = 0,
    var cbModuleParentBlockUid: Long = 0,
    var cbIndex: Int = 0,
    var cbHideUntilDate: Long = 0,
    var cbHidden: Boolean = false,
    var cbActive: Boolean = true,
    var cbSourcedId: String? = null,
) {
    companion object {
        const val TYPE_ASSIGNMENT = 1
        const val TYPE_CONTENT = 2
    }
}
