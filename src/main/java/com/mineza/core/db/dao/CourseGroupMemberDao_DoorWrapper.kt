/*
 * Delegates every CourseGroupMemberDao method to the wrapped _dao with its arguments in the same
 * order and returns the result unchanged, so permission filtering and ordering are those of the
 * DAO's queries.
 */
package com.mineza.core.db.dao

import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.CourseGroupMemberAndName
import com.mineza.lib.db.composites.CourseGroupMemberAndPerson
import com.mineza.lib.db.composites.PersonAndPicture
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import kotlinx.coroutines.flow.Flow

/**
 * CourseGroupMemberDao has only reads, which pass straight through.
 */
class CourseGroupMemberDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CourseGroupMemberDao,
) : CourseGroupMemberDao() {

    override suspend fun findByCourseGroupSetAndClazz(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): List<CourseGroupMemberAndName> =
        _dao.findByCourseGroupSetAndClazz(cgsUid, clazzUid, time, activeFilter, accountPersonUid)

    /**
     * Here the argument order is clazzUid then cgsUid, the reverse of the set-and-clazz queries,
     * and it is kept when forwarding.
     */
    override suspend fun findByCourseGroupSetAndClazzAsFlowPersons(
        clazzUid: Long, cgsUid: Long,
    ): List<PersonAndPicture> =
        _dao.findByCourseGroupSetAndClazzAsFlowPersons(clazzUid, cgsUid)

    override suspend fun findByCourseGroupSetAndClazzAsFlowEnrolments(
        clazzUid: Long, cgsUid: Long,
    ): List<ClazzEnrolment> = _dao.findByCourseGroupSetAndClazzAsFlowEnrolments(clazzUid, cgsUid)

    /**
     * Returns the DAO's own Flow rather than collecting it, so each collector starts the DAO
     * query.
     */
    override fun findByCourseGroupSetAndClazzAsFlow(
        cgsUid: Long, clazzUid: Long, time: Long, activeFilter: Int, accountPersonUid: Long,
    ): Flow<List<CourseGroupMemberAndName>> =
        _dao.findByCourseGroupSetAndClazzAsFlow(cgsUid, clazzUid, time, activeFilter, accountPersonUid)

    /**
     * groupNum stays an Int through the call; the five arguments reach _dao in declaration order.
     */
    override suspend fun findByCourseGroupSetAndGroupNumAsync(
        courseGroupSetUid: Long, groupNum: Int, clazzUid: Long, assignmentUid: Long, accountPersonUid: Long,
    ): List<CourseGroupMemberAndPerson> = _dao.findByCourseGroupSetAndGroupNumAsync(
        courseGroupSetUid, groupNum, clazzUid, assignmentUid, accountPersonUid)

    override suspend fun findByGroupSetUidAsync(groupSetUid: Long): List<CourseGroupMember> =
        _dao.findByGroupSetUidAsync(groupSetUid)
}
