/*
 * Room DAO that reads one person's SystemPermission rows and answers permission checks by testing
 * bits of spPermissionsFlag. Most checks share ACCOUNT_PERSON_ROWS, which drops deleted rows.
 * Checks come as suspend calls or as Flows that Room re-runs when the tables change.
 */
package com.mineza.core.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mineza.lib.db.composites.EditAndViewPermission
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.entities.SystemPermission
import kotlinx.coroutines.flow.Flow

/** A person holds a system permission when a non-deleted SystemPermission row for them (spToPersonUid) has its bit in spPermissionsFlag. */
@Dao
abstract class SystemPermissionDao {

    /**
     * With includeDeleted true, every row of the person is returned; otherwise only rows whose
     * spIsDeleted compares as 0.
     */
    @Query("""
        SELECT SystemPermission.*
          FROM SystemPermission
         WHERE spToPersonUid = :accountPersonUid
           AND (:includeDeleted OR CAST(spIsDeleted AS INTEGER) = 0)
    """)
    abstract suspend fun findAllByPersonUid(accountPersonUid: Long, includeDeleted: Boolean): List<SystemPermission>

    /**
     * No deleted filter here, so deleted rows come back as well.
     */
    @Query("SELECT SystemPermission.* FROM SystemPermission WHERE spToPersonUid = :accountPersonUid")
    abstract suspend fun findAllByPersonUidEntities(accountPersonUid: Long): List<SystemPermission>

    /**
     * Only one row is returned, even when the person has several.
     */
    @Query("SELECT SystemPermission.* $ACCOUNT_PERSON_ROWS LIMIT 1")
    abstract fun findByPersonUidAsFlow(accountPersonUid: Long): Flow<SystemPermission>

    /**
     * Null when the person has no non-deleted row.
     */
    @Query("SELECT SystemPermission.* $ACCOUNT_PERSON_ROWS LIMIT 1")
    abstract suspend fun findByPersonUid(accountPersonUid: Long): SystemPermission?

    @Query("SELECT EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & :permission) > 0)")
    abstract suspend fun personHasSystemPermission(accountPersonUid: Long, permission: Long): Boolean

    /**
     * Any single bit of permission is enough: flag 2 with permission 3 gives 2 & 3 = 2, so the
     * result is true; a permission of 0 always gives false.
     */
    @Query("SELECT EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & :permission) > 0)")
    abstract fun personHasSystemPermissionAsFlow(accountPersonUid: Long, permission: Long): Flow<Boolean>

    /**
     * Each column is its own EXISTS and the SELECT has no FROM, so the query yields exactly one
     * row holding both answers.
     */
    @Query("""
        SELECT EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & :firstPermission) > 0) AS firstPermission,
               EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & :secondPermission) > 0) AS secondPermission
    """)
    abstract fun personHasSystemPermissionPairAsFlow(
        accountPersonUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): Flow<PermissionPair?>

    /**
     * Same SQL as the Flow form, read once.
     */
    @Query("""
        SELECT EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & :firstPermission) > 0) AS firstPermission,
               EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & :secondPermission) > 0) AS secondPermission
    """)
    abstract suspend fun personHasSystemPermissionPair(
        accountPersonUid: Long,
        firstPermission: Long,
        secondPermission: Long,
    ): PermissionPair?

    /** Anyone may edit and view themselves; viewing others also comes from viewing the members of a course they are in. */
    @Query("""
        SELECT (:accountPersonUid = :otherPersonUid
                OR EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & $PERMISSION_PERSON_EDIT) > 0)
               ) AS hasEditPermission,
               (:accountPersonUid = :otherPersonUid
                OR EXISTS(SELECT 1 $ACCOUNT_PERSON_ROWS AND (spPermissionsFlag & $PERMISSION_PERSON_VIEW) > 0)
                OR EXISTS(SELECT 1
                            FROM ClazzEnrolment OtherEnrolment
                                 JOIN CoursePermission
                                      ON CoursePermission.cpClazzUid = OtherEnrolment.clazzEnrolmentClazzUid
                           WHERE OtherEnrolment.clazzEnrolmentPersonUid = :otherPersonUid
                             AND CAST(OtherEnrolment.clazzEnrolmentActive AS INTEGER) = 1
                             AND (CoursePermission.cpPermissionsFlag & ${CoursePermissionDao.PERMISSION_VIEW_MEMBERS}) > 0
                             AND ${CoursePermissionDao.GRANTED_TO_ACCOUNT_PERSON})
               ) AS hasViewPermission
    """)
    /**
     * Edit is granted for the same person or the PERMISSION_PERSON_EDIT bit. View is granted for
     * the same person, the PERMISSION_PERSON_VIEW bit, or an active enrolment of the other person
     * in a course whose CoursePermission has the view-members bit and meets
     * GRANTED_TO_ACCOUNT_PERSON. Example: other person 9 is actively enrolled in course 7 and such
     * a row exists, so view is true and edit stays false unless bit 2 is set.
     */
    abstract fun personHasEditAndViewPermissionForPersonAsFlow(accountPersonUid: Long, otherPersonUid: Long): Flow<EditAndViewPermission>

    /**
     * REPLACE overwrites the row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertAsync(systemPermissions: SystemPermission)

    companion object {
        // These are distinct single bits, so one flag can hold both: 3 means view and edit.
        const val PERMISSION_PERSON_VIEW = 1L

        const val PERMISSION_PERSON_EDIT = 2L

        // Starts at FROM and ends inside the WHERE clause, so users append conditions with AND;
        // every query that uses it must bind :accountPersonUid.
        const val ACCOUNT_PERSON_ROWS = """
              FROM SystemPermission
             WHERE spToPersonUid = :accountPersonUid
               AND CAST(spIsDeleted AS INTEGER) = 0"""
    }
}
