/*
 * Subclasses CourseAssignmentMarkDao and forwards each of its three calls to the wrapped _dao,
 * keeping the arguments in the same order.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.CourseAssignmentMarkAndMarkerName
import com.mineza.lib.db.composites.PersonAndPicture
import kotlinx.coroutines.flow.Flow

/**
 * CourseAssignmentMarkDao has only reads, which pass straight through.
 */
class CourseAssignmentMarkDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CourseAssignmentMarkDao,
) : CourseAssignmentMarkDao() {

    /**
     * Returns the wrapped Flow itself, so collecting it runs the Room query with nothing added
     * here.
     */
    override fun getAllMarksForUserAsFlow(
        accountPersonUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>> = _dao.getAllMarksForUserAsFlow(accountPersonUid, assignmentUid)

    override fun getAllMarksForSubmitterAsFlow(
        submitterUid: Long, assignmentUid: Long,
    ): Flow<List<CourseAssignmentMarkAndMarkerName>> = _dao.getAllMarksForSubmitterAsFlow(submitterUid, assignmentUid)

    /**
     * Despite its name, this is a one-shot suspend read that returns the wrapped DAO's list.
     */
    override suspend fun getAllMarksForSubmitterAsFlowMarkerPersons(
        submitterUid: Long, assignmentUid: Long,
    ): List<PersonAndPicture> = _dao.getAllMarksForSubmitterAsFlowMarkerPersons(submitterUid, assignmentUid)
}
