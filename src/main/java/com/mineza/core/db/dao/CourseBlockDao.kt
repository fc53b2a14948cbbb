/*
 * Declares Room reads of CourseBlock rows, alone or joined with their pictures, content entries,
 * languages and assignments. BLOCKS_FOR_VIEW_SQL is the shared base of the flow and paging
 * listings. Both add ORDER BY cbIndex, and the paging listing first appends a collapse filter.
 * Only the view listings and findBySourcedId require the course to pass the permission subquery
 * built from PERMITTED_CLAZZ_UIDS_SQL and PERMISSION_COURSE_VIEW; the other reads apply no
 * permission filter.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Query
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.PERMISSION_COURSE_VIEW
import com.mineza.core.db.dao.ClazzAssignmentDao.Companion.PERMITTED_CLAZZ_UIDS_SQL
import com.mineza.lib.db.composites.CourseBlockAndAssignment
import com.mineza.lib.db.composites.CourseBlockAndContent
import com.mineza.lib.db.composites.CourseBlockAndDisplayDetails
import com.mineza.lib.db.composites.CourseBlockAndEditEntities
import com.mineza.lib.db.composites.CourseBlockAndPicture
import com.mineza.lib.db.entities.CourseBlock
import kotlinx.coroutines.flow.Flow

/** A course's blocks with pictures and content entries, filtered by the active, hidden and hide-until flags. */
private const val BLOCKS_FOR_VIEW_SQL = """
    SELECT CourseBlock.*, CourseBlockPicture.*, ContentEntry.*, ContentEntryPicture2.*
      FROM CourseBlock
           LEFT JOIN CourseBlockPicture ON cbpUid = cbUid
           LEFT JOIN ContentEntry ON cbType = ${CourseBlock.TYPE_CONTENT} AND contentEntryUid = cbEntityUid
           LEFT JOIN ContentEntryPicture2 ON cepUid = contentEntryUid
     WHERE cbClazzUid = :clazzUid
       AND (:includeInactive OR cbActive)
       AND (:includeHidden OR NOT cbHidden)
       AND cbHideUntilDate <= :hideUntilFilterTime
       AND :clazzUid IN ($PERMITTED_CLAZZ_UIDS_SQL $PERMISSION_COURSE_VIEW)"""

@Dao
abstract class CourseBlockDao {

    /**
     * Runs the same query as findByUidAsFlow below. Both emit null while no block has the uid.
     */
    @Query("SELECT * FROM CourseBlock WHERE cbUid = :uid")
    abstract fun findByUidAsyncAsFlow(uid: Long): Flow<CourseBlock?>

    /**
     * A block without a picture row still emits, with the picture part null.
     */
    @Query("""
        SELECT CourseBlock.*, CourseBlockPicture.*
          FROM CourseBlock LEFT JOIN CourseBlockPicture ON cbpUid = cbUid
         WHERE cbUid = :uid
    """)
    abstract fun findByUidWithPictureAsFlow(uid: Long): Flow<CourseBlockAndPicture?>

    /**
     * Includes hidden blocks and ignores hide-until dates. cbType decides whether a block joins a
     * content entry (with its primary language) or an assignment, so the other side is null.
     */
    @Query("""
        SELECT CourseBlock.*, CourseBlockPicture.*, ContentEntry.*, Language.*, ClazzAssignment.*
          FROM CourseBlock
               LEFT JOIN CourseBlockPicture ON cbpUid = cbUid
               LEFT JOIN ContentEntry ON cbType = ${CourseBlock.TYPE_CONTENT} AND contentEntryUid = cbEntityUid
               LEFT JOIN Language ON langUid = ContentEntry.primaryLanguageUid
               LEFT JOIN ClazzAssignment ON cbType = ${CourseBlock.TYPE_ASSIGNMENT} AND caUid = cbEntityUid
         WHERE cbClazzUid = :clazzUid AND (:includeInactive OR cbActive)
         ORDER BY cbIndex
    """)
    abstract suspend fun findAllCourseBlockByClazzUidAsync(
        clazzUid: Long, includeInactive: Boolean,
    ): List<CourseBlockAndEditEntities>

