/*
 * Room DAO for course enrolments. It reads enrolments alone or joined with courses, people,
 * pictures, leaving reasons and xAPI actors, and it updates and inserts them. Reads about other
 * people are limited by a shared fragment that accepts the account person's direct
 * CoursePermission grants or grants to the role of their active enrolment in that course. The
 * member-list SQL is assembled from constants that leave parentheses open across their boundaries,
 * so they must be joined in the order MEMBERS, permission bit, MEMBERS_ORDER. The paged list, its
 * gradebook variant and the per-page enrolment and actor queries all share that text.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.composites.ClazzEnrolmentAndPerson
import com.mineza.lib.db.composites.ClazzEnrolmentAndPersonDetailDetails
import com.mineza.lib.db.composites.CourseNameAndPersonName
import com.mineza.lib.db.composites.PersonAndClazzMemberListDetails
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.ClazzEnrolmentWithClazz
import com.mineza.lib.db.entities.ClazzEnrolmentWithLeavingReason
import com.mineza.lib.db.entities.ClazzEnrolmentWithPerson
import com.mineza.lib.db.entities.xapi.ActorEntity
import kotlinx.coroutines.flow.Flow

/** Course permission bits of the member lists (the server's gradebook call passes 128 for learning records). */
private const val PERMISSION_VIEW_MEMBERS = 64L
/**
 * The grant test keeps a permission row when cpPermissionsFlag & bit is nonzero. A flag of 192
 * therefore passes for 64 and for 128, while a flag of 128 fails for 64.
 */
private const val PERMISSION_LEARNING_RECORD_VIEW = 128L

/** Uids of the courses where the account person holds, directly or by enrolment role, the permission bit that follows. */
private const val GRANTED_CLAZZ_UIDS = """
    SELECT CoursePermission.cpClazzUid FROM CoursePermission
     WHERE CAST(CoursePermission.cpIsDeleted AS INTEGER) = 0
       AND (CoursePermission.cpToPersonUid = :accountPersonUid
            OR CoursePermission.cpToEnrolmentRole IN
               (SELECT AccountEnrolment.clazzEnrolmentRole FROM ClazzEnrolment AccountEnrolment
                 WHERE AccountEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                   AND AccountEnrolment.clazzEnrolmentClazzUid = CoursePermission.cpClazzUid
                   AND CAST(AccountEnrolment.clazzEnrolmentActive AS INTEGER) = 1))
       AND CoursePermission.cpPermissionsFlag & """

/** People enrolled in a course with a role; filter != 0 leaves out those who left before currentTime. */
private const val MEMBERS = """
      FROM Person
           LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = Person.personUid
     WHERE Person.personUid IN
           (SELECT ClazzEnrolment.clazzEnrolmentPersonUid FROM ClazzEnrolment
             WHERE ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
               AND ClazzEnrolment.clazzEnrolmentRole = :roleId
               AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1
               AND (:filter = 0 OR ClazzEnrolment.clazzEnrolmentDateLeft > :currentTime))
       AND (:searchText IS NULL OR :searchText = '%'
            OR (Person.firstNames || ' ' || Person.lastName) LIKE :searchText)
       AND (Person.personUid = :accountPersonUid OR :clazzUid IN ($GRANTED_CLAZZ_UIDS"""

/** Follows the permission bit: sortOrder 1/2 sorts by first name up/down, 3/4 by last name. */
private const val MEMBERS_ORDER = """))
  ORDER BY CASE(:sortOrder) WHEN 1 THEN Person.firstNames WHEN 3 THEN Person.lastName ELSE '' END ASC,
           CASE(:sortOrder) WHEN 2 THEN Person.firstNames WHEN 4 THEN Person.lastName ELSE '' END DESC,
           Person.personUid"""

/**
 * Selects only person uids, with the filters, learning record bit and ordering of the gradebook
 * member list, then takes one page. With studentsLimit 20 and studentsOffset 40 it yields the 41st
 * to 60th person in sort order. The personUid tie-break in MEMBERS_ORDER makes the order total, so
 * equal arguments always pick the same people.
 */
