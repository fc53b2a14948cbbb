/*
 * Wraps StatementDao by passing each call unchanged to _dao. None of its methods write, so no key
 * is given and no time is stamped. _db is held but not read by any of these members.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.xapi.StatementEntityAndRelated
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.StatementEntity
import kotlinx.coroutines.flow.Flow

/** StatementDao only reads: all members delegate. */
class StatementDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: StatementDao,
) : StatementDao() {

    override suspend fun findStatusForStudentsInClazzByUidList(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        completionOrProgress: Boolean,
    ): List<StatementEntityAndRelated> =
        _dao.findStatusForStudentsInClazzByUidList(clazzUid, studentPersonUids, completionOrProgress)

    override suspend fun findActorEntitiesForStudentInClazzByUidList(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long,
    ): List<ActorEntity> = _dao.findActorEntitiesForStudentInClazzByUidList(clazzUid, studentPersonUids, accountPersonUid)

    /**
     * Arguments are passed in the DAO's declared order. Several neighbours share a type (roleId,
     * sortOrder and filter are Int; accountPersonUid and currentTime are Long), so a swapped pair
     * would still compile and silently change the query.
     */
    override suspend fun findStatusForStudentsInClazzStatements(
        clazzUid: Long,
        roleId: Int,
        sortOrder: Int,
        searchText: String?,
        filter: Int,
        accountPersonUid: Long,
        currentTime: Long,
        studentsLimit: Int,
        studentsOffset: Int,
        completionOrProgress: Boolean,
    ): List<StatementEntityAndRelated> = _dao.findStatusForStudentsInClazzStatements(clazzUid, roleId, sortOrder,
        searchText, filter, accountPersonUid, currentTime, studentsLimit, studentsOffset, completionOrProgress)

    override suspend fun findStatusStatementsForStudentByClazzUid(clazzUid: Long, accountPersonUid: Long): List<StatementEntity> =
        _dao.findStatusStatementsForStudentByClazzUid(clazzUid, accountPersonUid)

    /**
     * Returns the DAO's own Flow, so it keeps Room's re-emit-on-change behaviour without any
     * wrapping.
     */
    override fun findStatusForStudentsInClazzAsFlow(
        clazzUid: Long,
        studentPersonUids: List<Long>,
        accountPersonUid: Long,
    ): Flow<List<StatementEntityAndRelated>> =
        _dao.findStatusForStudentsInClazzAsFlow(clazzUid, studentPersonUids, accountPersonUid)
}
