/*
 * Reads and writes PersonParentJoin rows linking a minor person uid to a parent person uid, with
 * an inactive flag and a status. Lookups return the joins alone, a join with the minor's Person
 * row, or parent and class pairs, and two EXISTS queries answer yes-or-no checks.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.ParentEnrolmentRequired
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonParentJoinAndMinorPerson

@Dao
abstract class PersonParentJoinDao {

    @Insert
    abstract suspend fun insertListAsync(entityList: List<PersonParentJoin>)

    /**
     * REPLACE deletes any row whose key clashes and inserts this one, so the stored row is
     * overwritten whole rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(entity: PersonParentJoin): Long

    @Query("""
           SELECT PersonParentJoin.*, Person.*
             FROM PersonParentJoin
        LEFT JOIN Person ON Person.personUid = PersonParentJoin.ppjMinorPersonUid
            WHERE PersonParentJoin.ppjUid = :uid
    """)
    /**
     * The LEFT JOIN keeps the join even when no Person row has the minor uid, and the Person
     * columns are then null. The result is null only when no join has this uid.
     */
    abstract suspend fun findByUidWithMinorAsync(uid: Long): PersonParentJoinAndMinorPerson?

    @Query("""
           SELECT PersonParentJoin.*, Person.*
             FROM PersonParentJoin
        LEFT JOIN Person ON Person.personUid = PersonParentJoin.ppjMinorPersonUid
            WHERE PersonParentJoin.ppjUid = :uid
    """)
    abstract suspend fun findByUidWithMinorAsyncFromWeb(uid: Long): PersonParentJoinAndMinorPerson?

    @Query("""
        SELECT PersonParentJoin.*
          FROM PersonParentJoin
         WHERE ppjMinorPersonUid = :minorPersonUid
    """)
    abstract suspend fun findByMinorPersonUid(minorPersonUid: Long): List<PersonParentJoin>

    /** Parents of the minor not (actively) enrolled as parent in a course where the minor is enrolled. */
    @Query("""
        SELECT PersonParentJoin.ppjParentPersonUid AS parentPersonUid,
               ChildEnrolment.clazzEnrolmentClazzUid AS clazzUid
          FROM PersonParentJoin
               JOIN ClazzEnrolment ChildEnrolment
                    ON ChildEnrolment.clazzEnrolmentPersonUid = :minorPersonUid
                   AND (:clazzUidFilter = 0 OR ChildEnrolment.clazzEnrolmentClazzUid = :clazzUidFilter)
         WHERE PersonParentJoin.ppjMinorPersonUid = :minorPersonUid
           AND PersonParentJoin.ppjParentPersonUid != 0
           AND NOT EXISTS(
               SELECT clazzEnrolmentUid
                 FROM ClazzEnrolment
                WHERE ClazzEnrolment.clazzEnrolmentPersonUid = PersonParentJoin.ppjParentPersonUid
                  AND ClazzEnrolment.clazzEnrolmentClazzUid = ChildEnrolment.clazzEnrolmentClazzUid
                  AND ClazzEnrolment.clazzEnrolmentRole = 1003
                  AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1)
    """)
    /**
     * Returns one row per parent and class the minor has an enrolment in, wherever the parent
     * lacks an active enrolment with role 1003 in that class; clazzUidFilter 0 means every class.
     * Example: the minor is in classes 10 and 20, and parent P is active with role 1003 in 10.
     * Filter 0 or 20 gives (P, 20), and filter 10 gives nothing. The minor's own enrolments are
     * not checked for being active.
     */
    abstract suspend fun findByMinorPersonUidWhereParentNotEnrolledInClazz(minorPersonUid: Long, clazzUidFilter: Long): List<ParentEnrolmentRequired>

    @Query("""
        SELECT EXISTS(
               SELECT ppjUid
                 FROM PersonParentJoin
                WHERE ppjMinorPersonUid = :minorPersonUid
                      AND ppjParentPersonUid = :userPersonUid
                      AND CAST(ppjInactive AS INTEGER) = 0)
    """)
    /**
     * True when at least one link of this parent to this minor has ppjInactive 0; inactive links
     * don't count.
     */
    abstract suspend fun isParentOf(userPersonUid: Long, minorPersonUid: Long): Boolean

    @Update
    abstract suspend fun updateAsync(personParentJoin: PersonParentJoin)

    @Query("""
        SELECT EXISTS(
               SELECT ppjUid
                 FROM PersonParentJoin
                WHERE ppjMinorPersonUid = :minorPersonUid
                  AND CAST(ppjInactive AS INTEGER) = 0
                  AND ppjStatus = 1)
    """)
    /**
     * True if any active link for the minor has ppjStatus 1, whichever parent it names.
     */
    abstract suspend fun isMinorApproved(minorPersonUid: Long): Boolean
}
