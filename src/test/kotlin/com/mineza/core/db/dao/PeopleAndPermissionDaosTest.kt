/*
 * Robolectric tests that run the people, group, session, permission, site and error-report DAOs
 * against an in-memory Room database. openDb builds a fresh database and seeds the people named in
 * the class comment before every test, and closeDb discards it after, so no test sees another's
 * rows. insertRows writes rows straight into SQLite for tables whose DAOs are not under test, and
 * enrolment builds course enrolments. Each test adds its own rows, then checks query results whose
 * expected values follow from the seeded uids.
 */
package com.mineza.core.db.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import androidx.room.Room
import com.mineza.core.db.UmAppDatabase
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_ASSIGNMENT_MARK
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_EDIT_MEMBERS
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_LEARNING_RECORD_VIEW
import com.mineza.core.db.dao.CoursePermissionDao.Companion.PERMISSION_VIEW_MEMBERS
import com.mineza.core.db.dao.SystemPermissionDao.Companion.PERMISSION_PERSON_EDIT
import com.mineza.core.db.dao.SystemPermissionDao.Companion.PERMISSION_PERSON_VIEW
import com.mineza.lib.db.composites.AssignmentPermissionAndActiveUserSubmitterUid
import com.mineza.lib.db.composites.EditAndViewPermission
import com.mineza.lib.db.composites.PermissionPair
import com.mineza.lib.db.composites.PermissionTriple
import com.mineza.lib.db.composites.PersonNames
import com.mineza.lib.db.entities.ClazzAssignment
import com.mineza.lib.db.entities.ClazzEnrolment
import com.mineza.lib.db.entities.CourseGroupMember
import com.mineza.lib.db.entities.CoursePermission
import com.mineza.lib.db.entities.ErrorReport
import com.mineza.lib.db.entities.Language
import com.mineza.lib.db.entities.Person
import com.mineza.lib.db.entities.PersonAuth
import com.mineza.lib.db.entities.PersonAuth2
import com.mineza.lib.db.entities.PersonGroup
import com.mineza.lib.db.entities.PersonGroupMember
import com.mineza.lib.db.entities.PersonParentJoin
import com.mineza.lib.db.entities.PersonPicture
import com.mineza.lib.db.entities.PersonUidAndPasswordHash
import com.mineza.lib.db.entities.ScopedGrant
import com.mineza.lib.db.entities.Site
import com.mineza.lib.db.entities.SiteTerms
import com.mineza.lib.db.entities.SystemPermission
import com.mineza.lib.db.entities.TransferJobItem
import com.mineza.lib.db.entities.UserSession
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
import java.lang.reflect.Modifier

/** People: Ann (1, parent of Kid 3), Bob (2), Kid (3, born at 5000), the node's system account (99). */
@RunWith(RobolectricTestRunner::class)
class PeopleAndPermissionDaosTest {

    /**
     * Assigned anew by openDb before each test and closed by closeDb, so every test starts from
     * the same four people.
     */
    private lateinit var db: UmAppDatabase

    @Before
    fun openDb() = runBlocking {
        // allowMainThreadQueries lets the blocking DAO calls and raw openHelper queries in these
        // tests run on the test's own thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
            .allowMainThreadQueries().build()
        // Person 99 has personType 1, which is what findSystemAccount(99) is checked against
        // below.
        db.personDao().insertListAsync(listOf(Person(1, "ann", "Ann", "Lee"), Person(2, "bob", "Bob", "Ray"),
            Person(3, "kid", "Kid", "Lee", dateOfBirth = 5000), Person(99, "sys", personType = 1)))
    }

    @After
    fun closeDb() = db.close()

