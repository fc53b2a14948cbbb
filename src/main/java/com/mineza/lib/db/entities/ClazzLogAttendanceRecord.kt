/*
 * Room entity holding one person's attendance status within one course log, plus change-tracking
 * fields that record who changed it last and when.
 */
package com.mineza.lib.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
open class ClazzLogAttendanceRecord {

    @PrimaryKey(autoGenerate = true)
    var clazzLogAttendanceRecordUid: Long = 0

    /**
     * Refers to the uid of the ClazzLog this record belongs to.
     */
    var clazzLogAttendanceRecordClazzLogUid: Long = 0

    /**
     * Uid of the Person whose attendance this is.
     */
    var clazzLogAttendanceRecordPersonUid: Long = 0

    var attendanceStatus: Int = 0

    var clazzLogAttendanceRecordMasterChangeSeqNum: Long = 0

    var clazzLogAttendanceRecordLocalChangeSeqNum: Long = 0

    var clazzLogAttendanceRecordLastChangedBy: Int = 0

    var clazzLogAttendanceRecordLastChangedTime: Long = 0

}