private const val GRADEBOOK_MEMBER_UIDS = "SELECT Person.personUid $MEMBERS $PERMISSION_LEARNING_RECORD_VIEW" +
    "$MEMBERS_ORDER LIMIT :studentsLimit OFFSET :studentsOffset"

/**
 * Shared head for the leaving-reason reads; callers append their own WHERE and ORDER BY. The LEFT
 * JOINs keep an enrolment that has no leaving reason or no course row. timeZone falls back to
 * 'UTC' when the course is missing or its clazzTimeZone is NULL.
 */
private const val WITH_LEAVING_REASON = """
    SELECT ClazzEnrolment.*, LeavingReason.*, COALESCE(Clazz.clazzTimeZone, 'UTC') AS timeZone
      FROM ClazzEnrolment
           LEFT JOIN LeavingReason ON LeavingReason.leavingReasonUid = ClazzEnrolment.clazzEnrolmentLeavingReasonUid
           LEFT JOIN Clazz ON Clazz.clazzUid = ClazzEnrolment.clazzEnrolmentClazzUid"""

@Dao
abstract class ClazzEnrolmentDao {

    /**
     * Both the leaving date and clazzEnrolmentLct come from the caller's arguments, and the
     * wrapper passes them on unchanged. An unknown uid updates zero rows without error.
     */
    @Query("""
        UPDATE ClazzEnrolment SET clazzEnrolmentDateLeft = :endDate, clazzEnrolmentLct = :updateTime
         WHERE clazzEnrolmentUid = :clazzEnrolmentUid""")
    abstract suspend fun updateDateLeftByUid(clazzEnrolmentUid: Long, endDate: Long, updateTime: Long)

    /** The other person's enrolments with their courses, those the account person may see. */
    @Query("""
        SELECT ClazzEnrolment.*, Clazz.*
          FROM ClazzEnrolment
               JOIN Clazz ON Clazz.clazzUid = ClazzEnrolment.clazzEnrolmentClazzUid
         WHERE ClazzEnrolment.clazzEnrolmentPersonUid = :otherPersonUid
           AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1
           AND (:otherPersonUid = :accountPersonUid
                OR ClazzEnrolment.clazzEnrolmentClazzUid IN ($GRANTED_CLAZZ_UIDS $PERMISSION_VIEW_MEMBERS))
      ORDER BY ClazzEnrolment.clazzEnrolmentDateLeft DESC""")
    /**
     * The inner JOIN drops enrolments whose course row is absent. When the two uids are equal the
     * condition holds without the permission test, so a person always sees their own active
     * enrolments. Otherwise a row needs the view members bit in that course. Latest leaving date
     * comes first.
     */
    abstract fun findAllClazzesByPersonWithClazz(accountPersonUid: Long, otherPersonUid: Long):
        Flow<List<ClazzEnrolmentAndPersonDetailDetails>>

    /**
     * Every enrolment of the person, active or not, with no permission test; the Flow emits again
     * when ClazzEnrolment changes.
     */
    @Query("SELECT * FROM ClazzEnrolment WHERE clazzEnrolmentPersonUid = :personUid")
    abstract fun findAllByPersonUid(personUid: Long): Flow<List<ClazzEnrolment>>

    /**
     * Matches the row by its primary key and returns how many rows changed, 0 when none matches.
     */
    @Update
    abstract suspend fun updateAsync(entity: ClazzEnrolment): Int

    /**
     * BETWEEN includes both ends. With a joined date of 100 and a left date of 200, times 100 and
     * 200 match and 201 does not.
     */
    @Query("""
        SELECT * FROM ClazzEnrolment
         WHERE clazzEnrolmentClazzUid = :clazzUid AND clazzEnrolmentPersonUid = :accountPersonUid
           AND :time BETWEEN clazzEnrolmentDateJoined AND clazzEnrolmentDateLeft
           AND CAST(clazzEnrolmentActive AS INTEGER) = 1""")
    abstract suspend fun getAllEnrolmentsAtTimeByClazzAndPerson(clazzUid: Long, accountPersonUid: Long,
        time: Long): List<ClazzEnrolment>

