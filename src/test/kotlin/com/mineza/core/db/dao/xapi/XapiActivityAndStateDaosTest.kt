/*
 * Robolectric tests for the xAPI DAOs against an in-memory Room database. Activities, language map
 * entries, actors and group-member joins are changed only when a value differs or is still
 * undefined, and state lookups are restricted to the actor that belongs to the given account
 * person. JUnit creates a new instance for each test, so the db field gives every test a fresh
 * database, closed after it.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.entities.xapi.ActivityEntity
import com.mineza.lib.db.entities.xapi.ActivityInteractionEntity
import com.mineza.lib.db.entities.xapi.ActivityLangMapEntry
import com.mineza.lib.db.entities.xapi.ActorEntity
import com.mineza.lib.db.entities.xapi.GroupMemberActorJoin
import com.mineza.lib.db.entities.xapi.StateDeleteCommand
import com.mineza.lib.db.entities.xapi.StateEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XapiActivityAndStateDaosTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun activityIsUpdatedOnlyWhenChangedOrNotYetDefined() = runBlocking {
        val dao = db.activityEntityDao()
        // The second insert for uid 1 is ignored, so moreInfo stays "a".
        dao.insertOrIgnoreAsync(listOf(ActivityEntity(1, actMoreInfo = "a", actLct = 10), ActivityEntity(2, actType = "quiz")))
        dao.insertOrIgnoreAsync(listOf(ActivityEntity(1, actMoreInfo = "ignored")))
        // An unchanged moreInfo "a" leaves actLct at 10; the changed "b" sets both moreInfo and
        // actLct 30.
        dao.updateIfMoreInfoChanged(1, "a", 20)
        assertEquals(10L, dao.findByUidAsync(1)?.actLct)
        dao.updateIfMoreInfoChanged(1, "b", 30)
        assertEquals(ActivityEntity(1, actMoreInfo = "b", actLct = 30), dao.findByUidAsync(1))

        // Activity 1 gets type "course" and the other undefined fields, but keeps moreInfo "b"
        // rather than "c" and keeps lct 30; activity 2 keeps its type "quiz".
        dao.updateIfNotYetDefined(1, "course", "c", 3, "x")
        dao.updateIfNotYetDefined(2, "course", null, 0, null)
        assertEquals(ActivityEntity(1, "course", "b", 3, "x", 30), dao.findByUidAsync(1))
        assertEquals("quiz", dao.findByUidAsync(2)?.actType)
    }

    @Test
    fun interactionsAndLangMapEntries() = runBlocking {
        db.activityInteractionDao().insertOrIgnoreAsync(listOf(ActivityInteractionEntity(1, 11), ActivityInteractionEntity(1, 12)))
        // Of activities 1 and 2, only activity 1 has interactions.
        assertEquals(listOf(1L), db.activityInteractionDao().findActivityUidsWithInteractionEntitiesAsync(listOf(1, 2)))
        assertEquals(2, db.activityInteractionDao().findAllByActivityUidAsync(1).size)

        val dao = db.activityLangMapEntryDao()
        dao.upsertIfInteractionEntityExists(1, 100, "en", "Yes", 11, 5)
        // No interaction 99 exists, so this entry is not inserted.
        dao.upsertIfInteractionEntityExists(1, 101, "en", "No", 99, 5)
        dao.upsertList(listOf(ActivityLangMapEntry(2, 200, almeLangCode = "en", almeValue = "Name")))
        // The same value "Yes" leaves lastMod at 5; the changed "Oui" below sets the value and
        // lastMod 7.
        dao.updateIfChanged(1, 100, "Yes", 6)
        assertEquals(listOf(ActivityLangMapEntry(1, 100, "en", "Yes", 11, 5)), dao.findAllByActivityUid(1))
        dao.updateIfChanged(1, 100, "Oui", 7)
        assertEquals("Oui" to 7L, dao.findAllByActivityUid(1).single().let { it.almeValue to it.almeLastMod })
    }

    @Test
    fun actorsAndGroupMembers() = runBlocking {
        val dao = db.actorDao()
        dao.insertOrIgnoreListAsync(listOf(ActorEntity(1, 10, "Ann", 1, 1), ActorEntity(2, 11, "Bob"), ActorEntity(3, actorName = "Team")))
        dao.upsertListAsync(listOf(ActorEntity(2, 11, "Bob", 4, 4)))
        // The unchanged name leaves Ann's lct at 1, while Bob's changed name "Robert" is stored.
        dao.updateIfNameChanged(1, "Ann", 5)
        dao.updateIfNameChanged(2, "Robert", 6)
        assertEquals(1L, dao.findByUidAsync(1)?.actorLct)
        assertEquals("Robert", dao.findByUidAndPersonUidAsync(2, 11)?.actorName)
        // Actor 2 belongs to person 11, so asking for person 10 gives null.
        assertNull(dao.findByUidAndPersonUidAsync(2, 10))
        assertEquals(listOf(4L), dao.findUidAndEtagByListAsync(listOf(2)).map { it.actorEtag })

        val joins = db.groupMemberActorJoinDao()
        joins.insertOrIgnoreListAsync(listOf(GroupMemberActorJoin(3, 1, 50)))
        joins.upsertListAsync(listOf(GroupMemberActorJoin(3, 2, 50)))
        // 40 is older than the stored 50 and is ignored; 60 replaces 50 for member 2.
        joins.updateLastModifiedTimeIfNeededAsync(3, 1, 40)
        joins.updateLastModifiedTimeIfNeededAsync(3, 2, 60)
        assertEquals(listOf("Ann", "Robert"), dao.findGroupMembers(3).mapNotNull { it.actorName }.sorted())
        db.query("SELECT gmajLastMod FROM GroupMemberActorJoin ORDER BY gmajMemberActorUid", null).use {
            it.moveToFirst(); assertEquals(50L, it.getLong(0)); it.moveToNext(); assertEquals(60L, it.getLong(0))
        }
    }

    @Test
    fun statesOfTheAccountPersonsActor() = runBlocking {
        db.actorDao().insertOrIgnoreListAsync(listOf(ActorEntity(1, actorPersonUid = 10)))
        val dao = db.stateEntityDao()
        dao.upsertAsync(listOf(
            StateEntity(1, 100, 5, "bookmark", seLastMod = 10),
            StateEntity(1, 101, 5, "answers", 7, 8, seLastMod = 20),
            StateEntity(1, 102, 5, "old", seDeleted = true, seLastMod = 30)))
        assertEquals("bookmark", dao.findByActorAndHash(10, 1, 100, false)?.seStateId)
        // Person 11 does not own actor 1, so nothing is found even with deleted rows included.
        assertNull(dao.findByActorAndHash(11, 1, 100, true))
        // The deleted state is returned only when the last argument is true.
        assertNull(dao.findByActorAndHash(10, 1, 102, false))
        assertEquals("old", dao.findByActorAndHash(10, 1, 102, true)?.seStateId)

        // With both nulls, the states stored with 7 and 8 are left out; the deleted "old" is still
        // returned, and since 15 only "old" (lastMod 30) remains.
        assertEquals(listOf("bookmark", "old"), dao.findByAgentAndActivity(10, 1, 5, null, null, 0).mapNotNull { it.seStateId }.sorted())
        assertEquals(listOf("old"), dao.findByAgentAndActivity(10, 1, 5, null, null, 15).map { it.seStateId })
        assertEquals(listOf("answers"), dao.findByAgentAndActivity(10, 1, 5, 7, 8, 0).map { it.seStateId })
        // Unlike findByAgentAndActivity, the deleted "old" state is not listed here.
        assertEquals(listOf("bookmark"), dao.getStateIds(10, 1, 5, null, null, 0).map { it.seStateId })
        assertEquals(listOf("answers"), dao.getH5PPreload(10, 1, 5, 7, 8).map { it.seStateId })
        assertEquals(emptyList<StateEntity>(), dao.getH5PPreload(11, 1, 5, 7, 8))

        db.stateDeleteCommandDao().insertAsync(StateDeleteCommand(1, 100, 40))
        // Only the stored command row is counted.
        db.query("SELECT COUNT(*) FROM StateDeleteCommand", null).use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
    }
}
