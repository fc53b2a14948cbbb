/*
 * Exercises the course enrolment queries on an in-memory database. It is seeded with three people
 * and their actors, one course, a leaving reason, a role permission grant and three enrolments.
 * row writes raw rows through SQLite, so tables can be seeded without building every entity.
 * enrolment builds an enrolment in course 10, joined at 0 and never left unless told otherwise.
 * Tests check membership at given times, name filters and sort orders, and which enrolments a
 * viewer's grants reveal.
 */
package com.mineza.core.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.composites.PersonAndClazzMemberListDetails
import com.mineza.lib.db.entities.ClazzEnrolment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Inserts a row; NOT NULL columns not given are 0. */
private fun UmAppDatabase.row(table: String, vararg values: Pair<String, Any>) {
    val sqlDb = openHelper.writableDatabase
    val cv = ContentValues()
    sqlDb.query("PRAGMA table_info($table)").use { while (it.moveToNext()) if (it.getInt(3) == 1) cv.put(it.getString(1), 0) }
    // Values are stored as strings, and SQLite's column affinity turns numeric text back into
    // numbers.
    values.forEach { (k, v) -> cv.put(k, v.toString()) }
    // A conflicting key aborts the insert.
    sqlDb.insert(table, SQLiteDatabase.CONFLICT_ABORT, cv)
}

