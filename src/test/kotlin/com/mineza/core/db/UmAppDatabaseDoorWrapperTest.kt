/*
 * Tests the generated wrapper placed in front of a Room database that is built in memory under
 * Robolectric. Inserts made through the wrapper's DAOs receive a primary key whose high bits hold
 * the node id, plus a last-changed time. Updates made through the wrapper stamp that time again.
 * DAOs can also be fetched by their class. Each call to wrappedDb builds a separate database, so
 * two calls behave as two separate nodes.
 */
package com.mineza.core.db

import androidx.room.Room
import com.mineza.core.db.dao.ClazzInviteDao
import com.mineza.door.DoorPrimaryKeyManager
import com.mineza.door.log.DoorLogger
import com.mineza.libcache.db.UstadCacheDb
import com.mineza.libcache.db.UstadCacheDb_DoorWrapper
import com.mineza.libcache.db.dao.CacheEntryDao
import com.mineza.lib.db.entities.ClazzInvite
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UmAppDatabaseDoorWrapperTest {

    /**
     * allowMainThreadQueries lets the blocking DAO calls in these tests run on the test thread
     * instead of Room rejecting them.
     */
    private fun wrappedDb(nodeId: Long) = UmAppDatabase_DoorWrapper(
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
            .allowMainThreadQueries().build(), nodeId, { _, _ -> }, DoorLogger(), "UmAppDatabase")

    @Test
    fun givenWrappedDb_whenInsertedAndUpdatedThroughWrapperDao_thenKeyAndStampsGivenAndRowRead() = runBlocking {
        val db = wrappedDb(42L)
        val before = System.currentTimeMillis()
        val invite = ClazzInvite(ciClazzUid = 7L, inviteToken = "abc")
        db.clazzInviteDao().insert(invite)
        assertNotEquals(0L, invite.ciUid)
        // Shifting right by COUNTER_BITS drops the counter part and leaves the node id, which is
        // 42 here.
        assertEquals(42L, invite.ciUid shr DoorPrimaryKeyManager.COUNTER_BITS)
        assertTrue(invite.inviteLct >= before)
        val stored = db.clazzInviteDao().findClazzInviteEntityForInviteToken("abc")!!.clazzInvite!!
        assertEquals(invite.ciUid, stored.ciUid)
        assertEquals(invite.inviteLct, stored.inviteLct)

        // The stamp is cleared and then read through the unwrapped database. This shows that the
        // wrapper's update set the stamp again rather than storing 0.
        invite.inviteLct = 0L
        db.clazzInviteDao().update(invite)
        assertTrue(db.realDatabase.let { it as UmAppDatabase }.clazzInviteDao()
            .findClazzInviteEntityForInviteToken("abc")!!.clazzInvite!!.inviteLct >= before)
    }

    @Test
    fun givenWrapper_whenDaoAskedByClass_thenWrappedDaoGivenElseThrows() {
        val db = wrappedDb(1L)
        // getDaoByClass returns the same instance that clazzInviteDao() returns.
        assertSame(db.clazzInviteDao(), db.getDaoByClass(ClazzInviteDao::class))
        // A class that the database has no DAO for makes the lookup throw
        // IllegalArgumentException.
        assertTrue(runCatching { db.getDaoByClass(String::class) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun givenKeys_whenPresetOrDrawnOnTwoNodes_thenPresetKeptAndAllUnique() {
        val nodeA = wrappedDb(1L).clazzInviteDao()
        val nodeB = wrappedDb(2L).clazzInviteDao()
        val preset = ClazzInvite(ciUid = 1234L)
        nodeA.insert(preset)
        // A uid that is already set before insert is kept, not replaced by a generated one.
        assertEquals(1234L, preset.ciUid)
        // Fifty inserts are made on each node. Because the node ids in the high bits differ, all
        // 100 keys stay distinct.
        val drawn = (1..50).flatMap { listOf(ClazzInvite().also { nodeA.insert(it) }, ClazzInvite().also { nodeB.insert(it) }) }
        assertEquals(100, drawn.map { it.ciUid }.toSet().size)
    }

    @Test
    fun givenCacheDb_whenWrapped_thenDaosAndNodeIdGiven() {
        val cacheDb = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UstadCacheDb::class.java).build()
        val wrapper = UstadCacheDb_DoorWrapper(cacheDb, 5L, { _, _ -> }, DoorLogger(), "UstadCacheDb")
        // The cache database's wrapper also returns the real database's own DAO instance for
        // CacheEntryDao.
        assertSame(cacheDb.cacheEntryDao, wrapper.getDaoByClass(CacheEntryDao::class))
        assertSame(cacheDb, wrapper.realDatabase)
        assertEquals(5L, wrapper.nodeId)
    }
}