    /** The members with a role; others than the account person need the permission bit in the course. */
    @Query("SELECT Person.*, PersonPicture.* $MEMBERS :permission $MEMBERS_ORDER")
    abstract fun findByClazzUidAndRole(clazzUid: Long, roleId: Int, sortOrder: Int, searchText: String?, filter: Int,
        accountPersonUid: Long, currentTime: Long, permission: Long): PagingSource<Int, PersonAndClazzMemberListDetails>

    /**
     * Fixes the permission at the learning record bit. A member other than the account person
     * appears only if the account person holds that bit in the course. The account person is
     * listed whenever they match role, activity, filter and search. searchText is compared with
     * "first last", so the caller adds wildcards, e.g. '%ann%' matches "Anna Lee".
     */
    @Query("SELECT Person.*, PersonPicture.* $MEMBERS $PERMISSION_LEARNING_RECORD_VIEW $MEMBERS_ORDER")
    abstract fun findByClazzUidAndRoleForGradebook(clazzUid: Long, roleId: Int, sortOrder: Int, searchText: String?,
        filter: Int, accountPersonUid: Long, currentTime: Long): PagingSource<Int, PersonAndClazzMemberListDetails>

    /**
     * Unlike findAllClazzesByPersonWithClazz, this query has no permission test and uses a LEFT
     * JOIN. An enrolment without a course row is still returned, with empty course columns.
     */
    @Query("""
        SELECT ClazzEnrolment.*, Clazz.*
          FROM ClazzEnrolment
               LEFT JOIN Clazz ON Clazz.clazzUid = ClazzEnrolment.clazzEnrolmentClazzUid
         WHERE ClazzEnrolment.clazzEnrolmentPersonUid = :personUid
           AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1
      ORDER BY ClazzEnrolment.clazzEnrolmentDateLeft DESC""")
    abstract suspend fun findAllClazzesByPersonWithClazzAsListAsync(personUid: Long): List<ClazzEnrolmentWithClazz>

    @Query("""$WITH_LEAVING_REASON
         WHERE ClazzEnrolment.clazzEnrolmentPersonUid = :personUid
           AND ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
           AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1
      ORDER BY ClazzEnrolment.clazzEnrolmentDateLeft DESC""")
    abstract fun findAllEnrolmentsByPersonAndClazzUid(personUid: Long, clazzUid: Long):
        Flow<List<ClazzEnrolmentWithLeavingReason>>

    /**
     * Room yields null when no enrolment has this uid.
     */
    @Query("$WITH_LEAVING_REASON WHERE ClazzEnrolment.clazzEnrolmentUid = :enrolmentUid")
    abstract suspend fun findEnrolmentWithLeavingReason(enrolmentUid: Long): ClazzEnrolmentWithLeavingReason?

    /** roleFilter and personUidFilter 0 match any role and person. */
    @Query("""
        SELECT ClazzEnrolment.*, Person.*
          FROM ClazzEnrolment
               LEFT JOIN Person ON Person.personUid = ClazzEnrolment.clazzEnrolmentPersonUid
         WHERE ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
           AND :date BETWEEN ClazzEnrolment.clazzEnrolmentDateJoined AND ClazzEnrolment.clazzEnrolmentDateLeft
           AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1
           AND (:roleFilter = 0 OR ClazzEnrolment.clazzEnrolmentRole = :roleFilter)
           AND (:personUidFilter = 0 OR ClazzEnrolment.clazzEnrolmentPersonUid = :personUidFilter)
      ORDER BY Person.firstNames, Person.lastName""")
    /**
     * The date test is inclusive, as in getAllEnrolmentsAtTimeByClazzAndPerson. For example,
     * roleFilter 0 with personUidFilter 7 returns every active enrolment of person 7 in the course
     * at that date, in any role.
     */
    abstract suspend fun getAllClazzEnrolledAtTimeAsync(clazzUid: Long, date: Long, roleFilter: Int,
        personUidFilter: Long): List<ClazzEnrolmentWithPerson>

    /**
     * findByUid and findByUidLive run the same query; the live one emits null while the row is
     * absent and re-emits when the table changes.
     */
    @Query("SELECT * FROM ClazzEnrolment WHERE clazzEnrolmentUid = :uid")
    abstract suspend fun findByUid(uid: Long): ClazzEnrolment?