@RunWith(RobolectricTestRunner::class)
class ClazzEnrolmentDaoTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.clazzEnrolmentDao()

    /**
     * Left at Long.MAX_VALUE means the enrolment counts as still enrolled at any later time.
     */
    private fun enrolment(uid: Long, personUid: Long, role: Int, joined: Long = 0, left: Long = Long.MAX_VALUE) =
        ClazzEnrolment().apply {
            clazzEnrolmentUid = uid; clazzEnrolmentPersonUid = personUid; clazzEnrolmentClazzUid = 10
            clazzEnrolmentRole = role; clazzEnrolmentDateJoined = joined; clazzEnrolmentDateLeft = left
        }

    init {
        // Each person gets an actor whose uid is 100 times the person's uid, so person 3's actor
        // is 300, as the last assertion expects.
        listOf(1L to "Ann", 2L to "Bob", 3L to "Cat").forEach { (uid, name) ->
            db.row("Person", "personUid" to uid, "firstNames" to name, "lastName" to "Lee", "active" to 1)
            db.row("ActorEntity", "actorUid" to uid * 100, "actorPersonUid" to uid)
        }
        db.row("Clazz", "clazzUid" to 10, "clazzName" to "Maths", "clazzTimeZone" to "Europe/Paris")
        db.row("LeavingReason", "leavingReasonUid" to 2, "leavingReasonTitle" to "medical")
        // Teachers (role 1001) may view members (64) and learning records (128)
        db.row("CoursePermission", "cpUid" to 1, "cpClazzUid" to 10, "cpToEnrolmentRole" to 1001,
            "cpPermissionsFlag" to 192)
        // Person 1 has role 1001, which the grant above covers. Persons 2 and 3 have role 1000
        // from time 100, and person 3 left at 500 with leaving reason 2.
        dao.insertList(listOf(enrolment(1, 1, 1001), enrolment(2, 2, 1000, joined = 100),
            enrolment(3, 3, 1000, joined = 100, left = 500).apply { clazzEnrolmentLeavingReasonUid = 2 }))
    }

    @After
    fun close() = db.close()

    /**
     * Loads one refresh page of up to 50 rows, which is enough to hold every seeded row.
     */
    private fun <T : Any> PagingSource<Int, T>.rows() = runBlocking {
        (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data
    }

    @Test
    fun givenEnrolments_whenUpdatedAndRead_thenChangesAndJoinedRowsReturned() = runBlocking {
        // insertAsync returns the row id, which here is the given uid 4.
        assertEquals(4L, dao.insertAsync(enrolment(4, 2, 1000)))
        dao.updateDateLeftByUid(4, endDate = 700, updateTime = 5)
        // Exactly one row changes. The role update returns 0 because no enrolment matches old role
        // 1003.
        assertEquals(1, dao.updateClazzEnrolmentActiveForClazzEnrolment(4, enrolled = false, timeChanged = 6))
        assertEquals(0, dao.updateClazzEnrolmentRole(2, 10, newRole = 1001, oldRole = 1003, updateTime = 7))
        dao.updateClazzEnrolmentInviteUid(clazzEnrolmentInviteUid = 9, clazzEnrolmentUid = 4, updateTime = 8)
        // The last-changed time is 8, taken from the last update applied, not from the earlier
        // ones.
        val updated = dao.findByUidLive(4).first()!!
        assertEquals(listOf(700L, false, 8L), listOf(updated.clazzEnrolmentDateLeft, updated.clazzEnrolmentActive,
            updated.clazzEnrolmentLct))
        assertEquals(4L, dao.findClazzEnrolmentEntityForClazzEnrolmentInviteUid(9)?.clazzEnrolmentUid)
        // Enrolment 4, which was ended and deactivated above, is not listed, so only enrolment 2
        // remains.
        assertEquals(listOf(2L), dao.findAllClazzesByPersonWithClazzAsListAsync(2).map { it.clazzEnrolmentUid })
        assertEquals("Maths", dao.findAllClazzesByPersonWithClazzAsListAsync(2).single().clazz?.clazzName)
        val left = dao.findEnrolmentWithLeavingReason(3)!!
        assertEquals(listOf("medical", "Europe/Paris"), listOf(left.leavingReason?.leavingReasonTitle, left.timeZone))
        assertEquals(listOf("Maths", "Bob"), dao.getClazzNameAndPersonName(2, 10).let { listOf(it.clazzName, it.firstNames) })
        // The other person's enrolments in the account person's courses count for viewing them
        assertEquals(listOf(1L, 2L, 4L), dao.findClazzEnrolmentEntitiesForPersonViewPermissionCheck(1, 2)
            .map { it.clazzEnrolmentUid }.sorted())
    }

    @Test
    fun givenMemberWhoLeft_whenQueriedAtTimes_thenOnlyEnrolledAtThatTimeReturned() = runBlocking {
        // At time 300 both role 1000 members are enrolled. At 600, person 3 has left, since that
        // person left at 500.
        assertEquals(listOf("Bob", "Cat"), dao.getAllClazzEnrolledAtTimeAsync(10, 300, 1000, 0).map { it.person?.firstNames })
        assertEquals(listOf("Bob"), dao.getAllClazzEnrolledAtTimeAsync(10, 600, 1000, 0).map { it.person?.firstNames })
        // With role 0 at time 50 only enrolment 1 is returned, because the other two joined at
        // 100.
        assertEquals(listOf(1L), dao.getAllClazzEnrolledAtTimeAsync(10, 50, 0, 0).map { it.clazzEnrolmentUid })
        assertEquals(listOf(2L), dao.getAllClazzEnrolledAtTimeAsync(10, 300, 0, 2).map { it.clazzEnrolmentUid })
        // Person 3 has one enrolment at time 300 and none at 600, after leaving at 500.
        assertEquals(1, dao.getAllEnrolmentsAtTimeByClazzAndPerson(10, 3, 300).size)
        assertEquals(0, dao.getAllEnrolmentsAtTimeByClazzAndPerson(10, 3, 600).size)
    }

    @Test
    fun givenRoleGrant_whenMembersListed_thenGranteeSeesAllAndOthersOnlyThemselves() = runBlocking {
        val names = { rows: List<PersonAndClazzMemberListDetails> -> rows.map { it.person?.firstNames } }
        // Viewer 1 holds the members permission through role 1001 and sees both role 1000 members.
        // A name pattern of "B%" narrows the list to one member.
        assertEquals(listOf("Bob", "Cat"), names(dao.findByClazzUidAndRole(10, 1000, 1, null, 0, 1, 600, 64).rows()))
        assertEquals(listOf("Bob"), names(dao.findByClazzUidAndRole(10, 1000, 1, "B%", 0, 1, 600, 64).rows()))
        assertEquals(listOf("Bob"), names(dao.findByClazzUidAndRole(10, 1000, 1, null, 1, 1, 600, 64).rows()))
        // Sort order 2 lists first names descending.
        assertEquals(listOf("Cat", "Bob"), names(dao.findByClazzUidAndRoleForGradebook(10, 1000, 2, "%", 0, 1, 600).rows()))
        // Viewer 2 has no grant and sees only itself.
        assertEquals(listOf("Bob"), names(dao.findByClazzUidAndRole(10, 1000, 1, null, 0, 2, 600, 64).rows()))
        // Through the permission check, person 2 sees only its own enrolment, while person 1 sees
        // all three.
        assertEquals(listOf(2L), dao.findEnrolmentsAndPersonByClazzUidWithPermissionCheck(10, 2).map { it.enrolment?.clazzEnrolmentUid })
        assertEquals(3, dao.findEnrolmentsAndPersonByClazzUidWithPermissionCheck(10, 1).size)
        assertEquals(listOf(2L), dao.findEnrolmentsByClazzUidAndRole(10, 2, 1000, 64).map { it.clazzEnrolmentUid })
        assertEquals(0, dao.findAllClazzesByPersonWithClazz(2, 3).first().size)
        assertEquals("Maths", dao.findAllClazzesByPersonWithClazz(1, 3).first().single().clazz?.clazzName)
        // A grant to the person, not the role, counts too; a deleted grant does not
        db.row("CoursePermission", "cpUid" to 2, "cpClazzUid" to 10, "cpToPersonUid" to 2, "cpPermissionsFlag" to 64)
        db.row("CoursePermission", "cpUid" to 3, "cpClazzUid" to 10, "cpToPersonUid" to 3, "cpPermissionsFlag" to 64,
            "cpIsDeleted" to 1)
        // Person 2's own grant now lets it see enrolment 3 as well. Person 3's grant is deleted,
        // so person 3 still sees only itself.
        assertEquals(listOf(2L, 3L), dao.findEnrolmentsByClazzUidAndRole(10, 2, 1000, 64).map { it.clazzEnrolmentUid })
        assertEquals(listOf(3L), dao.findEnrolmentsByClazzUidAndRole(10, 3, 1000, 64).map { it.clazzEnrolmentUid })
        // One gradebook page (first names descending, one row): Cat's enrolment and actor
        assertEquals(listOf(3L), dao.findEnrolmentsByClazzUidAndRolePaged(10, 1000, 2, null, 0, 1, 600, 128, 1, 0)
            .map { it.clazzEnrolmentUid })
        assertEquals(listOf(300L), dao.findActorEntitiesForGradebook(10, 1000, 2, null, 0, 1, 600, 1, 0).map { it.actorUid })
    }
}