    /** Inserts rows of tables whose DAOs this test does not cover, column by field. */
    private fun insertRows(vararg entities: Any) = entities.forEach { entity ->
        val values = ContentValues()
        // Walks the entity's class and every superclass and skips static fields, so only instance
        // state is stored; each field name becomes the column name, so this only works where field
        // names equal column names.
        generateSequence<Class<*>>(entity.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) }.forEach { field ->
                field.isAccessible = true
                val value = field.get(entity)
                // Booleans become 1 or 0 and everything else its string form, leaving SQLite
                // column affinity to store numbers as numbers; a null field stays NULL.
                values.put(field.name, (if (value is Boolean) (if (value) 1 else 0) else value)?.toString())
            }
        // The table name is the entity's simple class name, and CONFLICT_ABORT means a row whose
        // key already exists is not overwritten.
        db.openHelper.writableDatabase.insert(entity.javaClass.simpleName, SQLiteDatabase.CONFLICT_ABORT, values)
    }

    /**
     * Course 7 is the default because every permission test below works in that course; role 1001
     * is used for the teacher and 1000 for the student.
     */
    private fun enrolment(uid: Long, personUid: Long, role: Int, clazzUid: Long = 7) = ClazzEnrolment().apply {
        clazzEnrolmentUid = uid; clazzEnrolmentPersonUid = personUid; clazzEnrolmentClazzUid = clazzUid
        clazzEnrolmentRole = role
    }

    @Test
    fun personDao_findsPeopleByUidUsernamePasswordAndParent() = runBlocking {
        val dao = db.personDao()
        db.personPictureDao().upsert(PersonPicture(1, personPictureUri = "ann.png"))
        dao.insertPersonAuth(PersonAuth().apply { personAuthUid = 1; passwordHash = "h" })
        // Links Ann as parent of Kid under join uid 5, which both the minor lookup and the
        // display-details lookup below must return.
        insertRows(PersonParentJoin(5, ppjParentPersonUid = 1, ppjMinorPersonUid = 3))
        assertEquals("ann.png", dao.findByUidWithPicture(1)?.picture?.personPictureUri)
        assertEquals("Ann", dao.findByUidWithPictureAsFlow(1).first()?.person?.firstNames)
        assertEquals(2L, dao.findByUsername("bob")?.personUid)
        assertEquals(PersonUidAndPasswordHash(1, "h"), dao.findUidAndPasswordHashAsync("ann"))
        assertEquals(1L, dao.findByUsernameAndPasswordHash2("ann", "h")?.personUid)
        // A wrong hash yields null, not an exception.
        assertNull(dao.findByUsernameAndPasswordHash2("ann", "wrong"))
        assertEquals("sys", dao.findSystemAccount(99)?.username)
        assertEquals(PersonNames("Ann", "Lee"), dao.getNamesByUidAsync(1))
        assertEquals(listOf(3L), dao.getMinorByParentPersonUidAsync(1).map { it.personUid })
        // Loading Kid's details as seen by Ann carries the parent join 5.
        assertEquals(5L, dao.findByUidWithDisplayDetailsFlow(3, 1).first()?.parentJoin?.ppjUid)
    }

    @Test
    fun givenUsernames_whenCountedSelectedAndChanged_thenOnlyExistingOnesMatch() = runBlocking {
        val dao = db.personDao()
        assertEquals(1, dao.countUsername("ann"))
        assertEquals(setOf("ann", "bob"), dao.selectExistingUsernames(listOf("ann", "zed", "bob")).toSet())
        // The return value is the number of changed rows: 1 for Ann, 0 for the unknown uid 42
        // below.
        assertEquals(1, dao.updateUsername(1, "anna", 5))
        assertEquals(0, dao.countUsername("ann"))
        assertEquals(0, dao.updateUsername(42, "nobody", 5))
    }

    @Test
    fun givenGrants_whenFindingPersonsWithPermission_thenOnlyVisiblePeopleListed() = runBlocking {
        val dao = db.personDao()
        // Only the class exclusion, the excluded uids and the search text vary between calls; all
        // other arguments stay fixed.
        fun visible(excludeClazz: Long = 0, exclude: List<Long> = emptyList(), search: String? = null) =
            dao.findPersonsWithPermissionAsList(10, excludeClazz, exclude, 1, 3, search).map { it.person!!.personUid }
        // With no grants only Ann herself is listed.
        assertEquals(listOf(1L), visible())
        // Ann is enrolled with role 1001 and Bob with 1000, both in course 7.
        insertRows(enrolment(1, 1, 1001), enrolment(2, 2, 1000))
        db.coursePermissionDao().upsertAsync(CoursePermission(1, cpClazzUid = 7, cpToEnrolmentRole = 1001,
            cpPermissionsFlag = PERMISSION_VIEW_MEMBERS))
        // Giving role 1001 VIEW_MEMBERS in course 7 lets Ann see Bob through their shared course.
        assertEquals(listOf(1L, 2L), visible())
        // Excluding course 7 removes both Ann and Bob, since both are enrolled there.
        assertEquals(emptyList<Long>(), visible(excludeClazz = 7))
        db.systemPermissionDao().upsertAsync(SystemPermission(1, spToPersonUid = 1, spPermissionsFlag = PERMISSION_PERSON_VIEW))
        // System-wide PERSON_VIEW makes everyone visible; the search "Lee" then keeps Ann and Kid
        // and drops Bob.
        assertEquals(listOf(1L, 3L), visible(search = "Lee"))
        // One refresh load of up to 50 rows without placeholders; with 4 in place of 3 the order
        // becomes 2, 1, 3, 99 and the system account is listed too.
        val page = dao.findPersonsWithPermissionAsPagingSource(10, 0, emptyList(), 1, 4, null)
            .load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(2L, 1L, 3L, 99L), page.data.map { it.person!!.personUid })
    }

    @Test
    fun personAuth2Dao_findsByPersonAndUsername() = runBlocking {
        val dao = db.personAuth2Dao()
        // Rows are keyed by person uid; only Ann and Bob get one.
        dao.insertListAsync(listOf(PersonAuth2(1), PersonAuth2(2, pauthLct = 3)))
        assertEquals(1L, dao.findByPersonUid(1)?.pauthUid)
        assertEquals(3L, dao.findByUsername("bob")?.pauthLct)
        // Kid has a person row but no PersonAuth2 row, so the username lookup finds nothing.
        assertNull(dao.findByUsername("kid"))
    }

    @Test
    fun groupDaos_whenMemberMovedAndDeactivated_thenMembershipFollows() = runBlocking {
        db.personGroupDao().insertAsync(PersonGroup().apply { groupUid = 10; groupName = "Team" })
        assertEquals("Team", db.personGroupDao().findNameByGroupUid(10))
        val dao = db.personGroupMemberDao()
        dao.insertAsync(PersonGroupMember(1, groupMemberPersonUid = 1, groupMemberGroupUid = 10))
        assertEquals(1, dao.checkPersonBelongsToGroup(10, 1).size)
        // Returns 1 changed row; afterwards Ann's membership points at group 11 instead of group
        // 10.
        assertEquals(1, dao.moveGroupAsync(1, 11, 10, 5))
        assertEquals(listOf(11L), dao.findAllGroupWherePersonIsIn(1).map { it.groupMemberGroupUid })
        // Deactivation keeps the row: the membership list drops it, yet the direct lookup still
        // finds it with groupMemberActive false.
        dao.updateGroupMemberActive(false, 1, 11, 6)
        assertEquals(0, dao.findAllGroupWherePersonIsIn(1).size)
        assertFalse(dao.findByPersonUidAndGroupUid(1, 11)!!.groupMemberActive)
    }

    @Test
    fun personPictureDao_updatesUriLctAndTransferEtag() = runBlocking {
        val dao = db.personPictureDao()
        dao.upsert(PersonPicture(1, personPictureUri = "a"))
        dao.updateUri(1, "b", "b-thumb", 5)
        // Full equality shows updateUri set the uri, the thumbnail and the lct 5 together.
        assertEquals(PersonPicture(1, 5, "b", "b-thumb"), dao.findByPersonUidAsync(1))
        dao.updateLct(1, 9)
        assertEquals(9L, dao.findByPersonUidAsFlow(1).first()?.personPictureLct)
        insertRows(TransferJobItem(4))
        // Copies picture 1's lct (9, from updateLct) into the etag of transfer job item 4.
        dao.updateTransferJobItemEtag(1, 4)
        db.openHelper.readableDatabase.query("SELECT tjiEntityEtag FROM TransferJobItem").use {
            it.moveToFirst()
            assertEquals(9L, it.getLong(0))
        }
    }

    @Test
    fun userSessionDao_whenSessionsEnded_thenOnlyActiveOnesCount() = runBlocking {
        val dao = db.userSessionDao()
        // Ann has sessions on nodes 11 and 12; Kid has one on node 11 and is put in group 5 below.
        dao.insertSession(UserSession(1, 1, usClientNodeId = 11, usStatus = 1))
        dao.insertSession(UserSession(2, 1, usClientNodeId = 12, usStatus = 1))
        dao.insertSession(UserSession(3, 3, usClientNodeId = 11, usStatus = 1))
        db.personGroupMemberDao().insertAsync(PersonGroupMember(1, groupMemberPersonUid = 3, groupMemberGroupUid = 5))
        assertEquals(2, dao.findSessionsByPerson(1).size)
        assertEquals(3, dao.findAllLocalSessionsAsync().size)
        assertEquals(3L, dao.findLocalSessionByUsername("kid")?.userSession?.usUid)
        assertEquals(2, dao.countAllLocalSessionsAsync(1000))
        assertEquals(setOf(11L, 12L), dao.findActiveNodeIdsByPersonUids(listOf(1)).toSet())
        // Group 5 holds only Kid, so only his node 11 is returned.
        assertEquals(listOf(11L), dao.findActiveNodesIdsByGroupUids(listOf(5)))
        // Ends Ann's sessions other than the one on node 11, leaving one active session for Ann on
        // that node.
        dao.endOtherSessions(1, 11, 2, 1, 7)
        assertEquals(1, dao.countActiveSessionsForUserAndNode(1, 11))
        dao.endSession(3, 2, 1, 8)
        assertEquals(8L, dao.findByUidLive(3).first()?.usEndTime)
        // Sessions 2 and 3 have ended, so only Ann's session 1 stays in the live list.
        assertEquals(listOf(1L), dao.findAllLocalSessionsLive().first().map { it.userSession!!.usUid })
    }

    @Test
    fun systemPermissionDao_grantsOnlyBitsOfNonDeletedRows() = runBlocking {
        val dao = db.systemPermissionDao()
        dao.upsertAsync(SystemPermission(1, spToPersonUid = 1, spPermissionsFlag = PERMISSION_PERSON_VIEW))
        // The deleted row carries both bits, yet grants Bob nothing.
        dao.upsertAsync(SystemPermission(2, spToPersonUid = 2, spIsDeleted = true,
            spPermissionsFlag = PERMISSION_PERSON_VIEW or PERMISSION_PERSON_EDIT))
        assertTrue(dao.personHasSystemPermission(1, PERMISSION_PERSON_VIEW))
        assertFalse(dao.personHasSystemPermissionAsFlow(1, PERMISSION_PERSON_EDIT).first())
        assertFalse(dao.personHasSystemPermission(2, PERMISSION_PERSON_VIEW))
        assertEquals(PermissionPair(true, false), dao.personHasSystemPermissionPair(1, PERMISSION_PERSON_VIEW, PERMISSION_PERSON_EDIT))
        assertEquals(PermissionPair(false, false), dao.personHasSystemPermissionPairAsFlow(2, PERMISSION_PERSON_VIEW, PERMISSION_PERSON_EDIT).first())
        assertEquals(0, dao.findAllByPersonUid(2, false).size)
        // The second argument decides whether deleted rows are included: 0 rows without them, 1
        // with.
        assertEquals(1, dao.findAllByPersonUid(2, true).size)
        assertNull(dao.findByPersonUid(2))
        assertEquals(1L, dao.findByPersonUidAsFlow(1).first().spUid)
        val editAndView = dao::personHasEditAndViewPermissionForPersonAsFlow
        // Ann's PERSON_VIEW alone gives (false, true) over Kid, while Kid over himself gets (true,
        // true) with no permission row at all.
        assertEquals(EditAndViewPermission(false, true), editAndView(1, 3).first())
        assertEquals(EditAndViewPermission(true, true), editAndView(3, 3).first())
    }

    /** Course 7: Ann (1) teacher, Bob (2) student; the teacher role may view and edit members, Kid (3) learning records. */
    @Test
    fun coursePermissionDao_grantsBitsByRoleOrPersonInTheCourseOnly() = runBlocking {
        val dao = db.coursePermissionDao()
        // Assignment 10 has no group set; assignment 11 uses group set 5, in which Bob is in group
        // 3.
        insertRows(enrolment(1, 1, 1001), enrolment(2, 2, 1000), ClazzAssignment(10, caClazzUid = 7),
            ClazzAssignment(11, caClazzUid = 7, caGroupUid = 5), CourseGroupMember(1, cgmSetUid = 5, cgmGroupNumber = 3, cgmPersonUid = 2))
        dao.upsertAsync(CoursePermission(1, cpClazzUid = 7, cpToEnrolmentRole = 1001,
            cpPermissionsFlag = PERMISSION_VIEW_MEMBERS or PERMISSION_EDIT_MEMBERS))
        // This grant targets Kid by person uid, even though he has no enrolment in course 7.
        dao.upsertAsync(CoursePermission(2, cpClazzUid = 7, cpToPersonUid = 3, cpPermissionsFlag = PERMISSION_LEARNING_RECORD_VIEW))
        assertTrue(dao.personHasPermissionWithClazzAsync2(1, 7, PERMISSION_VIEW_MEMBERS))
        // Bob's student role has no grant, and course 8 below has none at all.
        assertFalse(dao.personHasPermissionWithClazzAsync2(2, 7, PERMISSION_VIEW_MEMBERS))
        assertFalse(dao.personHasPermissionWithClazzAsFlow2(1, 8, PERMISSION_VIEW_MEMBERS).first())
        assertTrue(dao.personHasPermissionWithClazzAsFlow2(3, 7, PERMISSION_LEARNING_RECORD_VIEW).first())
        assertEquals(PermissionPair(true, false), dao.personHasPermissionWithClazzPairAsync(1, 7, PERMISSION_EDIT_MEMBERS, PERMISSION_ASSIGNMENT_MARK))
        assertEquals(PermissionTriple(true, true, false), dao.personHasPermissionWithClazzTripleAsFlow(1, 7,
            PERMISSION_VIEW_MEMBERS, PERMISSION_EDIT_MEMBERS, PERMISSION_LEARNING_RECORD_VIEW).first())
        // Ann, whose role holds EDIT_MEMBERS, passes; Bob does not.
        assertTrue(dao.userHasEnrolmentEditPermission(1, 2))
        assertFalse(dao.userHasEnrolmentEditPermission(2, 2))
        assertEquals(1L, dao.personHasPermissionWithClazzEntities2(1, 7).single().clazzEnrolment?.clazzEnrolmentUid)
        // Kid holds a grant but no enrolment, so the joined enrolment is null.
        assertNull(dao.personHasPermissionWithClazzByEnrolmentUidEntities2(3, 2).single().clazzEnrolment)
        // Only grant 1 applies to Ann; grant 2 targets Kid.
        assertEquals(listOf(1L), dao.findApplicableCoursePermissionEntitiesForAccountPerson(1).map { it.cpUid })
        // Ann has no system permission here, yet her course VIEW_MEMBERS over Bob gives view
        // without edit.
        assertEquals(EditAndViewPermission(false, true), db.systemPermissionDao().personHasEditAndViewPermissionForPersonAsFlow(1, 2).first())
        val submitterPermissions = dao::userPermissionsForAssignmentSubmitterUid
        // Bob on assignment 10, which has no group set, submits as himself (uid 2).
        assertEquals(AssignmentPermissionAndActiveUserSubmitterUid(true, false, 2), submitterPermissions(2, 10, 7, 2).first())
        // On assignment 11 Bob's submitter uid is his group number 3 in set 5.
        assertEquals(AssignmentPermissionAndActiveUserSubmitterUid(true, false, 3), submitterPermissions(2, 11, 7, 3).first())
        // Ann is not enrolled as a student, so she gets no permissions and submitter uid 0.
        assertEquals(AssignmentPermissionAndActiveUserSubmitterUid(false, false, 0), submitterPermissions(1, 10, 7, 2).first())
        // Soft-deletes grant 1 at time 5: Ann loses the permission but the row remains, flagged
        // deleted.
        dao.setDeleted(1, true, 5)
        assertFalse(dao.personHasPermissionWithClazzAsync2(1, 7, PERMISSION_VIEW_MEMBERS))
        assertTrue(dao.findByUidAndClazzUidAsFlow(1, 7).first()!!.cpIsDeleted)
        val page = dao.findByClazzUidAsPagingSource(7, false)
            .load(PagingSource.LoadParams.Refresh(null, 50, false)) as PagingSource.LoadResult.Page
        // With the role grant deleted, only Kid's person-targeted grant is listed.
        assertEquals(listOf("Kid"), page.data.map { it.person?.firstNames })
    }

    @Test
    fun siteDao_replacesTheSiteAndItsSalt() = runBlocking {
        val dao = db.siteDao()
        dao.insertAsync(Site(1, authSalt = "salt"))
        assertEquals("salt", dao.getSiteAuthSaltAsync())
        dao.replaceAsync(Site(1, authSalt = "pepper"))
        assertEquals("pepper", dao.getSiteAsFlow().first()?.authSalt)
        dao.updateAsync(Site(1, siteLct = 4))
        // updateAsync writes every column, so the salt set earlier is replaced by the default and
        // the whole row equals Site(1, 4).
        assertEquals(Site(1, 4), dao.getSiteAsync())
    }

    @Test
    fun siteTermsDao_findsActiveAndLatestTermsByLanguage() = runBlocking {
        val dao = db.siteTermsDao()
        fun terms(uid: Long, lang: String, lct: Long, active: Boolean = true, langUid: Long = 0) = SiteTerms().apply {
            sTermsUid = uid; sTermsLang = lang; sTermsLct = lct; sTermsActive = active; sTermsLangUid = langUid
        }
        // Language 1 exists so that the French terms, with langUid 1, join to it, while the
        // English terms with langUid 0 join to nothing.
        insertRows(Language(1))
        dao.insertListAsync(listOf(terms(1, "en", 1), terms(2, "en", 2, active = false), terms(3, "fr", 1, langUid = 1)))
        assertEquals(1L, dao.findSiteTerms("en")?.sTermsUid)
        // The latest English terms are uid 2 (lct 2) even though they are inactive, whereas
        // findSiteTerms returned the active uid 1.
        assertEquals(2L, dao.findLatestByLanguage("en")?.sTermsUid)
        dao.updateActiveByUid(3, false, 4)
        // After the French terms were deactivated, an argument of 1 lists only English, while 0
        // still lists both languages.
        assertEquals(listOf("en"), dao.findAvailableSiteTermLanguages(1))
        assertEquals(setOf("en", "fr"), dao.findAvailableSiteTermLanguages(0).toSet())
        assertEquals(3, dao.findAllTermsAsListFlow(0).first().size)
        assertEquals(listOf(null, null, 1L), dao.findAllWithLanguageAsList().map { it.stLanguage?.langUid })
    }

    @Test
    fun errorReportAndScopedGrantDaos_storeAndFindReports() = runBlocking {
        val dao = db.errorReportDao()
        val uid = dao.insertAsync(ErrorReport(errorCode = 5))
        assertEquals(5, dao.findByUidAsync(uid)?.errorCode)
        // An unknown error code gives an empty list rather than null.
        assertEquals(listOf(uid), dao.findByErrorCode(5)?.map { it.errUid })
        assertEquals(0, dao.findByErrorCode(6)?.size)
        db.scopedGrantDao().insertListAsync(listOf(ScopedGrant(), ScopedGrant()))
        // The two grants inserted with uid 0 received generated uids 1 and 2, so the next one gets
        // 3.
        assertEquals(3L, db.scopedGrantDao().insertAsync(ScopedGrant()))
    }
}
