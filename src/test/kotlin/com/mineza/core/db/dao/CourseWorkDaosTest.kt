/*
 * Tests the course-work DAOs (course blocks and pictures, assignments, submissions, marks, group
 * members, peer-review allocations, comments, discussion posts and student results) against an
 * in-memory Room database that is rebuilt and seeded before each test. Seeding writes entities
 * straight into tables by reflection, bypassing DAO insert code. Each table name must therefore
 * equal the entity's simple class name, and each field name must equal a column name. Most tests
 * call one DAO and check how it filters by the viewer's person uid, activity, hidden flags,
 * deletion and sort order. The last test serves the seeded database over HTTP with an embedded
 * Ktor server and reads it back through a generated repository backed by a second database.
 */
package com.mineza.core.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import androidx.room.Room
import androidx.room.RoomDatabase
import com.mineza.core.db.UmAppDatabase
import com.mineza.core.db.UmAppDatabase_DoorWrapper
import com.mineza.core.db.UmAppDatabase_Repo
import com.mineza.door.log.DoorLogger
import com.mineza.door.RepositoryConfig
import com.mineza.door.http.doorHttpServerRoutes
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.Comments
import com.mineza.lib.db.entities.ContentEntry
import com.mineza.lib.db.entities.ContentEntryPicture2
import com.mineza.lib.db.entities.CourseAssignmentMark
import com.mineza.lib.db.entities.CourseAssignmentSubmission
import com.mineza.lib.db.entities.CourseBlock
import com.mineza.lib.db.entities.CourseBlockPicture
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.CourseGroupSet
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.DiscussionPost
import com.mineza.lib.db.entities.Language
import com.mineza.lib.db.entities.PeerReviewerAllocation
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.StudentResult
import io.ktor.client.HttpClient
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import java.lang.reflect.Modifier
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.ktor.client.engine.cio.CIO as ClientCIO

/**
 * Course 1: students Ann (1) and Bob (2, left at 500), teacher Tia (3) granted view, members and learning records;
 * the student role may view the course. Assignment 10 is individual, 11 is for group set 7 (Ann group 1, Bob 2).
 */
@RunWith(RobolectricTestRunner::class)
class CourseWorkDaosTest {

    /**
     * Assigned in `openDb` before each test, so every test starts from the same seed rows.
     */
    private lateinit var db: UmAppDatabase

    /**
     * Each call returns a separate, empty in-memory database. The repository test uses a second
     * one as the client.
     */
    private fun newDb() = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()

    @Before
    fun openDb() {
        db = newDb()
        // The second permission targets enrolment role 1000, the role that `enrolment` gives both
        // students, rather than a person. Course block 100 wraps assignment 10 and carries sourced
        // id "sa" for later lookups.
        insert(Person(1, firstNames = "Ann", lastName = "Lee"), Person(2, firstNames = "Bob", lastName = "Ray"),
            Person(3, firstNames = "Tia", lastName = "Oz"), enrolment(1, 1), enrolment(2, 2, left = 500),
            CoursePermission(1, cpClazzUid = 1, cpToPersonUid = 3, cpPermissionsFlag = 1 or 64 or 128),
            CoursePermission(2, cpClazzUid = 1, cpToEnrolmentRole = 1000, cpPermissionsFlag = 1),
            ClazzAssignment(10, caClazzUid = 1), ClazzAssignment(11, caClazzUid = 1, caGroupUid = 7),
            CourseGroupSet().apply { cgsUid = 7; cgsClazzUid = 1 },
            CourseGroupMember(1, cgmSetUid = 7, cgmGroupNumber = 1, cgmPersonUid = 1),
            CourseGroupMember(2, cgmSetUid = 7, cgmGroupNumber = 2, cgmPersonUid = 2),
            CourseBlock(100, cbType = CourseBlock.TYPE_ASSIGNMENT, cbClazzUid = 1, cbEntityUid = 10, cbIndex = 1,
                cbSourcedId = "sa"))
    }

    @After
    fun closeDb() = db.close()

