/*
 * Stores and queries attendance records of course logs. Records are inserted, updated or upserted
 * as lists and listed per log together with their person. When a log is rescheduled, its records
 * move in bulk to the new log. They are also matched against course enrolments, so that each
 * person enrolled at a given moment appears with at most one record of a given log.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.composites.PersonAndClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ClazzLogAttendanceRecordWithPerson

@Dao
abstract class ClazzLogAttendanceRecordDao {

    @Insert
    abstract suspend fun insertListAsync(entities: List<ClazzLogAttendanceRecord>)

    @Query("SELECT * from ClazzLogAttendanceRecord WHERE clazzLogAttendanceRecordUid = :uid")
    abstract fun findByUid(uid: Long): ClazzLogAttendanceRecord?

    @Update
    abstract suspend fun updateListAsync(entities: List<ClazzLogAttendanceRecord>)

    /**
     * The LEFT JOIN keeps a record whose person row is missing, with the person columns left
     * empty.
     */
    @Query("""
        SELECT ClazzLogAttendanceRecord.*, Person.*
          FROM ClazzLogAttendanceRecord
          LEFT JOIN Person ON ClazzLogAttendanceRecord.clazzLogAttendanceRecordPersonUid = Person.personUid
          WHERE clazzLogAttendanceRecordClazzLogUid = :clazzLogUid
    """)
    abstract suspend fun findByClazzLogUid(clazzLogUid: Long): List<ClazzLogAttendanceRecordWithPerson>

    @Query("""
        UPDATE ClazzLogAttendanceRecord
           SET clazzLogAttendanceRecordClazzLogUid = :newClazzLogUid,
               clazzLogAttendanceRecordLastChangedTime = :changedTime
        WHERE clazzLogAttendanceRecordClazzLogUid = :oldClazzLogUid
    """)
    /**
     * Every record of the old log moves to the new log and gets the given change time, so no
     * record stays on the old uid.
     */
    abstract fun updateRescheduledClazzLogUids(oldClazzLogUid: Long, newClazzLogUid: Long, changedTime: Long)

    /** Students enrolled in the course at [time], each with their latest record in the given log. */
    @Query("""
        WITH CurrentlyEnrolledPersonUids(enroledPersonUid) AS
              (SELECT DISTINCT ClazzEnrolment.clazzEnrolmentPersonUid AS enroledPersonUid
                 FROM ClazzEnrolment
                WHERE ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
                  AND ClazzEnrolment.clazzEnrolmentRole = 1000
                  AND :time BETWEEN ClazzEnrolment.clazzEnrolmentDateJoined AND ClazzEnrolment.clazzEnrolmentDateLeft)

        SELECT Person.*, ClazzLogAttendanceRecord.*, PersonPicture.*
          FROM Person
               LEFT JOIN ClazzLogAttendanceRecord
                         ON ClazzLogAttendanceRecord.clazzLogAttendanceRecordUid =
                            (SELECT ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordUid
                               FROM ClazzLogAttendanceRecord ClazzLogAttendanceRecordInner
                              WHERE ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordClazzLogUid = :clazzLogUid
                                AND ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordPersonUid = Person.personUid
                           ORDER BY ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordLastChangedTime DESC
                              LIMIT 1
                            )
               LEFT JOIN PersonPicture
                         ON PersonPicture.personPictureUid = Person.personUid
         WHERE Person.personUid IN
               (SELECT CurrentlyEnrolledPersonUids.enroledPersonUid
                  FROM CurrentlyEnrolledPersonUids)
    """)
    /**
     * The CTE collects distinct person uids with role 1000 whose join and leave dates enclose
     * :time, with both ends inclusive. Per person, the correlated subquery then picks the record
     * of :clazzLogUid with the latest last-changed time. Example: records changed at 100 and 250
     * give the 250 one. A person with no record still appears, with null record columns.
     */
    abstract suspend fun findByClazzAndTime(clazzUid: Long, clazzLogUid: Long, time: Long): List<PersonAndClazzLogAttendanceRecord>

    /**
     * REPLACE overwrites records whose key already exists instead of failing the whole list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertListAsync(entityList: List<ClazzLogAttendanceRecord>)

    /**
     * Plain inserts use Room's default abort strategy, so a duplicate key throws.
     */
    @Insert
    abstract fun insert(entity: ClazzLogAttendanceRecord): Long

    @Insert
    abstract suspend fun insertAsync(entity: ClazzLogAttendanceRecord): Long

    @Insert
    abstract fun insertList(entityList: List<ClazzLogAttendanceRecord>)

    @Update
    abstract fun update(entity: ClazzLogAttendanceRecord)
}
