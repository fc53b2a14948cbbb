/*
 * Tests DAOs for course invites, attendance, group sets, messages, parent links, authentication
 * and passkeys, content categories, pictures, outgoing replication and transfer-job errors, split
 * into three Robolectric test classes. File-level helpers are shared by all three classes.
 * `openDb` gives each test instance its own in-memory database. `insertRow` seeds any table
 * through raw SQL. `page` loads a paging source's first page of up to 50 items. One test also
 * checks that a loaded paging source is invalidated after a write to its table.
 */
package com.mineza.core.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.door.entities.OutgoingReplication
import com.mineza.lib.db.entities.ClazzInvite
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord
import com.mineza.lib.db.entities.ContentCategorySchema
import com.mineza.lib.db.entities.ContentEntryContentCategoryJoin
import com.mineza.lib.db.entities.ContentEntryPicture2
import com.mineza.lib.db.entities.CourseGroupSet
import com.mineza.lib.db.entities.Message
import com.mineza.lib.db.entities.PersonAuth
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonPasskey
import com.mineza.lib.db.entities.TransferJobError
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Inserts a row of [table] with the given columns, 0 in its other NOT NULL columns but the key. */
private fun UmAppDatabase.insertRow(table: String, vararg values: Pair<String, Any>) {
    val row = ContentValues()
    query("SELECT name FROM pragma_table_info(?) WHERE \"notnull\" AND pk = 0", arrayOf(table)).use { while (it.moveToNext()) row.put(it.getString(0), 0) }
    // Given values overwrite the zeros as strings, and INTEGER columns store numeric text as
    // numbers.
    values.forEach { (column, value) -> row.put(column, value.toString()) }
    openHelper.writableDatabase.insert(table, SQLiteDatabase.CONFLICT_ABORT, row)
}

private fun openDb(): UmAppDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
    UmAppDatabase::class.java).allowMainThreadQueries().build()

/**
 * This is a suspend function, so it is called inside `runBlocking` or another coroutine. A
 * non-Page result fails the cast.
 */
