/*
 * Tests the course log queries on an in-memory database seeded with three logs for course 10 and
 * one for course 11. The course 10 logs are at times 100, 200 and 300, and the one at 200 is
 * cancelled. Most queries take a status to leave out, so passing cancelled hides log 2 while
 * passing 0 keeps every log.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.entities.ClazzLog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClazzLogDaoTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val dao = db.clazzLogDao()
    /**
     * Status that the tests treat as cancelled. It is stored on log 2 and passed as the status to
     * exclude.
     */
    private val cancelled = 4

    init {
        dao.insertList(listOf(ClazzLog(1, 0, 10, 100, 1), ClazzLog(2, 0, 10, 200, cancelled),
            ClazzLog(3, 0, 10, 300, 1), ClazzLog(4, 0, 11, 150, 1)))
    }

    @After
    fun close() = db.close()

    private fun List<ClazzLog>.uids() = map { it.clazzLogUid }

    @Test
    fun givenLogs_whenWrittenAndListed_thenCourseLogsWithoutExcludedStatusReturned() = runBlocking {
        // replace rewrites log 4's date to 160. The upsert adds log 5 for course 11, which is then
        // cancelled at time 9.
        dao.replace(ClazzLog(4, 0, 11, 160, 1))
        dao.upsertListAsync(listOf(ClazzLog(5, 0, 11, 400, 1)))
        dao.updateStatusByClazzLogUid(5, cancelled, 9)
        assertEquals(listOf(160L, cancelled, 9L), listOf(dao.findByUid(4)?.logDate, dao.findByUidAsync(5)?.clazzLogStatus,
            dao.findByUidLive(5).first()?.clazzLogLastChangedTime))
        // The page lists newest first, without cancelled log 2.
        val page = dao.findByClazzUidAsFactory(10, cancelled).load(PagingSource.LoadParams.Refresh(null, 10, false))
        assertEquals(listOf(3L, 1L), (page as PagingSource.LoadResult.Page).data.uids())
        assertEquals(listOf(3L, 2L, 1L), dao.findByClazzUidAsync(10, 0).uids())
        // Lists the logs of log 3's course, oldest first, without the cancelled one.
        assertEquals(listOf(1L, 3L), dao.findAllForClazzByClazzLogUid(3, cancelled).uids())
        assertEquals(3L, dao.findMostRecentClazzLogToEditUid(10))
        // A course with no logs gives 0 rather than null.
        assertEquals(0L, dao.findMostRecentClazzLogToEditUid(12))
        // The schedule check is true for course 10 and false for a course with no logs.
        assertEquals(listOf(true, false), listOf(dao.clazzHasScheduleLive(10, cancelled).first(),
            dao.clazzHasScheduleLive(12, 0).first()))
    }

    @Test
    fun givenTimeRange_whenLogsQueried_thenBoundsIncludedAndStatusAndLimitApplied() = runBlocking {
        // Both ends of the range are included, so the logs at 100 and 300 match.
        assertEquals(listOf(3L, 1L), dao.findByClazzUidWithinTimeRangeAsync(10, 100, 300, cancelled, 10).uids())
        assertEquals(listOf(1L), dao.findByClazzUidWithinTimeRange(10, 0, 250, cancelled, 10).uids())
        // The last argument caps the row count, so a limit of 1 keeps only the newest log.
        assertEquals(listOf(3L), dao.findByClazzUidWithinTimeRange(10, 0, 1000, 0, 1).uids())
        // The live query sorts oldest first, unlike the other range queries.
        assertEquals(listOf(1L, 2L, 3L), dao.findByClazzUidWithinTimeRangeLive(10, 100, 300, 0).first().uids())
        assertEquals(listOf(2L), dao.findByClazzUidWithinTimeRangeLive(10, 0, 1000, cancelled).first().uids())
    }
}
