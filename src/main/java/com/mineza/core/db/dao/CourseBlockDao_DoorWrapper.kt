/*
 * Subclasses CourseBlockDao and forwards each read to the wrapped _dao, returning its Flow,
 * PagingSource or suspend result unchanged. No method here assigns keys or stamps times.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.lib.db.composites.CourseBlockAndAssignment
import com.mineza.lib.db.composites.CourseBlockAndContent
import com.mineza.lib.db.composites.CourseBlockAndDisplayDetails
import com.mineza.lib.db.composites.CourseBlockAndEditEntities
import com.mineza.lib.db.composites.CourseBlockAndPicture
import com.mineza.lib.db.entities.CourseBlock
import kotlinx.coroutines.flow.Flow

/**
 * CourseBlockDao has only reads, which pass straight through.
 */
class CourseBlockDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CourseBlockDao,
) : CourseBlockDao() {

    /**
     * Returns the wrapped Flow directly, so each emission is the Room query's result.
     */
    override fun findByUidAsyncAsFlow(uid: Long): Flow<CourseBlock?> = _dao.findByUidAsyncAsFlow(uid)

    override fun findByUidWithPictureAsFlow(uid: Long): Flow<CourseBlockAndPicture?> =
        _dao.findByUidWithPictureAsFlow(uid)

    override suspend fun findAllCourseBlockByClazzUidAsync(
        clazzUid: Long, includeInactive: Boolean,
    ): List<CourseBlockAndEditEntities> = _dao.findAllCourseBlockByClazzUidAsync(clazzUid, includeInactive)

    /**
     * Arguments are passed in declaration order. includeInactive and includeHidden are positional
     * Booleans, so swapping them would silently change the filter.
     */
    override fun findAllCourseBlockByClazzUidAsFlow(
        clazzUid: Long, includeInactive: Boolean, includeHidden: Boolean, hideUntilFilterTime: Long,
        accountPersonUid: Long,
    ): Flow<List<CourseBlockAndDisplayDetails>> = _dao.findAllCourseBlockByClazzUidAsFlow(
        clazzUid, includeInactive, includeHidden, hideUntilFilterTime, accountPersonUid)

    /**
     * Here collapseList is the second argument, after clazzUid; the flow variant has no such list.
     */
    override fun findAllCourseBlockByClazzUidAsPagingSource(
        clazzUid: Long, collapseList: List<Long>, includeInactive: Boolean, includeHidden: Boolean,
        hideUntilFilterTime: Long, accountPersonUid: Long,
    ): PagingSource<Int, CourseBlockAndDisplayDetails> = _dao.findAllCourseBlockByClazzUidAsPagingSource(
        clazzUid, collapseList, includeInactive, includeHidden, hideUntilFilterTime, accountPersonUid)

    override fun findByUidAsFlow(courseBlockUid: Long): Flow<CourseBlock?> = _dao.findByUidAsFlow(courseBlockUid)

    override suspend fun findCourseBlockByDiscussionPostUid(postUid: Long): CourseBlock? =
        _dao.findCourseBlockByDiscussionPostUid(postUid)

    override fun findCourseBlockByAssignmentUid(assignmentUid: Long): Flow<CourseBlockAndAssignment?> =
        _dao.findCourseBlockByAssignmentUid(assignmentUid)

    /**
     * The permission filter lives in the wrapped query, so this forwarding call does not change
     * which blocks are found.
     */
    override suspend fun findBySourcedId(sourcedId: String, accountPersonUid: Long): CourseBlock? =
        _dao.findBySourcedId(sourcedId, accountPersonUid)

    override fun findByClazzUidAsFlow(clazzUid: Long): Flow<List<CourseBlockAndContent>> =
        _dao.findByClazzUidAsFlow(clazzUid)
}