    /**
     * A block passes when it is active or includeInactive is true, when it is not hidden or
     * includeHidden is true, and when its cbHideUntilDate is at most hideUntilFilterTime. For
     * example, with filter time 1000 a block hidden until 1000 shows and a block hidden until 1001
     * does not. The permission condition does not depend on the row, so a course that fails it
     * gives an empty list.
     */
    @Query("$BLOCKS_FOR_VIEW_SQL ORDER BY cbIndex")
    abstract fun findAllCourseBlockByClazzUidAsFlow(
        clazzUid: Long, includeInactive: Boolean, includeHidden: Boolean, hideUntilFilterTime: Long,
        accountPersonUid: Long,
    ): Flow<List<CourseBlockAndDisplayDetails>>

    /** As the flow, leaving out the blocks inside the modules of collapseList. */
    @Query("$BLOCKS_FOR_VIEW_SQL AND cbModuleParentBlockUid NOT IN (:collapseList) ORDER BY cbIndex")
    abstract fun findAllCourseBlockByClazzUidAsPagingSource(
        clazzUid: Long, collapseList: List<Long>, includeInactive: Boolean, includeHidden: Boolean,
        hideUntilFilterTime: Long, accountPersonUid: Long,
    ): PagingSource<Int, CourseBlockAndDisplayDetails>

    @Query("SELECT * FROM CourseBlock WHERE cbUid = :courseBlockUid")
    abstract fun findByUidAsFlow(courseBlockUid: Long): Flow<CourseBlock?>

    /**
     * Uses an inner join, so the result is null when the post does not exist or its course block
     * row is missing.
     */
    @Query("""
        SELECT CourseBlock.*
          FROM DiscussionPost JOIN CourseBlock ON cbUid = discussionPostCourseBlockUid
         WHERE discussionPostUid = :postUid
    """)
    abstract suspend fun findCourseBlockByDiscussionPostUid(postUid: Long): CourseBlock?

    @Query("""
        SELECT CourseBlock.*, ClazzAssignment.*
          FROM ClazzAssignment
               LEFT JOIN CourseBlock ON cbType = ${CourseBlock.TYPE_ASSIGNMENT} AND cbEntityUid = caUid
         WHERE caUid = :assignmentUid
    """)
    /**
     * Starts from the assignment, so an assignment without a block still emits, with the block
     * part null. An unknown assignment emits null.
     */
    abstract fun findCourseBlockByAssignmentUid(assignmentUid: Long): Flow<CourseBlockAndAssignment?>

    @Query("""
        SELECT CourseBlock.*
          FROM CourseBlock
         WHERE cbSourcedId = :sourcedId
           AND cbClazzUid IN ($PERMITTED_CLAZZ_UIDS_SQL $PERMISSION_COURSE_VIEW)
    """)
    /**
     * Looks up a block by sourcedId only within courses that pass the permission subquery.
     */
    abstract suspend fun findBySourcedId(sourcedId: String, accountPersonUid: Long): CourseBlock?

    @Query("""
        SELECT CourseBlock.*, CourseBlockPicture.*, ContentEntry.*, ContentEntryPicture2.*
          FROM CourseBlock
               LEFT JOIN CourseBlockPicture ON cbpUid = cbUid
               LEFT JOIN ContentEntry ON cbType = ${CourseBlock.TYPE_CONTENT} AND contentEntryUid = cbEntityUid
               LEFT JOIN ContentEntryPicture2 ON cepUid = contentEntryUid
         WHERE cbClazzUid = :clazzUid AND cbActive
         ORDER BY cbIndex
    """)
    /**
     * Returns active blocks only, with no hidden, hide-until or permission filter.
     */
    abstract fun findByClazzUidAsFlow(clazzUid: Long): Flow<List<CourseBlockAndContent>>

}