    @Query("SELECT * FROM ClazzEnrolment WHERE clazzEnrolmentUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<ClazzEnrolment?>

    /** The xAPI actors of the people on one gradebook page. */
    @Query("SELECT ActorEntity.* FROM ActorEntity WHERE ActorEntity.actorPersonUid IN ($GRADEBOOK_MEMBER_UIDS)")
    abstract suspend fun findActorEntitiesForGradebook(clazzUid: Long, roleId: Int, sortOrder: Int, searchText: String?,
        filter: Int, accountPersonUid: Long, currentTime: Long, studentsLimit: Int, studentsOffset: Int): List<ActorEntity>

    /** All enrolments of the course when the account person may see its members, else only their own. */
    @Query("""
        SELECT ClazzEnrolment.*, Person.*, PersonPicture.*
          FROM ClazzEnrolment
               LEFT JOIN Person ON Person.personUid = ClazzEnrolment.clazzEnrolmentPersonUid
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = ClazzEnrolment.clazzEnrolmentPersonUid
         WHERE ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
           AND (ClazzEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                OR :clazzUid IN ($GRANTED_CLAZZ_UIDS $PERMISSION_VIEW_MEMBERS))""")
    /**
     * There is no clazzEnrolmentActive test, so inactive enrolments are included too. The picture
     * is joined on the enrolment's person uid, the same personPictureUid = personUid pairing
     * MEMBERS uses.
     */
    abstract suspend fun findEnrolmentsAndPersonByClazzUidWithPermissionCheck(clazzUid: Long, accountPersonUid: Long):
        List<ClazzEnrolmentAndPerson>

    @Query("""
        SELECT * FROM ClazzEnrolment
         WHERE clazzEnrolmentPersonUid = :accountPersonUid AND clazzEnrolmentClazzUid = :clazzUid""")
    /**
     * Returns the pair's enrolments of any role, active or not; an empty list means no enrolment
     * row exists for that person in that course.
     */
    abstract suspend fun findByAccountPersonUidAndClazzUid(accountPersonUid: Long, clazzUid: Long): List<ClazzEnrolment>

    @Query("""
        SELECT * FROM ClazzEnrolment
         WHERE clazzEnrolmentClazzUid = :clazzUid AND clazzEnrolmentRole = :roleId
           AND (clazzEnrolmentPersonUid = :accountPersonUid OR :clazzUid IN ($GRANTED_CLAZZ_UIDS :permission))""")
    /**
     * permission is tested with &, so the caller chooses which bits count. Without a matching
     * grant, only the account person's own rows of that role come back, active or not.
     */
    abstract suspend fun findEnrolmentsByClazzUidAndRole(clazzUid: Long, accountPersonUid: Long, roleId: Int,
        permission: Long): List<ClazzEnrolment>

    /** The enrolments of the people on one page of [findByClazzUidAndRole]. */
    @Query("""
        SELECT * FROM ClazzEnrolment
         WHERE clazzEnrolmentClazzUid = :clazzUid AND clazzEnrolmentRole = :roleId
           AND clazzEnrolmentPersonUid IN
               (SELECT Person.personUid $MEMBERS :permission $MEMBERS_ORDER LIMIT :studentsLimit OFFSET :studentsOffset)""")
    /**
     * Call it with the same arguments as the PagingSource page it accompanies, so the inner select
     * picks the same people. The outer query has no ORDER BY and returns every enrolment of that
     * role for those people, so one person can appear more than once.
     */
    abstract suspend fun findEnrolmentsByClazzUidAndRolePaged(clazzUid: Long, roleId: Int, sortOrder: Int,
        searchText: String?, filter: Int, accountPersonUid: Long, currentTime: Long, permission: Long,
        studentsLimit: Int, studentsOffset: Int): List<ClazzEnrolment>

    @Query("SELECT * FROM ClazzEnrolment WHERE clazzEnrolmentClazzUid = :clazzUid AND clazzEnrolmentRole = :roleId")
    abstract suspend fun findAllEnrolmentsByClazzUidAndRole(clazzUid: Long, roleId: Int): List<ClazzEnrolment>

    @Query("""
        UPDATE ClazzEnrolment SET clazzEnrolmentActive = :enrolled, clazzEnrolmentLct = :timeChanged
         WHERE clazzEnrolmentUid = :clazzEnrolmentUid""")
    /**
     * This is not a suspend function, so it runs on the caller's thread. Room stores the Boolean
     * as 1 or 0, the values the reads compare against after CAST. Returns the number of rows
     * changed.
     */
    abstract fun updateClazzEnrolmentActiveForClazzEnrolment(clazzEnrolmentUid: Long, enrolled: Boolean,
        timeChanged: Long): Int

    @Query("""
        UPDATE ClazzEnrolment SET clazzEnrolmentRole = :newRole, clazzEnrolmentLct = :updateTime
         WHERE clazzEnrolmentPersonUid = :personUid AND clazzEnrolmentClazzUid = :clazzUid
           AND clazzEnrolmentRole = :oldRole""")
    /**
     * Only rows still holding oldRole change, so repeating the call with the same roles returns 0.
     */
    abstract suspend fun updateClazzEnrolmentRole(personUid: Long, clazzUid: Long, newRole: Int, oldRole: Int,
        updateTime: Long): Int

    @Query("""
        SELECT (SELECT clazzName FROM Clazz WHERE clazzUid = :clazzUid) AS clazzName,
               (SELECT firstNames FROM Person WHERE personUid = :personUid) AS firstNames,
               (SELECT lastName FROM Person WHERE personUid = :personUid) AS lastName""")
    /**
     * With no FROM clause the select always yields one row; a missing course or person leaves NULL
     * in its column instead of producing no result.
     */
    abstract suspend fun getClazzNameAndPersonName(personUid: Long, clazzUid: Long): CourseNameAndPersonName

    /**
     * The enrolments that decide whether the account person may view the other person (any person when
     * otherPersonUid is 0): the account person's own, and the other person's in the same courses.
     */
    @Query("""
        SELECT * FROM ClazzEnrolment
         WHERE clazzEnrolmentPersonUid = :accountPersonUid
            OR (clazzEnrolmentPersonUid = :otherPersonUid
                AND clazzEnrolmentClazzUid IN
                    (SELECT AccountEnrolment.clazzEnrolmentClazzUid FROM ClazzEnrolment AccountEnrolment
                      WHERE AccountEnrolment.clazzEnrolmentPersonUid = :accountPersonUid))""")
    /**
     * Neither side tests clazzEnrolmentActive, and the subquery takes every course the account
     * person has any enrolment row in.
     */
    abstract suspend fun findClazzEnrolmentEntitiesForPersonViewPermissionCheck(accountPersonUid: Long,
        otherPersonUid: Long): List<ClazzEnrolment>

    /**
     * Room gives the first matching row if several enrolments carry the invite uid, and null if
     * none does.
     */
    @Query("SELECT * FROM ClazzEnrolment WHERE clazzEnrolmentInviteUid = :clazzEnrolmentInviteUid")
    abstract suspend fun findClazzEnrolmentEntityForClazzEnrolmentInviteUid(clazzEnrolmentInviteUid: Long): ClazzEnrolment?

    @Query("""
        UPDATE ClazzEnrolment SET clazzEnrolmentInviteUid = :clazzEnrolmentInviteUid, clazzEnrolmentLct = :updateTime
         WHERE clazzEnrolmentUid = :clazzEnrolmentUid""")
    /**
     * The invite uid comes before the enrolment uid, and both are Long. Swapping them still
     * compiles but writes to the wrong row.
     */
    abstract suspend fun updateClazzEnrolmentInviteUid(clazzEnrolmentInviteUid: Long, clazzEnrolmentUid: Long,
        updateTime: Long)

    /**
     * With no conflict strategy set, Room aborts and throws on a duplicate clazzEnrolmentUid.
     */
    @Insert
    abstract fun insert(entity: ClazzEnrolment): Long

    @Insert
    abstract suspend fun insertAsync(entity: ClazzEnrolment): Long

    @Insert
    abstract fun insertList(entityList: List<ClazzEnrolment>)

    @Insert
    abstract fun insertListAsync(entityList: List<ClazzEnrolment>)

    /**
     * Matches by clazzEnrolmentUid; an entity whose uid has no row changes nothing.
     */
    @Update
    abstract fun update(entity: ClazzEnrolment)
}
