/*
 * Runs the statement, permission, gradebook, statement-JSON and session queries against a small
 * course seeded in a fresh in-memory database. Tables whose DAOs lack an insert are filled by
 * reflection. A shared fixture adds two students, a teacher, statements and actors, and each query
 * test checks which statement ids come back.
 */
package com.mineza.core.db.dao.xapi

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StatementEntity
import com.mineza.lib.db.entities.xapi.StatementEntityJson
import com.mineza.lib.db.entities.xapi.XapiSessionEntity
import java.lang.reflect.Modifier
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XapiStatementDaosTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /** Inserts rows of tables whose DAOs have no insert, column by field. */
    private fun insert(vararg rows: Any) = rows.forEach { row ->
        db.openHelper.writableDatabase.insert(row.javaClass.simpleName, SQLiteDatabase.CONFLICT_NONE, ContentValues().apply {
            // The table name is the class's simple name and the columns are its non-static field
            // names. So only Boolean, numeric, String or null fields can be stored, and numbers
            // are widened to Long.
            row.javaClass.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }.forEach { f ->
                f.isAccessible = true
                when (val v = f.get(row)) {
                    is Boolean -> put(f.name, v)
                    is Number -> put(f.name, v.toLong())
                    else -> put(f.name, v as String?)
                }
            }
        })
    }

    /**
     * The enrolment uid equals the person uid and the class is always 1. The date left defaults to
     * Long.MAX_VALUE unless given.
     */
    private fun enrol(person: Long, role: Int, left: Long = Long.MAX_VALUE) = ClazzEnrolment().apply {
        clazzEnrolmentUid = person; clazzEnrolmentPersonUid = person; clazzEnrolmentClazzUid = 1; clazzEnrolmentRole = role; clazzEnrolmentDateLeft = left
    }

    /** Students Ann (10, actor 100) and Bob (11, actor 101, left at 50, member of group actor 200); teacher 20. */
    private fun course() = runBlocking {
        // Of the five statements, only 1 (Ann), 2 (Bob) and 5 (group actor 200) have 1 and true as
        // their last two arguments, and only these come back as status rows below. Statement 3
        // differs by false and statement 4 by 2.
        insert(Person(10, firstNames = "Ann", lastName = "Zed"), Person(11, firstNames = "Bob", lastName = "Young"), Person(20),
            enrol(10, 1000), enrol(11, 1000, left = 50), enrol(20, 1001),
            StatementEntity(1, 1, 100, 1, true), StatementEntity(1, 2, 101, 1, true), StatementEntity(1, 3, 100, 1, false),
            StatementEntity(1, 4, 100, 2, true), StatementEntity(1, 5, 200, 1, true))
        // Actors 100 and 101 point at Ann and Bob. Group actor 200 has no person.
        db.actorDao().insertOrIgnoreListAsync(listOf(ActorEntity(100, 10), ActorEntity(101, 11), ActorEntity(200)))
        // Makes Bob's actor 101 a member of group 200, which is how statement 5 reaches him.
        db.groupMemberActorJoinDao().insertOrIgnoreListAsync(listOf(GroupMemberActorJoin(200, 101)))
    }

    @Test
    fun statusStatementsOfStudents() = runBlocking {
        course()
        val dao = db.statementDao()
        val rows = dao.findStatusForStudentsInClazzByUidList(1, listOf(10, 11), true)
        assertEquals(setOf(1L, 2L, 5L), rows.map { it.statementEntity?.statementIdLo }.toSet())
        // Only the group statement 5 comes back with a join row, and its actor is the member 101,
        // not the group.
        assertEquals(101L, rows.single { it.groupMemberActorJoin != null }.actorEntity?.actorUid)
        // For Bob alone, the result is his own statement 2 plus the group statement 5.
        assertEquals(setOf(2L, 5L), dao.findStatusStatementsForStudentByClazzUid(1, 11).map { it.statementIdLo }.toSet())
    }

    @Test
    fun othersStatusNeedsTheCoursePermission() = runBlocking {
        course()
        val dao = db.statementDao()
        // For the teacher role 1001, flag 64 alone grants nothing, and the row with flag 128 is
        // deleted, so it does not count.
        insert(CoursePermission(1, cpClazzUid = 1, cpToEnrolmentRole = 1001, cpPermissionsFlag = 64),
            CoursePermission(2, cpClazzUid = 1, cpToEnrolmentRole = 1001, cpPermissionsFlag = 128, cpIsDeleted = true))
        assertEquals(emptyList<Any>(), dao.findStatusForStudentsInClazzAsFlow(1, listOf(10, 11), 20).first())
        assertEquals(emptyList<Any>(), dao.findActorEntitiesForStudentInClazzByUidList(1, listOf(10, 11), 20))
        // Ann, as student 10, sees only her own statement 1 without any permission row.
        assertEquals(listOf(1L), dao.findStatusForStudentsInClazzAsFlow(1, listOf(10, 11), 10).first().map { it.statementEntity?.statementIdLo })

        // 192 is 128 plus 64, so a live row now carries both bits and the teacher sees all three
        // status statements.
        insert(CoursePermission(3, cpClazzUid = 1, cpToEnrolmentRole = 1001, cpPermissionsFlag = 192))
        assertEquals(3, dao.findStatusForStudentsInClazzAsFlow(1, listOf(10, 11), 20).first().size)
        // Only student actors come back. Group actor 200 is left out.
        assertEquals(setOf(100L, 101L), dao.findActorEntitiesForStudentInClazzByUidList(1, listOf(10, 11), 20).map { it.actorUid }.toSet())
    }

    @Test
    fun gradebookPageOfStudents() = runBlocking {
        course()
        // Only sort, search and filter vary between calls. The other arguments stay fixed,
        // including 20, the teacher.
        suspend fun page(sort: Int, search: String?, filter: Int) =
            db.statementDao().findStatusForStudentsInClazzStatements(1, 1000, sort, search, filter, 20, 100, 1, 0, true)
                .map { it.statementEntity?.statementIdLo }.toSet()
        // With no course permission yet, the teacher gets an empty page.
        assertEquals(emptySet<Long>(), page(1, null, 0))
        insert(CoursePermission(cpClazzUid = 1, cpToPersonUid = 20, cpPermissionsFlag = 128))
        // The page holds one student's statements. Sort 1 gives Ann's 1, while sort 2 gives Bob's
        // 2 and the group's 5.
        assertEquals(setOf(1L), page(1, null, 0))
        assertEquals(setOf(2L, 5L), page(2, null, 0))
        // The search pattern keeps only Bob, so even sort 1 yields his statements.
        assertEquals(setOf(2L, 5L), page(1, "%Bob%", 0))
        // Filter 1 leaves Bob out, so with sort 2 Ann's statement 1 fills the page.
        assertEquals(setOf(1L), page(2, null, 1))
    }

    @Test
    fun statementJsonAndSessions() = runBlocking {
        val json = db.statementEntityJsonDao()
        json.insertOrIgnoreListAsync(listOf(StatementEntityJson(1, 1, "{}")))
        // The duplicate key (1, 1) is ignored, so "ignored" never replaces "{}", while (1, 2) is
        // added.
        json.insertOrIgnoreListAsync(listOf(StatementEntityJson(1, 1, "ignored"), StatementEntityJson(1, 2, "[]")))
        assertEquals(listOf("{}"), json.getStatements(1, 1).map { it.fullStatement })

        val dao = db.xapiSessionEntityDao()
        // All three sessions share the first five arguments. Sessions 1 and 2 have 1 in sixth
        // place and session 3 has 2. Their last values are 10, 20 and 30.
        listOf(XapiSessionEntity(1, 10, 100, 5, 6, 1, 10), XapiSessionEntity(2, 10, 100, 5, 6, 1, 20),
            XapiSessionEntity(3, 10, 100, 5, 6, 2, 30)).forEach { dao.insertAsync(it) }
        // Among sessions with 1 in sixth place, uid 2 wins with 20 over 10. Uid 3 has the larger
        // value 30, but its sixth argument is 2, so it does not match.
        assertEquals(2L, dao.findMostRecentSessionByActorAndActivity(10, 100, 5, 6, 1)?.xseUid)
        assertNull(dao.findMostRecentSessionByActorAndActivity(11, 100, 5, 6, 1))
        // Marks session 2 complete with last-modified time 40.
        dao.updateLatestAsComplete(true, 40, 2)
        assertEquals(true to 40L, dao.findByUidAsync(2)!!.let { it.xseCompleted to it.xseLastMod })
    }
}
