/*
 * Queries and changes PersonGroupMember rows, which tie a person uid to a group uid with an active
 * flag and a last-changed time. Most reads count a row only when CAST(groupMemberActive AS
 * INTEGER) = 1, but the pair lookup and the active-flag update ignore that flag.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.mineza.lib.db.entities.PersonGroupMember

@Dao
abstract class PersonGroupMemberDao {

    @Query("""
        SELECT * FROM PersonGroupMember
         WHERE groupMemberPersonUid = :personUid
           AND CAST(groupMemberActive AS INTEGER) = 1
    """)
    abstract suspend fun findAllGroupWherePersonIsIn(personUid: Long): List<PersonGroupMember>

    @Query("""
        SELECT * FROM PersonGroupMember
         WHERE groupMemberGroupUid = :groupUid
           AND groupMemberPersonUid = :personUid
           AND CAST(groupMemberActive AS INTEGER) = 1
    """)
    /**
     * Returns the matching active rows rather than a boolean; an empty list means the person is
     * not an active member of that group.
     */
    abstract suspend fun checkPersonBelongsToGroup(groupUid: Long, personUid: Long): List<PersonGroupMember>

    @Query("""
        UPDATE PersonGroupMember
           SET groupMemberGroupUid = :newGroup,
               groupMemberLct = :changeTime
         WHERE groupMemberPersonUid = :personUid
           AND groupMemberGroupUid = :oldGroup
           AND CAST(groupMemberActive AS INTEGER) = 1
    """)
    /**
     * Only the person's active rows in oldGroup move; the result is the count changed, so 0 means
     * no such membership existed.
     */
    abstract suspend fun moveGroupAsync(personUid: Long, newGroup: Long, oldGroup: Long, changeTime: Long): Int

    @Query("""
        UPDATE PersonGroupMember
           SET groupMemberActive = :activeStatus,
               groupMemberLct = :updateTime
         WHERE groupMemberPersonUid = :personUid
           AND groupMemberGroupUid = :groupUid
    """)
    /**
     * Touches every row for the pair whatever its current flag, so it can both end and restore a
     * membership.
     */
    abstract suspend fun updateGroupMemberActive(activeStatus: Boolean, personUid: Long, groupUid: Long, updateTime: Long)

    @Query("""
        SELECT * FROM PersonGroupMember
         WHERE groupMemberPersonUid = :personUid
           AND groupMemberGroupUid = :groupUid
         LIMIT 1
    """)
    /**
     * Ignores the active flag, so it can return an inactive row; with no ORDER BY, SQLite decides
     * which of several matches comes back.
     */
    abstract suspend fun findByPersonUidAndGroupUid(personUid: Long, groupUid: Long): PersonGroupMember?

    @Insert
    abstract fun insert(entity: PersonGroupMember): Long

    @Insert
    abstract suspend fun insertAsync(entity: PersonGroupMember): Long

    @Insert
    abstract fun insertList(entityList: List<PersonGroupMember>)

    @Update
    abstract fun update(entity: PersonGroupMember)
}
