/*
 * Checks several content and language DAOs, each test against a fresh in-memory database. The
 * areas covered are content categories, entry pictures, translation joins, entry versions,
 * languages and language variants. items loads one refresh page of up to 50 rows. Raw SQL inserts
 * rows into TransferJobItem and CacheLockJoin so that the version queries can be checked against
 * those tables.
 */
package com.mineza.core.db.dao

import androidx.paging.PagingSource
import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.lib.db.entities.ContentCategory
import com.mineza.lib.db.entities.ContentEntryPicture
import com.mineza.lib.db.entities.ContentEntryRelatedEntryJoin
import com.mineza.lib.db.entities.ContentEntryVersion
import com.mineza.lib.db.entities.Language
import com.mineza.lib.db.entities.LanguageVariant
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
class ContentAndLanguageDaosTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    private fun <T : Any> PagingSource<Int, T>.items() = runBlocking {
        (load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page).data
    }

    @Test
    fun categoriesBySchemaAndName() {
        val dao = db.contentCategoryDao()
        val uid = dao.insert(ContentCategory(ctnCatContentCategorySchemaUid = 2, name = "Maths"))
        dao.insertList(listOf(ContentCategory(ctnCatContentCategorySchemaUid = 3, name = "Maths")))
        // update matches the row by uid, so the first category is renamed and the category in
        // schema 3 is left untouched.
        dao.update(ContentCategory(uid, ctnCatContentCategorySchemaUid = 2, name = "Algebra"))
        assertEquals(2, dao.publicContentCategories().size)
        assertEquals(uid, dao.findCategoryBySchemaIdAndName(2, "Algebra")?.contentCategoryUid)
        // A lookup needs both the schema and the name, and the old name no longer matches in
        // schema 2.
        assertNull(dao.findCategoryBySchemaIdAndName(2, "Maths"))
    }

    @Test
    fun entryPictureIsTheLatestOfTheEntry() = runBlocking {
        val dao = db.contentEntryPictureDao()
        dao.insertList(listOf(ContentEntryPicture(cepTimestamp = 1, cepContentEntryUid = 7),
            ContentEntryPicture(cepTimestamp = 3, cepContentEntryUid = 8)))
        // Entry 7 has pictures at timestamps 1 and 2, and both lookups return the one at 2. Entry
        // 8's picture at 3 does not count for entry 7.
        val uid = dao.insertAsync(ContentEntryPicture(cepTimestamp = 2, cepContentEntryUid = 7))
        assertEquals(uid, dao.findByContentEntryUidAsync(7)?.cepUid)
        assertEquals(uid, dao.findByContentEntryUidLive(7).first()?.cepUid)
    }

    @Test
    fun translationsOfAnEntry() = runBlocking {
        val fr = db.languageDao().insert(Language(name = "French"))
        val es = db.languageDao().insert(Language(name = "Spanish"))
        val dao = db.contentEntryRelatedEntryJoinDao()
        // Entry 1 gets two related entries: entry 2 in Spanish and entry 3 in French.
        listOf(2L to es, 3L to fr).forEach { (related, lang) ->
            dao.insert(ContentEntryRelatedEntryJoin().apply {
                cerejContentEntryUid = 1; cerejRelatedEntryUid = related; cerejRelLanguageUid = lang
            })
        }
        assertEquals(1L, dao.findPrimaryByTranslation(2)?.cerejContentEntryUid)
        // Entry 1 is not the translation side of any join, so nothing is found.
        assertNull(dao.findPrimaryByTranslation(1))
        // French comes first even though its join was inserted second.
        assertEquals(listOf("French", "Spanish"), dao.findAllTranslationsForContentEntryAsync(1).map { it.languageName })
        assertEquals(listOf("Spanish"), dao.findAllTranslationsWithContentEntryUid(2).items().map { it.language?.name })
        assertEquals(2, dao.publicContentEntryRelatedEntryJoins().size)
    }

    @Test
    fun entryVersions() = runBlocking {
        val dao = db.contentEntryVersionDao()
        // Entry 5 gets two versions. The later one has cevLct 200.
        val old = dao.insertAsync(ContentEntryVersion(cevLct = 100, cevContentEntryUid = 5))
        val latest = dao.insertAsync(ContentEntryVersion(cevLct = 200, cevContentEntryUid = 5))
        assertEquals(latest, dao.findLatestVersionUidByContentEntryUidEntity(5)?.cevUid)
        assertEquals(latest, dao.findLatestByContentEntryUidAsFlow(5).first()?.cevUid)
        assertEquals(100L, dao.findByUidAsync(old)?.cevLct)

        // Raw SQL is used here because only the etag column matters. The job item starts with etag
        // 0.
        db.openHelper.writableDatabase.execSQL("INSERT INTO TransferJobItem(tjiUid, tjiEntityEtag) VALUES (9, 0)")
        // The version's cevLct, 200, is copied into job item 9's etag, as the read below shows.
        dao.updateTransferJobItemEtag(latest, 9)
        db.query("SELECT tjiEntityEtag FROM TransferJobItem", null).use { it.moveToFirst(); assertEquals(200L, it.getLong(0)) }

        // A lock row naming the old version's uid removes that version from the unlocked list,
        // which leaves only the latest.
        db.openHelper.writableDatabase.execSQL("INSERT INTO CacheLockJoin(cljId, cljTableId, cljEntityUid) VALUES (1, 738, $old)")
        assertEquals(listOf(latest), dao.findContentEntryVersionsWithoutCacheLock().map { it.cevUid })
    }

    @Test
    fun languagesAndTheirVisibility() = runBlocking {
        val dao = db.languageDao()
        dao.insertListAsync(listOf(Language(name = "English", iso6391 = "en", iso6392 = "eng"),
            Language(name = "Dari", iso6391 = "fa", iso6392 = "prs")))
        // Lookups by two-letter code, three-letter code, name and uid all find the same row. Uid
        // 999 matches nothing and is simply absent from the list result.
        val en = dao.findByTwoCode("en")!!
        assertEquals("Dari", dao.findByThreeCode("prs")?.name)
        assertEquals(en, dao.findByName("English"))
        assertEquals(en, dao.findByUidAsync(en.langUid))
        assertEquals(listOf(en.langUid), dao.findByUidList(listOf(en.langUid, 999)))

        // Hides English and sets its langLct to 50, which is checked below.
        dao.toggleVisibilityLanguage(false, listOf(en.langUid), 50)
        // The plain list shows only visible languages, while the paged source still lists the
        // hidden English. Its second argument filters names by a LIKE pattern, which Dari does not
        // match.
        assertEquals(listOf("Dari"), dao.findLanguagesList().map { it.name })
        assertEquals(listOf("English", "Dari"), dao.findLanguagesAsSource(2, "%").items().map { it.name })
        assertEquals(listOf("English"), dao.findLanguagesAsSource(1, "%ng%").items().map { it.name })
        assertEquals(50L, dao.findByTwoCodeAsync("en")?.langLct)

        // replaceList overwrites by uid, so the count stays at 2 and only the name changes.
        dao.replaceList(listOf(en.copy(name = "Inglés")))
        assertEquals(2, dao.totalLanguageCount())
        assertEquals("Inglés", dao.findByUid(en.langUid)?.name)
        assertEquals(2, dao.findAllLanguageLive().first().size)

        val variants = db.languageVariantDao()
        variants.insert(LanguageVariant(countryCode = "AF"))
        assertEquals("AF", variants.findByCode("AF")?.countryCode)
        // An unknown country code gives null rather than throwing.
        assertNull(variants.findByCode("IR"))
    }
}
