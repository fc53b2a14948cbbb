/*
 * Room DAO for Person and the rows attached to it: pictures, parent links, PersonAuth, groups and
 * memberships. Reads come as one-shot calls, Flows or paging sources. The permission-filtered
 * people list shares one SQL text, FIND_PERSONS_WITH_PERMISSION, between a list and a paging
 * variant, so both return the same rows. Login lookups join PersonAuth, whose personAuthUid equals
 * the person's uid. Writes here assign no keys or timestamps, except updateUsername, which sets
 * personLct from its argument.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.composites.PersonAndListDisplayDetails
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAndDisplayDetail
import com.mineza.lib.db.entities.PersonAuth
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.PersonUidAndPasswordHash
import kotlinx.coroutines.flow.Flow

@Dao
abstract class PersonDao {

    @Insert
    abstract suspend fun insertListAsync(entityList: List<Person>)

    /**
     * REPLACE: on a key conflict the existing row is deleted and this one inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertOrReplace(person: Person)

    /**
     * A count above 0 means the username is taken.
     */
    @Query("SELECT COUNT(*) FROM Person WHERE username = :username")
    abstract suspend fun countUsername(username: String): Int

    @Query("""
        SELECT Person.personUid, PersonAuth.passwordHash
          FROM Person
               JOIN PersonAuth ON PersonAuth.personAuthUid = Person.personUid
         WHERE Person.username = :username
    """)
    /**
     * Inner join: null when the username is unknown or the person has no PersonAuth row.
     */
    abstract suspend fun findUidAndPasswordHashAsync(username: String): PersonUidAndPasswordHash?

    @Query("""
        SELECT Person.*
          FROM Person
               JOIN PersonAuth ON PersonAuth.personAuthUid = Person.personUid
         WHERE Person.username = :username
           AND PersonAuth.passwordHash = :passwordHash
    """)
    /**
     * Matches the stored hash exactly, so the caller must pass a hash made the same way.
     */
    abstract suspend fun findByUsernameAndPasswordHash2(username: String, passwordHash: String): Person?

    @Insert
    abstract fun insertPersonAuth(personAuth: PersonAuth)

    /**
     * With a null username, = NULL is never true in SQL, so this returns null.
     */
    @Query("SELECT * FROM Person WHERE username = :username")
    abstract fun findByUsername(username: String?): Person?

    @Query("SELECT * FROM Person WHERE username = :username")
    abstract suspend fun findByUsernameAsync(username: String): Person?

    /** A node's system account is the Person of type 1 whose uid is the node id. */
    @Query("SELECT * FROM Person WHERE personType = 1 AND personUid = :nodeId")
    abstract suspend fun findSystemAccount(nodeId: Long): Person?

    @Query("SELECT * FROM Person WHERE personUid = :uid")
    abstract fun findByUid(uid: Long): Person?

    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = Person.personUid
         WHERE Person.personUid = :accountPersonUid
    """)
    /**
     * The LEFT JOIN keeps the person when there is no picture, leaving PersonPicture fields null;
     * pictures are keyed by person uid.
     */
    abstract suspend fun findByUidWithPicture(accountPersonUid: Long): PersonAndPicture?

    @Query("""
        SELECT Person.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = Person.personUid
         WHERE Person.personUid = :uid
    """)
    abstract fun findByUidWithPictureAsFlow(uid: Long): Flow<PersonAndPicture?>

    /**
     * The Flow emits null while no Person has that uid.
     */
    @Query("SELECT * FROM Person WHERE personUid = :uid")
    abstract fun findByUidLive(uid: Long): Flow<Person?>

    @Query("SELECT * FROM Person WHERE personUid = :uid")
    abstract suspend fun findByUidAsync(uid: Long): Person?

    @Query("SELECT * FROM Person WHERE personUid = :uid")
    abstract fun findByUidAsFlow(uid: Long): Flow<Person?>

    /**
     * Returns rows updated, 0 if the key is absent.
     */
    @Update
    abstract suspend fun updateAsync(entity: Person): Int

    @Insert
    abstract suspend fun insertPersonGroup(personGroup: PersonGroup): Long

    @Insert
    abstract suspend fun insertPersonGroupMember(personGroupMember: PersonGroupMember): Long

    /**
     * Parameters bind by name into FIND_PERSONS_WITH_PERMISSION. People enrolled in excludeClazz
     * are dropped when timestamp lies between their dateJoined and dateLeft, bounds included.
     * excludeSelected drops the listed uids, and a null searchText disables the name filter.
     */
    @Query(FIND_PERSONS_WITH_PERMISSION)
    abstract fun findPersonsWithPermissionAsList(
        timestamp: Long,
        excludeClazz: Long,
        excludeSelected: List<Long>,
        accountPersonUid: Long,
        sortOrder: Int,
        searchText: String?,
    ): List<PersonAndListDisplayDetails>

    /**
     * Same SQL as the list variant, served in pages.
     */
    @Query(FIND_PERSONS_WITH_PERMISSION)
    abstract fun findPersonsWithPermissionAsPagingSource(
        timestamp: Long,
        excludeClazz: Long,
        excludeSelected: List<Long>,
        accountPersonUid: Long,
        sortOrder: Int,
        searchText: String?,
    ): PagingSource<Int, PersonAndListDisplayDetails>

    @Query("""
        SELECT Person.*, PersonParentJoin.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonParentJoin
                         ON PersonParentJoin.ppjMinorPersonUid = Person.personUid
                        AND PersonParentJoin.ppjParentPersonUid = :activeUserPersonUid
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = Person.personUid
         WHERE Person.personUid = :personUid
         LIMIT 1
    """)
    /**
     * PersonParentJoin is joined only where activeUserPersonUid is the parent, so its fields are
     * null unless the viewer is a parent of this person.
     */
    abstract fun findByUidWithDisplayDetailsLive(personUid: Long, activeUserPersonUid: Long): Flow<PersonAndDisplayDetail?>

    @Query("""
        SELECT Person.*, PersonParentJoin.*, PersonPicture.*
          FROM Person
               LEFT JOIN PersonParentJoin
                         ON PersonParentJoin.ppjMinorPersonUid = Person.personUid
                        AND PersonParentJoin.ppjParentPersonUid = :accountPersonUid
               LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = Person.personUid
         WHERE Person.personUid = :personUid
         LIMIT 1
    """)
    /**
     * Same query as findByUidWithDisplayDetailsLive; only the name of the second parameter
     * differs.
     */
    abstract fun findByUidWithDisplayDetailsFlow(personUid: Long, accountPersonUid: Long): Flow<PersonAndDisplayDetail?>

    /**
     * Loads every Person row at once, unpaged.
     */
    @Query("SELECT * FROM Person")
    abstract fun getAllPerson(): List<Person>

    /**
     * Only the two name columns are read; the Flow emits null when no row matches.
     */
    @Query("SELECT firstNames, lastName FROM Person WHERE personUid = :uid")
    abstract fun getNamesByUid(uid: Long): Flow<PersonNames?>

    @Query("SELECT firstNames, lastName FROM Person WHERE personUid = :uid")
    abstract suspend fun getNamesByUidAsync(uid: Long): PersonNames?

    @Query("""
        SELECT Person.*
          FROM Person
               JOIN PersonParentJoin ON PersonParentJoin.ppjMinorPersonUid = Person.personUid
         WHERE PersonParentJoin.ppjParentPersonUid = :uid
           AND CAST(PersonParentJoin.ppjInactive AS INTEGER) = 0
    """)
    /**
     * Only active parent links count: ppjInactive cast to integer must be 0.
     */
    abstract suspend fun getMinorByParentPersonUidAsync(uid: Long): List<Person>

    /**
     * Sets personLct to the caller's currentTime; returns rows changed.
     */
    @Query("UPDATE Person SET username = :username, personLct = :currentTime WHERE personUid = :personUid")
    abstract suspend fun updateUsername(personUid: Long, username: String, currentTime: Long): Int

    /**
     * Returns the given usernames that already exist; e.g. ["a", "b"] with only b taken gives
     * ["b"].
     */
    @Query("SELECT username FROM Person WHERE username IN (:usernames)")
    abstract suspend fun selectExistingUsernames(usernames: List<String>): List<String>

    @Insert
    abstract fun insert(entity: Person): Long

    @Insert
    abstract suspend fun insertAsync(entity: Person): Long

    @Insert
    abstract fun insertList(entityList: List<Person>)

    @Update
    abstract fun update(entity: Person)

    /**
     * The query text is assembled at compile time from constants in SystemPermissionDao and
     * CoursePermissionDao, so changing them changes this query. ACCOUNT_PERSON_ROWS must end
     * inside a WHERE clause, since AND follows it. searchText is wrapped in % on both sides, so it
     * matches anywhere in the full name. A sortOrder outside 1-4 makes both CASE terms '' for
     * every row, so order falls to personUid. With 3, the second CASE is '' throughout, so last
     * names ascend with ties broken by personUid.
     */
    companion object {
        /**
         * People the account person may see: themselves, everyone with the system permission to view people, or the members of
         * courses where they may view members; sortOrder 1/2 sorts by first name, 3/4 by last name (ascending/descending).
         */
        const val FIND_PERSONS_WITH_PERMISSION = """
            SELECT Person.*, PersonPicture.*
              FROM Person
                   LEFT JOIN PersonPicture ON PersonPicture.personPictureUid = Person.personUid
             WHERE (Person.personUid = :accountPersonUid
                    OR EXISTS(SELECT 1 ${SystemPermissionDao.ACCOUNT_PERSON_ROWS}
                                 AND (spPermissionsFlag & ${SystemPermissionDao.PERMISSION_PERSON_VIEW}) > 0)
                    OR EXISTS(SELECT 1
                                FROM ClazzEnrolment OtherEnrolment
                                     JOIN CoursePermission
                                          ON CoursePermission.cpClazzUid = OtherEnrolment.clazzEnrolmentClazzUid
                               WHERE OtherEnrolment.clazzEnrolmentPersonUid = Person.personUid
                                 AND CAST(OtherEnrolment.clazzEnrolmentActive AS INTEGER) = 1
                                 AND (CoursePermission.cpPermissionsFlag & ${CoursePermissionDao.PERMISSION_VIEW_MEMBERS}) > 0
                                 AND ${CoursePermissionDao.GRANTED_TO_ACCOUNT_PERSON}))
               AND Person.personUid NOT IN (
                   SELECT ExcludeEnrolment.clazzEnrolmentPersonUid
                     FROM ClazzEnrolment ExcludeEnrolment
                    WHERE ExcludeEnrolment.clazzEnrolmentClazzUid = :excludeClazz
                      AND :timestamp BETWEEN ExcludeEnrolment.clazzEnrolmentDateJoined AND ExcludeEnrolment.clazzEnrolmentDateLeft)
               AND Person.personUid NOT IN (:excludeSelected)
               AND (:searchText IS NULL OR (Person.firstNames || ' ' || Person.lastName) LIKE '%' || :searchText || '%')
             ORDER BY CASE :sortOrder WHEN 1 THEN Person.firstNames WHEN 3 THEN Person.lastName ELSE '' END ASC,
                      CASE :sortOrder WHEN 2 THEN Person.firstNames WHEN 4 THEN Person.lastName ELSE '' END DESC,
                      Person.personUid"""
    }
}