    /**
     * The default leaving date of `Long.MAX_VALUE` stands for an enrolment with no end. Every
     * enrolment made here is in course 1 with role 1000.
     */
    private fun enrolment(uid: Long, personUid: Long, left: Long = Long.MAX_VALUE) = ClazzEnrolment().apply {
        clazzEnrolmentUid = uid; clazzEnrolmentPersonUid = personUid; clazzEnrolmentClazzUid = 1
        clazzEnrolmentRole = 1000; clazzEnrolmentDateLeft = left
    }

    /** Inserts entities as rows of the table named by their class, column by field. */
    private fun insert(vararg entities: Any) = insertInto(db, *entities)

    /**
     * The helper walks the entity's class and then each superclass until `superclass` is null,
     * taking every non-static declared field, private ones included.
     */
    private fun insertInto(target: RoomDatabase, vararg entities: Any) = entities.forEach { entity ->
        val values = ContentValues()
        generateSequence<Class<*>>(entity.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) }.forEach { field ->
                field.isAccessible = true
                // Nulls become SQL NULL, and Long, Int and Boolean values keep their types.
                // Anything else, such as a String, is stored through `toString`.
                when (val v = field.get(entity)) {
                    null -> values.putNull(field.name)
                    is Long -> values.put(field.name, v)
                    is Int -> values.put(field.name, v)
                    is Boolean -> values.put(field.name, v)
                    else -> values.put(field.name, v.toString())
                }
            }
        // The table is named by the entity's simple class name. CONFLICT_NONE applies no conflict
        // clause.
        target.openHelper.writableDatabase.insert(entity.javaClass.simpleName, SQLiteDatabase.CONFLICT_NONE, values)
    }

    private fun <T : Any> PagingSource<Int, T>.rows() =
        runBlocking { (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data }

    /**
     * Block 101 is a content block for entry 20, with language 5 and a picture, inside module 99.
     * Block 102 is inactive, 103 is hidden, and 104 stays hidden until time 5000. Indexes 2 to 5
     * place these blocks after block 100.
     */
    private fun addBlocks() = insert(CourseBlockPicture(100, cbpPictureUri = "a.png"),
        CourseBlock(101, cbType = CourseBlock.TYPE_CONTENT, cbClazzUid = 1, cbEntityUid = 20, cbIndex = 2,
            cbModuleParentBlockUid = 99),
        ContentEntry().apply { contentEntryUid = 20; primaryLanguageUid = 5 }, Language(5),
        ContentEntryPicture2(20, cepPictureUri = "c.png"),
        CourseBlock(102, cbClazzUid = 1, cbIndex = 3, cbActive = false),
        CourseBlock(103, cbClazzUid = 1, cbIndex = 4, cbHidden = true),
        CourseBlock(104, cbClazzUid = 1, cbIndex = 5, cbHideUntilDate = 5000))

    @Test
    fun courseBlockDao_findsBlocksWithPicturesContentAndAssignments() = runBlocking {
        addBlocks()
        // The post belongs to block 103, so the post lookup should find that block.
        insert(DiscussionPost().apply { discussionPostUid = 50; discussionPostCourseBlockUid = 103 })
        val dao = db.courseBlockDao()
        assertEquals("sa", dao.findByUidAsyncAsFlow(100).first()?.cbSourcedId)
        assertEquals("a.png", dao.findByUidWithPictureAsFlow(100).first()?.picture?.cbpPictureUri)
        val all = dao.findAllCourseBlockByClazzUidAsync(1, false)
        // Passing false drops inactive block 102, while hidden block 103 and hidden-until block
        // 104 stay in, ordered by index.
        assertEquals(listOf(100L, 101L, 103L, 104L), all.map { it.courseBlock?.cbUid })
        assertEquals(10L, all[0].assignment?.caUid)
        // `all[1]` is block 101, whose content entry has language 5.
        assertEquals(5L, all[1].contentEntryLang?.langUid)
        assertEquals("c.png", dao.findByClazzUidAsFlow(1).first()[1].contentEntryPicture2?.cepPictureUri)
        assertEquals(103L, dao.findCourseBlockByDiscussionPostUid(50)?.cbUid)
        assertEquals(100L, dao.findCourseBlockByAssignmentUid(10).first()?.courseBlock?.cbUid)
        assertEquals(100L, dao.findBySourcedId("sa", 1)?.cbUid)
        // The same sourced id in course 9 matches nothing.
        assertNull(dao.findBySourcedId("sa", 9))
    }

    @Test
    fun courseBlockDao_viewListFollowsPermissionFlagsHideUntilAndCollapsedModules() = runBlocking {
        addBlocks()
        val dao = db.courseBlockDao()
        // The arguments are, in order: include inactive, include hidden, the current time and the
        // viewing person.
        fun flow(inactive: Boolean, hidden: Boolean, time: Long, person: Long) = runBlocking {
            dao.findAllCourseBlockByClazzUidAsFlow(1, inactive, hidden, time, person).first()
                .map { it.courseBlock?.cbUid }
        }
        // Student 1 at time 1000 sees only 100 and 101, because 102 is inactive, 103 is hidden and
        // 104 is hidden until 5000.
        assertEquals(listOf(100L, 101L), flow(false, false, 1000, 1))
        // Teacher 3, asking for inactive and hidden blocks at time 9000, gets all five.
        assertEquals(listOf(100L, 101L, 102L, 103L, 104L), flow(true, true, 9000, 3))
        // Person 9 has no enrolment and no permission in course 1, so nothing is listed.
        assertEquals(emptyList<Long>(), flow(true, true, 9000, 9))
        // Module 99 is in the collapsed list, so its child block 101 is left out.
        assertEquals(listOf(100L),
            dao.findAllCourseBlockByClazzUidAsPagingSource(1, listOf(99), false, false, 1000, 1).rows()
                .map { it.courseBlock?.cbUid })
    }

    @Test
    fun courseBlockPictureDao_upsertsAndUpdatesUri() = runBlocking {
        val dao = db.courseBlockPictureDao()
        dao.upsertListAsync(listOf(CourseBlockPicture(100, cbpPictureUri = "old")))
        dao.updateUri(100, "new", "thumb", 7)
        // The whole stored row must equal a picture for block 100 carrying time 7 and the new
        // picture and thumbnail URIs.
        assertEquals(CourseBlockPicture(100, 7, "new", "thumb"),
            db.courseBlockDao().findByUidWithPictureAsFlow(100).first()?.picture)
    }

    @Test
    fun clazzAssignmentDao_findsAssignmentBlockSubmitterAndRelatedRows() = runBlocking {
        insert(CourseAssignmentSubmission(1, casAssignmentUid = 10, casSubmitterUid = 1),
            PeerReviewerAllocation(1, praAssignmentUid = 10, praMarkerSubmitterUid = 1, praToMarkerSubmitterUid = 2))
        val dao = db.clazzAssignmentDao()
        assertEquals(100L, dao.findByUidWithBlockAsync(10)?.block?.cbUid)
        val forAnn = dao.findAssignmentCourseBlockAndSubmitterUidAsFlow(10, 1, 1).first()
        // Assignment 10 is individual, so Ann's submitter uid is her person uid.
        assertEquals(1L, forAnn?.submitterUid)
        assertEquals(100L, forAnn?.courseBlock?.cbUid)
        // For group assignment 11, the result carries group set 7.
        assertEquals(7L, dao.findAssignmentCourseBlockAndSubmitterUidAsFlow(11, 1, 2).first()?.courseGroupSet?.cgsUid)
        assertEquals(listOf(1L), dao.findEnrolmentsByPersonUidAndAssignmentUid(10, 1).map { it.clazzEnrolmentUid })
        assertEquals(listOf(1L), dao.findCourseGroupMembersByPersonUidAndAssignmentUid(11, 1).map { it.cgmUid })
        // Viewed by teacher 3, assignment 10 has exactly the one submission inserted above.
        assertEquals(1, dao.getAssignmentSubmissionsByAssignmentUid(10, 1, 3, "Group").size)
        // Person 2 is the target of allocation 1, so one allocation comes back.
        assertEquals(1, dao.findPeerReviewerAllocationsByPersonUidAndAssignmentUid(10, 2).size)
    }

    @Test
    fun clazzAssignmentDao_submittersAreStudentsOrGroupsSeenOnlyWithLearningRecordPermission() = runBlocking {
        val dao = db.clazzAssignmentDao()
        // The arguments passed are: assignment, course 1, viewing person, the "Group" name prefix,
        // a LIKE search pattern and a sort code.
        fun names(assignment: Long, person: Long, search: String, sort: Int) =
            dao.getAssignmentSubmitterSummaryListForAssignment(assignment, 1, person, "Group", search, sort).rows()
                .map { it.name }
        // Teacher 3 sees both students of individual assignment 10.
        assertEquals(listOf("Ann Lee", "Bob Ray"), names(10, 3, "%", 1))
        assertEquals(listOf("Bob Ray"), names(10, 3, "B%", 1))
        // Group assignment 11 lists groups named from the prefix and group number. Sort 2 gives
        // Group 2 before Group 1 here.
        assertEquals(listOf("Group 2", "Group 1"), names(11, 3, "%", 2))
        // Student 1 has no learning-record permission, so no submitters are listed.
        assertEquals(emptyList<String>(), names(10, 1, "%", 1))
        // Teacher 3 has no enrolment, so the submitter uid comes back as 0.
        assertEquals(0L, dao.findAssignmentCourseBlockAndSubmitterUidAsFlow(10, 1, 3).first()?.submitterUid)
        // Assignment 10 has no group set, so it yields no group members.
        assertEquals(emptyList<CourseGroupMember>(), dao.findCourseGroupMembersByPersonUidAndAssignmentUid(10, 1))
    }

    @Test
    fun courseAssignmentSubmissionDao_storesAndCountsSubmissionsAndStatus() = runBlocking {
        val dao = db.courseAssignmentSubmissionDao()
        // Before any insert, assignment 10 counts as having no submissions, and submitter 1 has
        // status NOT_SUBMITTED.
        assertTrue(dao.checkNoSubmissionsMadeAsync(10))
        assertEquals(CourseAssignmentSubmission.NOT_SUBMITTED, dao.getStatusOfAssignmentForSubmitter(10, 1).first())
        dao.insertAsync(CourseAssignmentSubmission(1, 100, 10, 1, 1))
        dao.insertListAsync(listOf(CourseAssignmentSubmission(2, 200, 10, 1, 1, "f.pdf")))
        dao.insertList(listOf(CourseAssignmentSubmission(3, 300, 11, 2, 2)))
        // The plain insert returns the new row's uid, 4.
        assertEquals(4L, dao.insert(CourseAssignmentSubmission(4, 50, 11, 1, 1)))
        assertEquals(CourseAssignmentSubmission.SUBMITTED, dao.getStatusOfAssignmentForSubmitter(10, 1).first())
        // A mark for submitter 1 on assignment 10 raises the status from SUBMITTED to MARKED.
        insert(CourseAssignmentMark(1, camAssignmentUid = 10, camSubmitterUid = 1))
        assertEquals(CourseAssignmentSubmission.MARKED, dao.getStatusOfAssignmentForSubmitter(10, 1).first())
        assertFalse(dao.checkNoSubmissionsMade(10).first())
        // Submitter 1 has submissions 1 and 2 on assignment 10, and 2 is returned as the latest.
        assertEquals(2L, dao.getLatestSubmissionForUserAsync(1, 10)?.casUid)
        assertEquals(3L, dao.getLatestSubmissionForUserAsync(2, 11)?.casUid)
        // Person 3 has no submission, so the result is null.
        assertNull(dao.getLatestSubmissionForUserAsync(3, 10))
        assertTrue(dao.doesUserHaveSubmissions(1, 10))
        assertFalse(dao.doesUserHaveSubmissions(2, 10))
        // The flow and the paging source both list submitter 1's submissions as 2 then 1.
        assertEquals(listOf(2L, 1L), dao.getAllSubmissionsForUser(1, 10).first().map { it.casUid })
        assertEquals(listOf(2L, 1L), dao.getAllSubmissionsFromSubmitter(10, 1).rows().map { it.casUid })
        // Submission 4 is the only row for person 1 on assignment 11.
        assertEquals(listOf(4L), dao.findByAssignmentUidAndAccountPersonUid(1, 11).first().map { it.casUid })
        assertEquals(1, dao.countFileSubmissionFromStudent(10, 1))
        // Submission 2 is written back without its file, so the file count for submitter 1 drops
        // from 1 to 0.
        dao.update(CourseAssignmentSubmission(2, 200, 10, 1, 1))
        assertEquals(0, dao.countFileSubmissionFromStudent(10, 1))
    }

    @Test
    fun courseAssignmentMarkDao_findsMarksWithMarkerNamesAndPersons() = runBlocking {
        insert(CourseAssignmentMark(1, camAssignmentUid = 10, camSubmitterUid = 1, camMarkerPersonUid = 3),
            CourseAssignmentMark(2, camAssignmentUid = 10, camSubmitterUid = 2, camMarkerPersonUid = 3))
        val dao = db.courseAssignmentMarkDao()
        // Each mark carries its marker's first name, and Tia (person 3) marked both.
        assertEquals(listOf(1L to "Tia"),
            dao.getAllMarksForUserAsFlow(1, 10).first().map { it.courseAssignmentMark?.camUid to it.markerFirstNames })
        assertEquals(listOf(2L),
            dao.getAllMarksForSubmitterAsFlow(2, 10).first().map { it.courseAssignmentMark?.camUid })
        // The marker-person query for submitter 2 returns Tia's person row.
        assertEquals(listOf(3L), dao.getAllMarksForSubmitterAsFlowMarkerPersons(2, 10).map { it.person?.personUid })
    }

    @Test
    fun courseGroupMemberDao_listsMembersByPermissionEnrolmentTimeAndOwnGroup() = runBlocking {
        val dao = db.courseGroupMemberDao()
        // Viewed by teacher 3, the members of group set 7 come back with their names and group
        // numbers.
        assertEquals(listOf("Ann Lee" to 1, "Bob Ray" to 2),
            dao.findByCourseGroupSetAndClazz(7, 1, 1000, 0, 3).map { it.name to it.cgm?.cgmGroupNumber })
        // With 1 as the fourth argument, only person 1 is returned.
        assertEquals(listOf(1L), dao.findByCourseGroupSetAndClazzAsFlow(7, 1, 1000, 1, 3).first().map { it.personUid })
        // Viewer 1, a student, gets no rows from the same query.
        assertEquals(0, dao.findByCourseGroupSetAndClazz(7, 1, 1000, 0, 1).size)
        assertEquals(listOf(1L, 2L), dao.findByCourseGroupSetAndClazzAsFlowPersons(1, 7).map { it.person?.personUid })
        assertEquals(listOf("Ann"),
            dao.findByCourseGroupSetAndGroupNumAsync(7, 1, 1, 11, 1).map { it.person?.firstNames })
        // Ann gets nothing for group 2, while teacher 3 gets Bob's membership, uid 2.
        assertEquals(0, dao.findByCourseGroupSetAndGroupNumAsync(7, 2, 1, 11, 1).size)
        assertEquals(listOf(2L),
            dao.findByCourseGroupSetAndGroupNumAsync(7, 2, 1, 11, 3).map { it.courseGroupMember?.cgmUid })
    }

    @Test
    fun peerReviewerAllocationDao_findsCourseAllocationsActiveOrAll() = runBlocking {
        // Assignment 12 is in course 2, so allocation 3 is never returned for course 1.
        insert(ClazzAssignment(12, caClazzUid = 2), PeerReviewerAllocation(1, praAssignmentUid = 10),
            PeerReviewerAllocation(2, praAssignmentUid = 11, praActive = false),
            PeerReviewerAllocation(3, praAssignmentUid = 12))
        val dao = db.peerReviewerAllocationDao()
        assertEquals(listOf(1L), dao.getAllPeerReviewerAllocationsByClazzUid(1, false).map { it.praUid })
        // The inactive allocation 2 appears only when the second argument is true.
        assertEquals(listOf(1L, 2L), dao.getAllPeerReviewerAllocationsByClazzUid(1, true).map { it.praUid })
    }

    @Test
    fun commentsDao_separatesPrivateAndCourseCommentsAndDeleted() = runBlocking {
        val dao = db.commentsDao()
        // In this helper, a submitter uid of 0 makes a course-wide comment, while any other value
        // makes a private comment about that submitter.
        fun comment(uid: Long, submitter: Long, from: Long, time: Long) = Comments(uid, commentsEntityUid = 10,
            commentsForSubmitterUid = submitter, commentsFromPersonUid = from, commentsDateTimeAdded = time)
        listOf(comment(1, 1, 3, 1), comment(2, 2, 3, 2), comment(3, 0, 2, 3), comment(4, 1, 1, 4)).forEach {
            dao.insertAsync(it)
        }
        // Comment 4 is marked deleted at time 9.
        dao.updateDeletedByCommentUid(4, true, 9)
        // With false, submitter 1's private comments leave out deleted comment 4, leaving comment
        // 1 from Tia.
        assertEquals(listOf(1L to "Tia"), dao.findPrivateCommentsForUserByAssignmentUid(1, 10, false).rows()
            .map { it.comment.commentsUid to it.firstNames })
        // With true, deleted comment 4 is counted as well.
        assertEquals(2, dao.findPrivateCommentsForUserByAssignmentUid(1, 10, true).rows().size)
        assertEquals(0, dao.findPrivateCommentsForUserByAssignmentUid(3, 10, true).rows().size)
        // The person query returns the authors of comments 1 and 4, including the deleted one.
        assertEquals(listOf(1L, 3L),
            dao.findPrivateCommentsForUserByAssignmentUidPersons(1, 10).map { it.person?.personUid })
        assertEquals(listOf(2L),
            dao.findPrivateCommentsForSubmitterByAssignmentUid(2, 10, false).rows().map { it.comment.commentsUid })
        // Comment 3 is the only course comment, and its author is person 2.
        assertEquals(listOf(3L), dao.findCourseCommentsByAssignmentUid(10, false).rows().map { it.comment.commentsUid })
        assertEquals(listOf(2L), dao.findCourseCommentsByAssignmentUidPersons(10).map { it.personUid })
    }

    @Test
    fun discussionPostDao_findsTopLevelPostsWithLatestReplyAndThreads() = runBlocking {
        fun post(uid: Long, replyTo: Long, poster: Long, deleted: Boolean = false) = DiscussionPost().apply {
            discussionPostUid = uid; discussionPostReplyToPostUid = replyTo; discussionPostPosterPersonUid = poster
            // The start date equals the uid, so a higher uid means a later post.
            discussionPostCourseBlockUid = 100; discussionPostStartDate = uid; discussionPostMessage = "m$uid"
            discussionPostDeleted = deleted
        }
        // Posts 1 and 5 are top level. Posts 2, 3 and 4 reply to post 1, and reply 4 is deleted.
        insert(post(1, 0, 1), post(2, 1, 2), post(3, 1, 3), post(4, 1, 2, deleted = true), post(5, 0, 2))
        val dao = db.discussionPostDao()
        val top = dao.getTopLevelPostsByCourseBlockUid(100, false).rows()
        // Top-level posts come newest first.
        assertEquals(listOf(5L, 1L), top.map { it.discussionPostUid })
        // For post 1, the deleted reply 4 is skipped, so the latest message is "m3" and the reply
        // count is 2.
        assertEquals(Triple("Ann", "m3", 2),
            top[1].let { Triple(it.authorPersonFirstNames, it.postLatestMessage, it.postRepliesCount) })
        assertEquals(listOf(1L, 2L), dao.getTopLevelPostsByCourseBlockUidPersons(100).map { it.person?.personUid })
        // Only post 3 comes back as a latest reply, since post 5 has no replies.
        assertEquals(listOf(3L), dao.getTopLevelPostsByCourseBlockUidLatestMessage(100).map { it.discussionPostUid })
        // The thread starts with post 1 and then lists replies 3 and 2, newest first, without the
        // deleted reply.
        assertEquals(listOf(1L to "Ann", 3L to "Tia", 2L to "Bob"), dao.findByPostIdWithAllReplies(1, false).rows()
            .map { it.discussionPost?.discussionPostUid to it.firstNames })
    }

    @Test
    fun studentResultDao_showsResultsToTheStudentOrWithLearningRecordPermission() = runBlocking {
        val dao = db.studentResultDao()
        dao.insertListAsync(listOf(StudentResult(1, srSourcedId = "r1", srCourseBlockUid = 100, srStudentPersonUid = 1,
            srClazzUid = 1)))
        // The upsert replaces result 1, setting its last-change time to 5.
        dao.upsertAsync(StudentResult(1, 5, "r1", 100, 1, 1))
        // Student 1 sees their own result, together with block 100's sourced id.
        assertEquals(listOf(5L to "sa"),
            dao.findByClazzAndStudent(1, 1, 1).map { it.studentResult?.srLct to it.cbSourcedId })
        // Teacher 3 sees student 1's result, while Bob (person 2) does not.
        assertEquals(1, dao.findByClazzAndStudent(1, 1, 3).size)
        assertEquals(0, dao.findByClazzAndStudent(1, 1, 2).size)
        assertEquals(1L, dao.findUidBySourcedId("r1"))
        // An unknown sourced id yields 0, not null.
        assertEquals(0L, dao.findUidBySourcedId("none"))
        assertTrue(dao.existsByUid(1))
        assertFalse(dao.existsByUid(2))
    }

    /** The test's database serves; a second one is the client, which already holds assignment 10. */
    @Test
    fun repositories_pullSubmissionsAndDiscussionPagesFromTheServer() = runBlocking {
        // The wrapper around the test database, with node id 1, is what the HTTP routes serve.
        val server = UmAppDatabase_DoorWrapper(db, 1L, { _, _ -> }, DoorLogger(), "server")
        insert(CourseAssignmentSubmission(5, 100, 10, 1, 1), DiscussionPost().apply {
            discussionPostUid = 7; discussionPostCourseBlockUid = 100; discussionPostPosterPersonUid = 1
        })
        // Port 0 lets the system pick a free port, which is read back from the resolved
        // connectors.
        val host = embeddedServer(CIO, port = 0) { routing { route("api") { doorHttpServerRoutes(server) } } }
            .start(wait = false)
        val client = newDb()
        val httpClient = HttpClient(ClientCIO)
        try {
            insertInto(client, ClazzAssignment(10, caClazzUid = 1))
            val endpoint = "http://localhost:${host.engine.resolvedConnectors().first().port}/api/"
            // The repository wraps the client database as node 2 and sends its reads to the server
            // endpoint.
            val repo = UmAppDatabase_Repo(UmAppDatabase_DoorWrapper(client, 2L, { _, _ -> }, DoorLogger(), "client"),
                client, RepositoryConfig(Any(), endpoint, 2L, httpClient))
            val submissions = repo.courseAssignmentSubmissionDao()
            // Submission 5 and post 7 exist only on the server, so these results show the
            // repository pulled them over HTTP.
            assertEquals(5L, submissions.getLatestSubmissionForUserAsync(1, 10)?.casUid)
            assertEquals(listOf(5L),
                submissions.findByAssignmentUidAndAccountPersonUid(1, 10).first().map { it.casUid })
            val posts = repo.discussionPostDao().getTopLevelPostsByCourseBlockUid(100, false).rows()
            assertEquals(listOf(7L to "Ann"), posts.map { it.discussionPostUid to it.authorPersonFirstNames })
        } finally {
            // The HTTP client, the server and the client database are released even when an
            // assertion fails. The test database is closed by `closeDb`.
            httpClient.close()
            host.stop()
            client.close()
        }
    }
}