private suspend fun <T : Any> PagingSource<Int, T>.page(): List<T> =
    (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data

@RunWith(RobolectricTestRunner::class)
class CourseDaosTest {

    private val db = openDb()

    @After
    fun close() = db.close()

    @Test
    fun givenInvites_whenFoundByTokenAndStatusUpdated_thenCourseTimeZoneOrUtcAndNewStatus() = runBlocking {
        val dao = db.clazzInviteDao()
        db.insertRow("Clazz", "clazzUid" to 1, "clazzTimeZone" to "Asia/Kabul")
        // Course 1 exists with a time zone, while invite "t2" points to course 2, which has no
        // row.
        val uid = dao.insertAsync(ClazzInvite(ciClazzUid = 1, inviteToken = "t1"))
        dao.insertAll(listOf(ClazzInvite(ciClazzUid = 2, inviteToken = "t2"), ClazzInvite(ciUid = uid, inviteToken = "x")))
        assertEquals("Asia/Kabul", dao.findClazzInviteEntityForInviteToken("t1")?.timeZone)
        // Without a course row, the entity lookup falls back to "UTC", while the flow lookup
        // returns null.
        assertEquals("UTC", dao.findClazzInviteEntityForInviteToken("t2")?.timeZone)
        assertEquals(1L, dao.findClazzInviteEntityForInviteTokenAsFlow("t1").first()?.clazz?.clazzUid)
        assertNull(dao.findClazzInviteEntityForInviteTokenAsFlow("t2").first())
        dao.updateInviteStatus(status = 2, ciUid = uid, updateTime = 100)
        assertEquals(2, dao.findInviteAsync().single { it.ciUid == uid }.inviteStatus)
        // `replace` keeps the uid and swaps the token, leaving tokens t2 and t3.
        dao.replace(ClazzInvite(ciUid = uid, inviteToken = "t3"))
        assertEquals(listOf("t2", "t3"), dao.findInviteAsync().mapNotNull { it.inviteToken }.sorted())
    }

    @Test
    fun givenEnrolments_whenAttendanceFoundByClazzAndTime_thenEnrolledStudentsWithLatestRecord() = runBlocking {
        val dao = db.clazzLogAttendanceRecordDao()
        for (p in 1..3) db.insertRow("Person", "personUid" to p, "firstNames" to "P$p")
        // All three people are enrolled in course 5 until time 1000. Person 2 joins at 600, and
        // person 3 has role 1001 rather than 1000.
        listOf(Triple(1, 1000, 0), Triple(2, 1000, 600), Triple(3, 1001, 0)).forEach { (person, role, joined) ->
            db.insertRow("ClazzEnrolment", "clazzEnrolmentPersonUid" to person, "clazzEnrolmentClazzUid" to 5,
                "clazzEnrolmentRole" to role, "clazzEnrolmentDateJoined" to joined, "clazzEnrolmentDateLeft" to 1000)
        }
        fun record(status: Int, time: Long) = ClazzLogAttendanceRecord().apply {
            clazzLogAttendanceRecordClazzLogUid = 7; clazzLogAttendanceRecordPersonUid = 1
            attendanceStatus = status; clazzLogAttendanceRecordLastChangedTime = time
        }
        dao.insertListAsync(listOf(record(1, 10), record(2, 20)))
        // At time 500, only person 1 is returned, paired with the later record, status 2 at time
        // 20.
        val rows = dao.findByClazzAndTime(clazzUid = 5, clazzLogUid = 7, time = 500)
        assertEquals(listOf(1L to 2), rows.map { it.person!!.personUid to it.attendanceRecord!!.attendanceStatus })
        assertEquals(listOf("P1", "P1"), dao.findByClazzLogUid(7).map { it.person?.firstNames })
        // Rescheduling moves both records from log 7 to log 8. Record 1 is checked.
        dao.updateRescheduledClazzLogUids(oldClazzLogUid = 7, newClazzLogUid = 8, changedTime = 30)
        assertEquals(8L, dao.findByUid(1)?.clazzLogAttendanceRecordClazzLogUid)
    }

    @Test
    fun givenGroupSets_whenPagedWithSearchAndSort_thenActiveMatchesInOrderAndSourceInvalidatedOnChange() = runBlocking {
        val dao = db.courseGroupSetDao()
        // Auto keys 1 to 4 go to B, A, C and Ab in that order. C is inactive and is never listed.
        listOf("B" to true, "A" to true, "C" to false, "Ab" to true).forEach { (name, active) ->
            dao.insert(CourseGroupSet().apply { cgsName = name; cgsActive = active; cgsClazzUid = 1 })
        }
        suspend fun names(search: String, sort: Int) = dao.findAllCourseGroupSetForClazz(1, search, sort).page().map { it.cgsName }
        assertEquals(listOf("A", "Ab", "B"), names("%", 1))
        // Sort 1 orders names ascending and sort 2 descending. The pattern "A%" matches A and Ab.
        assertEquals(listOf("B", "Ab", "A"), names("%", 2))
        assertEquals(listOf("A", "Ab"), names("A%", 1))
        // The source is loaded once before the write, and the write must then mark it invalid.
        val source = dao.findAllCourseGroupSetForClazz(1, "%", 1).also { it.page() }
        dao.upsertAsync(dao.findByUidAsync(2)!!.apply { cgsActive = false })
        // The loop polls the invalid flag every 10 ms and fails after 5 seconds.
        withTimeout(5000) { while (!source.invalid) delay(10) }
        // Group set 2, "A", is now inactive, so only Ab and B are left.
        assertEquals(listOf("Ab", "B"), dao.findAllCourseGroupSetForClazzListAsync(1).map { it.cgsName })
        assertEquals(false, dao.findByUidAsFlow(2).first()?.cgsActive)
    }

    @Test
    fun givenMessages_whenPaged_thenConversationBothWaysAndOneRowPerOtherPersonWithLatest() = runBlocking {
        val dao = db.messageDao()
        db.insertRow("Person", "personUid" to 2, "firstNames" to "Bob", "lastName" to "B")
        db.insertRow("Person", "personUid" to 3, "firstNames" to "Cy", "lastName" to "C")
        dao.insert(Message(messageSenderPersonUid = 1, messageToPersonUid = 2, messageText = "hi", messageTimestamp = 1))
        dao.insert(Message(messageSenderPersonUid = 2, messageToPersonUid = 1, messageText = "yo", messageTimestamp = 2))
        dao.insert(Message(messageSenderPersonUid = 3, messageToPersonUid = 2, messageText = "no", messageTimestamp = 3))
        dao.insert(Message(messageSenderPersonUid = 1, messageToPersonUid = 3, messageText = "c", messageTimestamp = 4))
        // The conversation between persons 1 and 2 includes messages in both directions, newest
        // first.
        assertEquals(listOf("yo", "hi"), dao.messagesFromOtherUserAsPagingSource(1, 2).page().map { it.messageText })
        val all = dao.conversationsForUserAsPagingSource("%", 1).page()
        // Person 1 gets one row per other person, carrying the latest message: "c" from time 4
        // with person 3, then "yo" with person 2. Message "no" goes from 3 to 2, so it does not
        // involve person 1.
        assertEquals(listOf(3L to "c", 2L to "yo"), all.map { it.otherPerson!!.personUid to it.message!!.messageText })
        // The search pattern is matched against the other person's name.
        assertEquals(listOf(2L), dao.conversationsForUserAsPagingSource("Bob%", 1).page().map { it.otherPerson!!.personUid })
    }
}

@RunWith(RobolectricTestRunner::class)
class PersonDaosTest {

    private val db = openDb()

    @After
    fun close() = db.close()

    @Test
    fun givenParentJoins_whenMinorApprovalChecked_thenOnlyActiveApprovedJoinCounts() = runBlocking {
        val dao = db.personParentJoinDao()
        db.insertRow("Person", "personUid" to 2, "firstNames" to "Minor")
        val uid = dao.upsertAsync(PersonParentJoin(ppjParentPersonUid = 1, ppjMinorPersonUid = 2, ppjStatus = 1, ppjInactive = true))
        // The join is inactive, so it neither approves the minor nor makes person 1 a parent.
        assertFalse(dao.isMinorApproved(2))
        assertFalse(dao.isParentOf(userPersonUid = 1, minorPersonUid = 2))
        // The join is reactivated through a copy of the stored row.
        dao.updateAsync(dao.findByUidWithMinorAsync(uid)!!.personParentJoin!!.copy(ppjInactive = false))
        assertTrue(dao.isMinorApproved(2))
        assertTrue(dao.isParentOf(userPersonUid = 1, minorPersonUid = 2))
        // Swapping the two roles does not count as a parent link.
        assertFalse(dao.isParentOf(userPersonUid = 2, minorPersonUid = 1))
        // The join for minor 3 has status 0, and `isMinorApproved` returns false for it.
        dao.insertListAsync(listOf(PersonParentJoin(ppjMinorPersonUid = 3, ppjStatus = 0)))
        assertFalse(dao.isMinorApproved(3))
        assertEquals("Minor", dao.findByUidWithMinorAsyncFromWeb(uid)?.minorPerson?.firstNames)
        assertEquals(listOf(uid), dao.findByMinorPersonUid(2).map { it.ppjUid })
    }

    @Test
    fun givenMinorInTwoCourses_whenParentEnrolledInOne_thenOtherCourseRequiresParent() = runBlocking {
        val dao = db.personParentJoinDao()
        dao.upsertAsync(PersonParentJoin(ppjParentPersonUid = 1, ppjMinorPersonUid = 2))
        // Minor 2 is enrolled in courses 5 and 6. Parent 1 is enrolled only in course 5, with role
        // 1003, as an active enrolment.
        for (clazz in 5..6) db.insertRow("ClazzEnrolment", "clazzEnrolmentPersonUid" to 2, "clazzEnrolmentClazzUid" to clazz)
        db.insertRow("ClazzEnrolment", "clazzEnrolmentPersonUid" to 1, "clazzEnrolmentClazzUid" to 5,
            "clazzEnrolmentRole" to 1003, "clazzEnrolmentActive" to 1)
        // With 0, only course 6, where the parent is not enrolled, is returned.
        assertEquals(listOf(6L), dao.findByMinorPersonUidWhereParentNotEnrolledInClazz(2, 0).map { it.clazzUid })
        // With 5, the course the parent is already in, nothing is returned.
        assertEquals(emptyList<Any>(), dao.findByMinorPersonUidWhereParentNotEnrolledInClazz(2, 5))
    }

    @Test
    fun givenAuthAndPasskey_whenStoredAndFound_thenPasswordUpdatedAndPasskeyFoundById() = runBlocking {
        val authDao = db.personAuthDao()
        db.insertRow("Person", "personUid" to 4, "username" to "ann")
        authDao.insert(PersonAuth().apply { personAuthUid = 4; passwordHash = "old" })
        // The update reports one changed row, the auth row that shares uid 4 with the person.
        assertEquals(1, authDao.updatePasswordForPersonUid(personUid = 4, passwordHash = "new"))
        assertEquals("new", authDao.findByUidAsync(4)?.passwordHash)
        // The username lookup finds person 4 through the raw person row.
        assertEquals(4L, authDao.findPersonByUsername("ann")?.personUid)
        assertNull(authDao.findByUid(5))
        val passkeyDao = db.personPasskeyDao()
        passkeyDao.insertAsync(PersonPasskey(ppPersonUid = 4, ppId = "key1"))
        assertEquals(listOf("key1"), passkeyDao.allPasskey())
        // The passkey id "key1" finds the stored passkey of person 4.
        assertEquals(4L, passkeyDao.findPersonPasskeyFromClientDataJson("key1")?.ppPersonUid)
    }
}

@RunWith(RobolectricTestRunner::class)
class ContentDaosTest {

    private val db = openDb()

    @After
    fun close() = db.close()

    @Test
    fun givenCategoryJoins_whenListedAndFound_thenOnlyPublicEntriesAndSchemaByUrl() = runBlocking {
        val schemaDao = db.contentCategorySchemaDao()
        schemaDao.insertAsync(ContentCategorySchema().apply { schemaUrl = "https://schema.example/" })
        assertEquals(listOf("https://schema.example/"), schemaDao.publicContentCategorySchemas().map { it.schemaUrl })
        // The schema got auto key 1 and is found by its URL.
        assertEquals(1L, schemaDao.findBySchemaUrl("https://schema.example/")?.contentCategorySchemaUid)
        val joinDao = db.contentEntryContentCategoryJoinDao()
        // Entry 1 has `publik` set to 1 and entry 2 has it set to 0, so only entry 1's join counts
        // as public.
        db.insertRow("ContentEntry", "contentEntryUid" to 1, "publik" to 1)
        db.insertRow("ContentEntry", "contentEntryUid" to 2, "publik" to 0)
        for (entry in 1L..2L) joinDao.insert(ContentEntryContentCategoryJoin().apply {
            ceccjContentEntryUid = entry; ceccjContentCategoryUid = 9
        })
        assertEquals(listOf(1L), joinDao.publicContentEntryContentCategoryJoins().map { it.ceccjContentEntryUid })
        // The join for entry 2 got auto key 2 and is still found by its category and entry.
        assertEquals(2L, joinDao.findJoinByParentChildUuids(categoryUid = 9, contentEntry = 2)?.ceccjUid)
    }

    @Test
    fun givenPictureReplicationAndErrors_whenWritten_thenReadBack() = runBlocking {
        val pictureDao = db.contentEntryPicture2Dao()
        pictureDao.upsertListAsync(listOf(ContentEntryPicture2(cepUid = 3, cepPictureUri = "a")))
        pictureDao.updateUri(uid = 3, uri = "b", thumbnailUri = null, time = 5)
        // The stored columns are read back with raw SQL to check that the URI is "b" and the
        // last-change time is 5.
        db.query("SELECT cepPictureUri, cepLct FROM ContentEntryPicture2", null).use {
            it.moveToFirst()
            assertEquals("b" to 5L, it.getString(0) to it.getLong(1))
        }
        val replicationDao = db.outgoingReplicationDao()
        replicationDao.insert(listOf(OutgoingReplication(destNodeId = 2, orTableId = 9, orPk1 = 4)))
        assertEquals(listOf(4L), replicationDao.listReplications().map { it.orPk1 })
        val errorDao = db.transferJobErrorDao()
        errorDao.insertAsync(TransferJobError(tjeTjUid = 1, tjeErrorStr = "e1"))
        errorDao.insertAsync(TransferJobError(tjeTjUid = 2, tjeErrorStr = "e2"))
        // Only job 1's error is dismissed, and job 2's error stays false.
        errorDao.dismissErrorByJobId(jobUid = 1, dismissed = true)
        assertEquals(listOf(true), errorDao.findByJobId(1).map { it.tjeDismissed })
        assertEquals(listOf(false), errorDao.findByJobId(2).map { it.tjeDismissed })
    }
}
