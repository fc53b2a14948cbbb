/*
 * Room queries that read xAPI statements for a course, mostly to show each student's completion or
 * progress status. STATUS_ROWS is the shared base. It left-joins GroupMemberActorJoin so that a
 * statement whose actor is a group gives one row per member, each with that member's ActorEntity.
 * A statement whose actor matches no group row keeps its own actor through COALESCE. Each query
 * adds its own conditions to this base, and MAY_VIEW or GRANTED limit the results to the account
 * person's own records or to people holding the view permission in the course.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Dao
import androidx.room.Query
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_LEARNING_RECORD_VIEW
import com.mineza.lib.db.composites.xapi.StatementEntityAndRelated
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.coroutines.flow.Flow

/** Status statements of the course, each with the actor of the person it is about (the member for a group actor). */
private const val STATUS_ROWS = """
    SELECT StatementEntity.*, GroupMemberActorJoin.*, ActorEntity.*
      FROM StatementEntity
           LEFT JOIN GroupMemberActorJoin
                     ON GroupMemberActorJoin.gmajGroupActorUid = StatementEntity.statementActorUid
           JOIN ActorEntity
                ON ActorEntity.actorUid = COALESCE(GroupMemberActorJoin.gmajMemberActorUid, StatementEntity.statementActorUid)
     WHERE StatementEntity.statementClazzUid = :clazzUid
"""

/** The account person holds permission bit 128 (view learning records) in the course, directly or by enrolment role. */
private const val GRANTED = """
    EXISTS(SELECT 1 FROM CoursePermission
            WHERE CoursePermission.cpClazzUid = :clazzUid
              AND (CoursePermission.cpToPersonUid = :accountPersonUid
                   OR CoursePermission.cpToEnrolmentRole IN
                      (SELECT ClazzEnrolment.clazzEnrolmentRole FROM ClazzEnrolment
                        WHERE ClazzEnrolment.clazzEnrolmentPersonUid = :accountPersonUid
                          AND ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
                          AND ClazzEnrolment.clazzEnrolmentActive))
              AND (CoursePermission.cpPermissionsFlag & $PERMISSION_LEARNING_RECORD_VIEW) != 0
              AND NOT CoursePermission.cpIsDeleted)
"""

/** The account person is the student or has [GRANTED]. */
private const val MAY_VIEW = "(ActorEntity.actorPersonUid = :accountPersonUid OR $GRANTED)"

/**
 * Abstract so Room generates the implementation. StatementDao_DoorWrapper and StatementDao_Repo
 * subclass it and pass calls through to an instance of it.
 */
@Dao
abstract class StatementDao {

    /**
     * Example: a statement by a group actor with members 11 and 12 gives two rows, one per member,
     * and both pass only if that member's personUid is in studentPersonUids.
     */
    @Query(STATUS_ROWS + """
       AND StatementEntity.completionOrProgress = :completionOrProgress
       AND ActorEntity.actorPersonUid IN (:studentPersonUids)
    """)
    /**
     * This query adds no MAY_VIEW or GRANTED condition. It returns only the statements whose
     * completionOrProgress equals the given flag.
     */
    abstract suspend fun findStatusForStudentsInClazzByUidList(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        completionOrProgress: Boolean
    ): List<StatementEntityAndRelated>

    /**
     * clazzUid is used only inside GRANTED. Example: account person 5 asking for [5, 9] without
     * the permission in that course gets only person 5's actors, because MAY_VIEW passes on
     * actorPersonUid = 5 alone.
     */
    @Query("SELECT ActorEntity.* FROM ActorEntity WHERE ActorEntity.actorPersonUid IN (:studentPersonUids) AND $MAY_VIEW")
    abstract suspend fun findActorEntitiesForStudentInClazzByUidList(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long
    ): List<ActorEntity>

    /**
     * The status rows of one gradebook page, the people as ClazzEnrolmentDao pages them: members in roleId that the
     * account person may see, searched by name, without those who left before currentTime when filter != 0, sorted
     * by sortOrder (1/2 first name A-Z/Z-A, 3/4 last name A-Z/Z-A).
     */
    @Query(STATUS_ROWS + """
       AND StatementEntity.completionOrProgress = :completionOrProgress
       AND ActorEntity.actorPersonUid IN (
           SELECT Person.personUid FROM Person
            WHERE EXISTS(SELECT 1 FROM ClazzEnrolment
                          WHERE ClazzEnrolment.clazzEnrolmentPersonUid = Person.personUid
                            AND ClazzEnrolment.clazzEnrolmentClazzUid = :clazzUid
                            AND ClazzEnrolment.clazzEnrolmentRole = :roleId
                            AND ClazzEnrolment.clazzEnrolmentActive
                            AND (:filter = 0 OR ClazzEnrolment.clazzEnrolmentDateLeft > :currentTime))
              AND (:searchText IS NULL OR :searchText = '%'
                   OR (Person.firstNames || ' ' || Person.lastName) LIKE :searchText)
              AND (Person.personUid = :accountPersonUid OR $GRANTED)
            ORDER BY CASE :sortOrder WHEN 1 THEN Person.firstNames WHEN 3 THEN Person.lastName END ASC,
                     CASE :sortOrder WHEN 2 THEN Person.firstNames WHEN 4 THEN Person.lastName END DESC,
                     Person.personUid
            LIMIT :studentsLimit OFFSET :studentsOffset)
    """)
    /**
     * LIMIT and OFFSET sit inside the subquery, so a page counts people, not statements: a page of
     * 20 people can give any number of rows. The outer query has no ORDER BY, so the order of the
     * returned rows is not set by the query. A sortOrder outside 1 to 4 makes both CASE terms
     * NULL, leaving only personUid as the order. A searchText of "%ann%" matches "Joanne Smith",
     * because the first and last names are joined with a space before LIKE.
     */
    abstract suspend fun findStatusForStudentsInClazzStatements(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long,
        studentsLimit: Int,
        studentsOffset: Int,
        completionOrProgress: Boolean
    ): List<StatementEntityAndRelated>

    /**
     * The actor is matched directly or through group membership, as in STATUS_ROWS, but only
     * StatementEntity columns are returned. Only rows with completionOrProgress true are kept.
     */
    @Query("""
        SELECT StatementEntity.* FROM StatementEntity
               LEFT JOIN GroupMemberActorJoin
                         ON GroupMemberActorJoin.gmajGroupActorUid = StatementEntity.statementActorUid
               JOIN ActorEntity
                    ON ActorEntity.actorUid = COALESCE(GroupMemberActorJoin.gmajMemberActorUid, StatementEntity.statementActorUid)
         WHERE StatementEntity.statementClazzUid = :clazzUid
           AND StatementEntity.completionOrProgress
           AND ActorEntity.actorPersonUid = :accountPersonUid
    """)
    /**
     * Takes no permission check, because it only returns rows whose actor belongs to
     * accountPersonUid itself.
     */
    abstract suspend fun findStatusStatementsForStudentByClazzUid(clazzUid: Long, accountPersonUid: Long): List<StatementEntity>

    /**
     * Fixes completionOrProgress to true and adds MAY_VIEW, so every row's member actor is either
     * the account person's own or one the account person is granted to view.
     */
    @Query(STATUS_ROWS + """
       AND StatementEntity.completionOrProgress
       AND ActorEntity.actorPersonUid IN (:studentPersonUids)
       AND $MAY_VIEW
    """)
    /**
     * Not suspend: Room's Flow runs the query again and emits a new list when the tables it reads
     * change.
     */
    abstract fun findStatusForStudentsInClazzAsFlow(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long
    ): Flow<List<StatementEntityAndRelated>>
}
