/*
 * Tests the DAOs for schedules, holiday calendars, enrolment requests, leaving reasons, course
 * terminology, reports and deleted items against an in-memory Room database under Robolectric.
 * Each test takes one DAO, seeds rows either through that DAO or through the raw `row` helper,
 * changes them, and checks what the queries return afterwards. Paged queries are read through
 * `rows`, which loads only the first refresh page. JUnit builds a new instance for each test
 * method, so every test gets its own empty database, and `close` releases it after the test.
 */
package com.mineza.core.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.entities.CoursePicture
import com.mineza.lib.db.entities.CourseTerminology
import com.mineza.lib.db.entities.DeletedItem
import com.mineza.lib.db.entities.EnrolmentRequest
import com.mineza.lib.db.entities.HolidayCalendar
import com.mineza.lib.db.entities.LeavingReason
import com.mineza.lib.db.entities.Report
import com.mineza.lib.db.entities.Schedule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CourseRecordDaosTest {

    /**
     * Main-thread queries are allowed so that the blocking DAO calls can run straight on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()

    /** Inserts a row; NOT NULL columns not given are 0. */
    private fun row(table: String, vararg values: Pair<String, Any>) {
        val sqlDb = db.openHelper.writableDatabase
        val cv = ContentValues()
        sqlDb.query("PRAGMA table_info($table)").use { while (it.moveToNext()) if (it.getInt(3) == 1) cv.put(it.getString(1), 0) }
        // Given values replace those zeros and are sent as strings. SQLite converts numeric text
        // in INTEGER columns back to numbers, so `"holUid" to 1` is stored as the integer 1.
        values.forEach { (k, v) -> cv.put(k, v.toString()) }
        // With CONFLICT_ABORT, a row whose key already exists is not replaced.
        sqlDb.insert(table, SQLiteDatabase.CONFLICT_ABORT, cv)
    }

    /**
     * The refresh starts at a null key with a load size of 50 and no placeholders. Any result that
     * is not a Page fails the cast, and rows beyond the first 50 are never seen.
     */
    private fun <T : Any> PagingSource<Int, T>.rows() = runBlocking {
        (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data
    }

    @After
    fun close() = db.close()

    @Test
    fun givenSchedules_whenDeactivatedAndUpserted_thenActiveOnesListedForCourse() = runBlocking {
        val dao = db.scheduleDao()
        dao.insertList(listOf(Schedule(1, 0, 10), Schedule(2, 0, 10), Schedule(3, 0, 11)))
        // Schedule 2 is deactivated. Schedule 3 belongs to course 11, so course 10 should list
        // only schedule 1.
        dao.updateScheduleActivated(2, active = false, changeTime = 5)
        assertEquals(listOf(1L), dao.findAllSchedulesByClazzUidAsList(10).map { it.scheduleUid })
        // The upsert replaces row 2 with an active copy whose change time is 6. The list, flow and
        // paging queries must then all return 1 and 2 again.
        dao.upsertListAsync(listOf(Schedule(2, 6, 10, scheduleActive = true)))
        assertEquals(listOf(1L, 2L), dao.findAllSchedulesByClazzUidAsLiveList(10).first().map { it.scheduleUid })
        assertEquals(listOf(1L, 2L), dao.findAllSchedulesByClazzUid(10).rows().map { it.scheduleUid })
        assertEquals(6L, dao.findByUidAsync(2)?.scheduleLastChangedTime)
    }

    @Test
    fun givenCalendarsWithHolidays_whenListed_thenEntryCountsGiven() = runBlocking {
        val dao = db.holidayCalendarDao()
        dao.replaceList(listOf(HolidayCalendar().apply { umCalendarUid = 1; umCalendarName = "A" },
            HolidayCalendar().apply { umCalendarUid = 2; umCalendarName = "B" }))
        // Both holidays go into calendar 1, so the expected counts are 2 for calendar A and 0 for
        // calendar B, in that order.
        listOf(1L, 2L).forEach { row("Holiday", "holUid" to it, "holHolidayCalendarUid" to 1) }
        assertEquals(listOf(2, 0), dao.findAllHolidaysWithEntriesCount().rows().map { it.numEntries })
        // After calendar B is deactivated, only A is left in the live list.
        dao.update(dao.findByUid(2)!!.apply { umCalendarActive = false })
        assertEquals(listOf("A"), dao.findAllHolidaysLiveData().first().map { it.umCalendarName })
    }

    @Test
    fun givenPendingRequest_whenStatusChanged_thenNoLongerPending() = runBlocking {
        val dao = db.enrolmentRequestDao()
        // The person row is inserted raw so the pending-request search can join it and match "B%"
        // against Bob.
        row("Person", "personUid" to 2, "firstNames" to "Bob", "lastName" to "Lee")
        db.coursePictureDao().upsertAsync(CoursePicture(10, 0))
        // The picture keyed by course 10 gets a thumbnail, which the user's request flow later
        // returns next to the request.
        db.coursePictureDao().updateUri(10, "pic.png", "thumb.png", 3)
        dao.insert(EnrolmentRequest(erUid = 1, erClazzUid = 10, erPersonUid = 2, erRequestTime = 100))
        assertEquals(true, dao.hasPendingRequests(2, 10))
        assertEquals("Bob", dao.findPendingEnrolmentsForCourse(10, false, EnrolmentRequest.STATUS_PENDING, "B%", 1)
            .rows().single().person?.firstNames)
        // Status 2 takes the request out of every pending query. The user's own request flow still
        // returns it, now carrying status 2.
        dao.updateStatus(1, status = 2, updateTime = 200)
        assertEquals(false, dao.hasPendingRequests(2, 10))
        assertEquals(0, dao.findByClazzAndPerson(2, 10, EnrolmentRequest.STATUS_PENDING).size)
        assertEquals(0, dao.findPendingEnrolmentsForCourse(10, false, EnrolmentRequest.STATUS_PENDING, "%", 1).rows().size)
        val mine = dao.findRequestsForUserAsFlow(2, 0).first().single()
        assertEquals(listOf(2, "thumb.png"), listOf(mine.enrolmentRequest?.erStatus, mine.coursePicture?.coursePictureThumbnailUri))
    }

    @Test
    fun givenPreloadedReasons_whenInitRunTwice_thenSecondRunAddsNothing() = runBlocking {
        val dao = db.leavingReasonDao()
        dao.initPreloadedLeavingReasons()
        dao.updateAsync(LeavingReason(1, "changed"))
        // The second run neither restores the edited title nor adds rows, so the count stays at
        // `FIXED_UIDS.size`.
        dao.initPreloadedLeavingReasons()
        assertEquals(LeavingReason.FIXED_UIDS.size, dao.findAllReasonsAsync().size)
        assertEquals("changed", dao.findByUidAsync(1)?.leavingReasonTitle)
        // Uid 99 has no row, so only the existing uids 1 and 2 come back.
        assertEquals(listOf(1L, 2L), dao.findByUidList(listOf(1, 2, 99)))
        assertEquals("medical", dao.getReasonsFromUids(listOf(2)).single().labelTextId)
    }

    @Test
    fun givenTerminology_whenFoundForCourseAndAssignment_thenCourseTerminologyReturned() = runBlocking {
        val dao = db.courseTerminologyDao()
        dao.insertList(listOf(CourseTerminology(1, 0, "School"), CourseTerminology(2, 0, "Work")))
        // Course 10 points to terminology 2, and assignment 5 belongs to course 10. The assignment
        // lookup therefore reaches the terminology through the course.
        row("Clazz", "clazzUid" to 10, "clazzTerminologyUid" to 2)
        row("ClazzAssignment", "caUid" to 5, "caClazzUid" to 10)
        dao.upsertAsync(CourseTerminology(2, 0, "Office"))
        assertEquals("Office", dao.getTerminologyForClazz(10)?.ctTitle)
        assertEquals(2L, dao.getTerminologyForAssignment(5)?.ctUid)
        // After the upsert renames terminology 2 to "Office", the list comes back title-sorted,
        // with Office before School.
        assertEquals(listOf("Office", "School"), dao.findAllCourseTerminologyList().map { it.ctTitle })
    }

    @Test
    fun givenReports_whenHiddenAndListed_thenOwnAndTemplateReportsShown() = runBlocking {
        val dao = db.reportDao()
        dao.insertList(listOf(Report(1, 0, 1, "B"), Report(2, 0, 1, "A"), Report(3, 0, 2, "C"),
            Report(4, 0, 0, "T", reportIsTemplate = true)))
        // Owner 1's non-template reports come back title-sorted as A, B. Passing true instead
        // returns only the template report T.
        assertEquals(listOf("A", "B"), dao.findAllActiveReport("%", 1, 1, false).rows().map { it.reportTitle })
        assertEquals(listOf("T"), dao.findAllActiveReport("%", 1, 1, true).rows().map { it.reportTitle })
        // Reports 1 and 3 are hidden at time 9. The non-template list then keeps only report 2,
        // titled "A".
        dao.toggleVisibilityReportItems(true, listOf(1, 3), 9)
        assertEquals(listOf("A"), dao.findAllActiveReportList(false).map { it.reportTitle })
        // A raw query runs through the DAO with a bound owner uid. Only report 3 has owner 2.
        assertEquals(listOf(3L), dao.getResults(SimpleSQLiteQuery("SELECT * FROM Report WHERE reportOwnerUid = ?", arrayOf(2)))
            .map { it.reportUid })
    }

    @Test
    fun givenDeletedItem_whenActioned_thenListedOnlyWithActionedItems() = runBlocking {
        val dao = db.deletedItemDao()
        // The item is stored under the content-entry parent-child join table id with entity uid 42
        // and is then found by those two keys.
        dao.insertDeletedItemForContentEntryParentChildJoin(42, 1000, 1)
        val item = dao.findByTableIdAndEntityUid(DeletedItem.TABLE_ID_CONTENT_ENTRY_PARENT_CHILD_JOIN, 42).single()
        assertEquals(listOf(item), dao.findDeletedItemsForUser(1, false).rows())
        // Status 2 at time 2000 moves the item out of the default list and into the list requested
        // with true, carrying the new modification time.
        dao.updateStatusByUids(listOf(item.delItemUid), 2, 2000)
        assertEquals(0, dao.findDeletedItemsForUser(1, false).rows().size)
        assertEquals(2000L, dao.findDeletedItemsForUser(1, true).rows().single().delItemLastModTime)
    }
}
