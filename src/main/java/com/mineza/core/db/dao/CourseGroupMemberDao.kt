/*
 * Room queries for members of course group sets, each joined with the member's Person row. The
 * members-by-set SQL is shared by a suspend list and a Flow that take identical parameters. Its
 * permission test is built by splicing SQL constants imported from ClazzAssignmentDao and
 * CoursePermissionDao into the string at compile time. The persons and enrolments queries have no
 * permission filter and read the union of the course's role-1000 enrolments and the set's members.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.MAY_VIEW_LEARNING_RECORDS_SQL
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_VIEW_MEMBERS
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.PERMITTED_CLAZZ_UIDS_SQL
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.SUBMITTER_UID_SQL
import com.mineza.lib.db.composites.CourseGroupMemberAndName
import com.mineza.lib.db.composites.CourseGroupMemberAndPerson
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import kotlinx.coroutines.flow.Flow

/**
 * The students of :clazzUid (enrolled at :time when :activeFilter is 1) with their member row in group set :cgsUid,
 * if the account person may view the course's members.
 */
private const val MEMBERS_BY_SET_SQL = """
    SELECT CourseGroupMember.*, firstNames || ' ' || lastName AS name, personUid
      FROM ClazzEnrolment
           JOIN Person ON personUid = clazzEnrolmentPersonUid
           LEFT JOIN CourseGroupMember ON cgmSetUid = :cgsUid AND cgmPersonUid = personUid
     WHERE clazzEnrolmentClazzUid = :clazzUid AND clazzEnrolmentRole = 1000 AND clazzEnrolmentActive
       AND (:activeFilter != 1 OR :time BETWEEN clazzEnrolmentDateJoined AND clazzEnrolmentDateLeft)
       AND :clazzUid IN ($PERMITTED_CLAZZ_UIDS_SQL $PERMISSION_VIEW_MEMBERS)
     ORDER BY cgmGroupNumber, name"""

@Dao
abstract class CourseGroupMemberDao {

    /**
     * Because of the LEFT JOIN, unassigned students still appear with null member columns. SQLite
     * sorts NULL first in ascending order, so they come before group 1, and names are ordered
     * within each group. BETWEEN is inclusive: with :time 100, an enrolment joined at 100 and left
     * at 100 still counts. Any activeFilter other than 1 drops the date test.
     */
    @Query(MEMBERS_BY_SET_SQL)
    abstract suspend fun findByCourseGroupSetAndClazz(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): List<CourseGroupMemberAndName>

    /** The students of the course and the members of the group set. */
    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonPicture ON personPictureUid = personUid
         WHERE personUid IN (SELECT clazzEnrolmentPersonUid FROM ClazzEnrolment
                              WHERE clazzEnrolmentClazzUid = :clazzUid AND clazzEnrolmentRole = 1000)
            OR personUid IN (SELECT cgmPersonUid FROM CourseGroupMember WHERE cgmSetUid = :cgsUid)
    """)
    /**
     * A person who is both a student and a set member is listed once, since the filter is on
     * Person rows, and a person without a picture still appears with null picture columns. Neither
     * the active flag nor the dates are checked.
     */
    abstract suspend fun findByCourseGroupSetAndClazzAsFlowPersons(clazzUid: Long, cgsUid: Long): List<PersonAndPicture>

    /** The course enrolments of the persons findByCourseGroupSetAndClazzAsFlowPersons lists. */
    @Query("""
        SELECT ClazzEnrolment.*
          FROM ClazzEnrolment
         WHERE clazzEnrolmentClazzUid = :clazzUid
           AND (clazzEnrolmentRole = 1000 OR clazzEnrolmentPersonUid IN
                (SELECT cgmPersonUid FROM CourseGroupMember WHERE cgmSetUid = :cgsUid))
    """)
    /**
     * One row per matching enrolment, so a person enrolled several times yields several rows.
     */
    abstract suspend fun findByCourseGroupSetAndClazzAsFlowEnrolments(
        clazzUid: Long, cgsUid: Long,
    ): List<ClazzEnrolment>

    /**
     * Same SQL and parameters as findByCourseGroupSetAndClazz; Room re-runs it and emits a new
     * list whenever a queried table changes.
     */
    @Query(MEMBERS_BY_SET_SQL)
    abstract fun findByCourseGroupSetAndClazzAsFlow(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): Flow<List<CourseGroupMemberAndName>>

    /** Members of group groupNum, for a person allowed to view learning records or in that group for the assignment. */
    @Query("""
        SELECT CourseGroupMember.*, Person.*
          FROM CourseGroupMember
               LEFT JOIN Person ON personUid = cgmPersonUid
         WHERE cgmSetUid = :courseGroupSetUid AND cgmGroupNumber = :groupNum
           AND ($MAY_VIEW_LEARNING_RECORDS_SQL OR :groupNum = ($SUBMITTER_UID_SQL))
    """)
    abstract suspend fun findByCourseGroupSetAndGroupNumAsync(
        courseGroupSetUid: Long, groupNum: Int, clazzUid: Long, assignmentUid: Long, accountPersonUid: Long,
    ): List<CourseGroupMemberAndPerson>

    /**
     * Every member row of the set, in no set order.
     */
    @Query("SELECT * FROM CourseGroupMember WHERE cgmSetUid = :groupSetUid")
    abstract suspend fun findByGroupSetUidAsync(groupSetUid: Long): List<CourseGroupMember>

}
