/*
 * Checks how three xAPI DAOs handle conflicts, using an in-memory Room database. A second insert
 * of verb uid 1 is ignored. An upsert of language-map entries replaces only the entry whose keys
 * match. A lookup of extensions by activity returns only the matching rows.
 */
package com.mineza.core.db.dao.xapi

import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity
import com.mineza.lib.db.entities.xapi.VerbEntity
import com.mineza.lib.db.entities.xapi.VerbLangMapEntry
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class XapiDaosTest {

    @Test
    fun givenVerbsAndMaps_whenWrittenTwice_thenVerbKeptAndMapEntriesReplaced() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
            .allowMainThreadQueries().build()
        db.verbDao().insertOrIgnoreAsync(listOf(VerbEntity(1, "first")))
        db.verbDao().insertOrIgnoreAsync(listOf(VerbEntity(1, "second")))
        // The second insert reused uid 1, so insert-or-ignore kept "first".
        assertEquals("first", db.verbDao().findByUid(1)?.verbUrlId)
        val langDao = db.verbLangMapEntryDao()
        langDao.upsertList(listOf(VerbLangMapEntry(1, 7, "en", "did"), VerbLangMapEntry(1, 8, "fr", "fit")))
        // This entry shares its first two arguments with the "did" entry, so it overwrites that
        // entry while the (1, 8) "fr" entry survives. Sorting keeps the assertion independent of
        // query order.
        langDao.upsertList(listOf(VerbLangMapEntry(1, 7, "en", "done")))
        assertEquals(listOf("done", "fit"), langDao.findByVerbUidAsync(1).mapNotNull { it.vlmeEntryString }.sorted())
        val extensionDao = db.activityExtensionDao()
        extensionDao.upsertListAsync(listOf(ActivityExtensionEntity(2, 1, "k", "{}"), ActivityExtensionEntity(3, 1, "k", "[]")))
        // Only the entity built with 2 as its first argument matches, though the other entity
        // differs from it only in that argument and its JSON.
        assertEquals(listOf("{}"), extensionDao.findAllByActivityUid(2).map { it.aeeJson })
        db.close()
    }
}
