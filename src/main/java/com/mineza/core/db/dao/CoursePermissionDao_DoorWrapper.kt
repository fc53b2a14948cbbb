/*
 * Wraps the generated CoursePermissionDao and forwards each call to _dao with unchanged arguments
 * and results. upsertAsync alone changes data before forwarding: it gives a new row a key from the
 * root database's primary key manager and stamps cpLastModified with the current time. setDeleted
 * forwards the caller's updateTime without stamping.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.RoomDatabase
import com.mineza.door.ext.doorPrimaryKeyManager
import com.mineza.door.ext.rootDatabase
import com.mineza.door.util.systemTimeInMillis
import com.mineza.lib.db.composites.AssignmentPermissionAndActiveUserSubmitterUid
import com.mineza.lib.db.composites.CoursePermissionAndEnrolment
import com.mineza.lib.db.composites.CoursePermissionAndListDetail
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.composites.PermissionTriple
import com.mineza.lib.db.entities.CoursePermission
import kotlinx.coroutines.flow.Flow

class CoursePermissionDao_DoorWrapper(
    private val _db: RoomDatabase,
    private val _dao: CoursePermissionDao,
) : CoursePermissionDao() {

    override fun findByClazzUidAsPagingSource(clazzUid: Long, includeDeleted: Boolean):
        PagingSource<Int, CoursePermissionAndListDetail> = _dao.findByClazzUidAsPagingSource(clazzUid, includeDeleted)

    override suspend fun findByUidAndClazzUid(uid: Long, clazzUid: Long): CoursePermission? =
        _dao.findByUidAndClazzUid(uid, clazzUid)

    override fun findByUidAndClazzUidAsFlow(uid: Long, clazzUid: Long): Flow<CoursePermission?> =
        _dao.findByUidAndClazzUidAsFlow(uid, clazzUid)

    /**
     * Mutates the caller's object, so after the call it carries the assigned cpUid and the new
     * cpLastModified.
     */
    override suspend fun upsertAsync(coursePermission: CoursePermission) {
        val _pkManager = _db.rootDatabase.doorPrimaryKeyManager
        // A cpUid of 0 marks a new row; a nonzero cpUid is kept, so the REPLACE insert overwrites
        // the existing row with that key.
        if (coursePermission.cpUid == 0L) {
            coursePermission.cpUid = _pkManager.nextIdAsync(10012)
        }
        // Stamped on every upsert, new or existing, overwriting any value the caller set.
        coursePermission.cpLastModified = systemTimeInMillis()
        // Forwarded only after both fields are set, so the stored row carries them.
        _dao.upsertAsync(coursePermission)
    }

    /**
     * No stamping here: the stored cpLastModified is exactly the updateTime given.
     */
    override suspend fun setDeleted(cpUid: Long, isDeleted: Boolean, updateTime: Long) =
        _dao.setDeleted(cpUid, isDeleted, updateTime)

    /**
     * Like the remaining reads, forwarded to _dao with the same arguments; the permission logic is
     * all in the DAO's SQL.
     */
    override suspend fun personHasPermissionWithClazzByEnrolmentUidEntities2(accountPersonUid: Long,
        clazzEnrolmentUid: Long): List<CoursePermissionAndEnrolment> =
        _dao.personHasPermissionWithClazzByEnrolmentUidEntities2(accountPersonUid, clazzEnrolmentUid)

    override suspend fun userHasEnrolmentEditPermission(accountPersonUid: Long, clazzEnrolmentUid: Long): Boolean =
        _dao.userHasEnrolmentEditPermission(accountPersonUid, clazzEnrolmentUid)

    override suspend fun personHasPermissionWithClazzEntities2(accountPersonUid: Long, clazzUid: Long):
        List<CoursePermissionAndEnrolment> = _dao.personHasPermissionWithClazzEntities2(accountPersonUid, clazzUid)

    /**
     * Returns the DAO's Flow as is, so its emissions are those of the underlying query.
     */
    override fun personHasPermissionWithClazzAsFlow2(accountPersonUid: Long, clazzUid: Long, permission: Long):
        Flow<Boolean> = _dao.personHasPermissionWithClazzAsFlow2(accountPersonUid, clazzUid, permission)

    override fun personHasPermissionWithClazzPairAsFlow(accountPersonUid: Long, clazzUid: Long, firstPermission: Long,
        secondPermission: Long): Flow<PermissionPair?> =
        _dao.personHasPermissionWithClazzPairAsFlow(accountPersonUid, clazzUid, firstPermission, secondPermission)

    override suspend fun personHasPermissionWithClazzPairAsync(accountPersonUid: Long, clazzUid: Long,
        firstPermission: Long, secondPermission: Long): PermissionPair? =
        _dao.personHasPermissionWithClazzPairAsync(accountPersonUid, clazzUid, firstPermission, secondPermission)

    override fun personHasPermissionWithClazzTripleAsFlow(accountPersonUid: Long, clazzUid: Long, firstPermission: Long,
        secondPermission: Long, thirdPermission: Long): Flow<PermissionTriple?> =
        _dao.personHasPermissionWithClazzTripleAsFlow(accountPersonUid, clazzUid, firstPermission, secondPermission,
            thirdPermission)

    override suspend fun personHasPermissionWithClazzAsync2(accountPersonUid: Long, clazzUid: Long, permission: Long):
        Boolean = _dao.personHasPermissionWithClazzAsync2(accountPersonUid, clazzUid, permission)

    /**
     * Passed through, so deleted rows reach the caller unfiltered, just as the query returns them.
     */
    override suspend fun findApplicableCoursePermissionEntitiesForAccountPerson(accountPersonUid: Long):
        List<CoursePermission> = _dao.findApplicableCoursePermissionEntitiesForAccountPerson(accountPersonUid)

    override fun userPermissionsForAssignmentSubmitterUid(accountPersonUid: Long, assignmentUid: Long, clazzUid: Long,
        submitterUid: Long): Flow<AssignmentPermissionAndActiveUserSubmitterUid> =
        _dao.userPermissionsForAssignmentSubmitterUid(accountPersonUid, assignmentUid, clazzUid, submitterUid)
}
