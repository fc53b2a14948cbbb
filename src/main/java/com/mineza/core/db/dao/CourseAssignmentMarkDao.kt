/*
 * Reads the CourseAssignmentMark rows for one assignment together with each marker's names, newest
 * camLct first. It also reads the marker persons with their pictures. The two mark flows run the
 * same query except for how the submitter is chosen.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.SUBMITTER_UID_SQL
import com.mineza.lib.db.composites.CourseAssignmentMarkAndMarkerName
import com.mineza.lib.db.composites.PersonAndPicture
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CourseAssignmentMarkDao {

    /**
     * The submitter is not passed in; it is computed by SUBMITTER_UID_SQL. A mark whose marker has
     * no Person row still appears, with null names.
     */
    @Query("""
        SELECT CourseAssignmentMark.*, Person.firstNames AS markerFirstNames, Person.lastName AS markerLastName
          FROM CourseAssignmentMark
               LEFT JOIN Person ON personUid = camMarkerPersonUid
         WHERE camAssignmentUid = :assignmentUid AND camSubmitterUid = ($SUBMITTER_UID_SQL)
         ORDER BY camLct DESC
    """)
    abstract fun getAllMarksForUserAsFlow(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>>

    @Query("""
        SELECT CourseAssignmentMark.*, Person.firstNames AS markerFirstNames, Person.lastName AS markerLastName
          FROM CourseAssignmentMark
               LEFT JOIN Person ON personUid = camMarkerPersonUid
         WHERE camAssignmentUid = :assignmentUid AND camSubmitterUid = :submitterUid
         ORDER BY camLct DESC
    """)
    abstract fun getAllMarksForSubmitterAsFlow(
        submitterUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>>

    /**
     * Each marker person appears once even after making several marks, because the IN subquery
     * only filters Person. PersonPicture is joined on the person's uid and may be absent.
     */
    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonPicture ON personPictureUid = personUid
         WHERE personUid IN (SELECT camMarkerPersonUid FROM CourseAssignmentMark
                              WHERE camAssignmentUid = :assignmentUid AND camSubmitterUid = :submitterUid)
    """)
    abstract suspend fun getAllMarksForSubmitterAsFlowMarkerPersons(
        submitterUid: Long, assignmentUid: Long,
    ): List<PersonAndPicture>

}
