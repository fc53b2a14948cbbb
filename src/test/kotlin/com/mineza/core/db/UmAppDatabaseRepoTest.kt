/*
 * Runs a client repository against a server database over real HTTP to test pulls, paging, local
 * writes, failure handling and the server's request checks. Two in-memory wrapped databases act as
 * node 1 (the server) and node 2 (the client). An embedded CIO engine serves the server's routes,
 * plus one route with a fixed reply. UmAppDatabase_Repo reads through those routes and writes the
 * results into the client database. A Napier logger set up in init collects log lines so that
 * tests can assert on logged failures. Fields initialise in declaration order, so the engine has
 * started before baseUrl asks it for its port.
 */
package com.mineza.core.db

import androidx.paging.PagingSource
import androidx.room.InvalidationTracker
import androidx.room.Room
import com.mineza.door.RepositoryConfig
import com.mineza.door.ext.pagingSourceLoadParameters
import com.mineza.door.http.doorHttpServerRoutes
import com.mineza.door.log.DoorLogger
import com.mineza.door.message.DoorMessage
import com.mineza.door.paging.endOfPaginationReached
import com.mineza.door.replication.DoorReplicationEntity
import com.mineza.door.replication.onClientRepoDoorMessageHttpResponse
import com.mineza.lib.db.entities.ClazzInvite
import com.mineza.lib.db.entities.CourseGroupSet
import com.mineza.lib.db.entities.EnrolmentRequest
import com.mineza.lib.db.entities.Person
import io.github.aakira.napier.Antilog
import io.github.aakira.napier.LogLevel
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.http.HttpStatusCode
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.ktor.client.engine.cio.CIO as ClientCIO

@RunWith(RobolectricTestRunner::class)
class UmAppDatabaseRepoTest {

    private fun wrappedDb(nodeId: Long) = UmAppDatabase_DoorWrapper(
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), UmAppDatabase::class.java)
            .allowMainThreadQueries().build(), nodeId, { _, _ -> }, DoorLogger(), "UmAppDatabase")

    /**
     * Node 1. The client can reach rows inserted here only through HTTP.
     */
    private val server = wrappedDb(1L)

    /**
     * Port 0 lets the system pick a free port, which is read back further down. Passing wait =
     * false makes start return at once so that construction can continue.
     */
    private val host = embeddedServer(CIO, port = 0) {
        routing {
            route("UmAppDatabase") { doorHttpServerRoutes(server) }
            get("unknownTable") {
                // Replies with a fixed message holding two entities: one with a table id the
                // client does not know, and one carrying a ClazzInvite with uid 9. The last test
                // uses it to show that only the unknown row is skipped.
                val invite = Json.encodeToJsonElement(ClazzInvite.serializer(), ClazzInvite(ciUid = 9L)).jsonObject
                call.respondText(Json.encodeToString(DoorMessage.serializer(), DoorMessage(2, 1L, 2L,
                    listOf(DoorReplicationEntity(424242, 0L, JsonObject(emptyMap())), DoorReplicationEntity(521, 0L, invite)))))
            }
        }
    }.start(wait = false)

    /**
     * resolvedConnectors suspends until the engine has bound its port, so it is called inside
     * runBlocking.
     */
    private val baseUrl = "http://localhost:${runBlocking { host.engine.resolvedConnectors().first().port }}"

    private val client = wrappedDb(2L)

    private val httpClient = HttpClient(ClientCIO)

    /**
     * The repository writes pulled rows into the client's Room database and identifies itself as
     * node 2. DAO and method names follow this URL prefix, as the raw requests in later tests
     * build them by hand.
     */
    private val repo = UmAppDatabase_Repo(client, client.realDatabase as UmAppDatabase,
        RepositoryConfig(Any(), "$baseUrl/UmAppDatabase/", 2L, httpClient))

    private val logs = mutableListOf<String>()

    /**
     * Napier keeps a global list of loggers, so the existing ones are removed before this one is
     * added. Lines are appended under a lock because logging may happen on other threads.
     */
    init {
        Napier.takeLogarithm()
        Napier.base(object : Antilog() {
            override fun performLog(priority: LogLevel, tag: String?, throwable: Throwable?, message: String?) {
                synchronized(logs) { logs += "$message ${throwable?.javaClass?.simpleName}" }
            }
        })
    }

    @After
    fun tearDown() {
        // Each test instance opens its own client and engine, so both are closed here to free the
        // port and threads.
        httpClient.close()
        host.stop()
    }

    @Test
    fun givenServerRows_whenReadThroughRepository_thenPulledIntoClientAndReturned() = runBlocking {
        // These rows exist only on the server, so the repository calls below have to fetch them.
        server.clazzInviteDao().insertAsync(ClazzInvite(ciClazzUid = 3L, inviteToken = "token1"))
        val person = Person(firstNames = "Ann", lastName = "Lee").also { server.personDao().insertAsync(it) }
        (1..3).forEach { i -> server.courseGroupSetDao().insertAsync(CourseGroupSet().apply { cgsClazzUid = 3L; cgsName = "Set $i" }) }

        assertEquals(3L, repo.clazzInviteDao().findClazzInviteEntityForInviteToken("token1")?.clazzInvite?.ciClazzUid)
        // Reading the client DAO directly, without the repository, proves that the pulled invite
        // was stored locally.
        assertEquals(listOf("token1"), client.clazzInviteDao().findInviteAsync().map { it.inviteToken })
        assertEquals("Ann", repo.personDao().findByUidAsync(person.personUid)?.firstNames)
        // The client has learned the server's node id, 1, from the responses.
        assertEquals(1L, repo.remoteNodeIdOrNull())

        // A refresh with load size 2 returns the first two of the three sets. Only those two reach
        // the client, as the count on the next lines shows.
        val page = repo.courseGroupSetDao().findAllCourseGroupSetForClazz(3L, "%", 1)
            .load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("Set 1", "Set 2"), page.data.map { it.cgsName })
        assertEquals(2, client.courseGroupSetDao().findAllCourseGroupSetForClazzListAsync(3L).size)
    }

    /**
     * Names of course 70's group sets paged by 2 as a Pager loads them: a refresh at [key], then prepends and
     * appends by the pages' keys; when a load answers Invalid, a fresh source refreshed where that page starts.
     */
    private suspend fun pagedNames(key: Int?): List<String?> {
        // Each call creates a new PagingSource. A source that has answered Invalid is not loaded
        // again, so it is replaced.
        fun groupSets() = repo.courseGroupSetDao().findAllCourseGroupSetForClazz(70L, "%", 1)
        var source = groupSets()
        var first = source.load(PagingSource.LoadParams.Refresh(key, 2, false)) as PagingSource.LoadResult.Page
        var last = first
        val names = first.data.map { it.cgsName }.toMutableList()
        // Six loads bound the walk. If the keys have not run out by then, the walk fails with the
        // names collected so far.
        repeat(6) {
            // Prepends are done first, until the first page has no previous key. Appends follow,
            // until the last page has no next key.
            val prepend = first.prevKey != null
            // When both directions are exhausted, the collected names are returned early.
            val next = (if (prepend) first.prevKey else last.nextKey) ?: return names
            // A result that is not a Page falls back to a refresh on a fresh source. A prepend key
            // marks where its page ends, so the refresh starts two rows earlier, clamped at 0. For
            // example, prepend key 2 refreshes at 0. An append refreshes at the key itself.
            val page = source.load(if (prepend) PagingSource.LoadParams.Prepend(next, 2, false)
                else PagingSource.LoadParams.Append(next, 2, false)) as? PagingSource.LoadResult.Page
                ?: groupSets().also { source = it }.load(PagingSource.LoadParams.Refresh(
                    if (prepend) maxOf(0, next - 2) else next, 2, false)) as PagingSource.LoadResult.Page
            // Prepended names go to the front of the list and appended names to the back, so the
            // list stays in server order.
            if (prepend) first = page.also { names.addAll(0, it.data.map { row -> row.cgsName }) }
            else last = page.also { names += it.data.map { row -> row.cgsName } }
        }
        throw AssertionError("Paging did not end: $names")
    }

    @Test
    fun givenMorePagesOnServer_whenPagedAsPagerDoes_thenEveryRowOnceInOrderBothWays() = runBlocking {
        // addTeams is a plain local function, so each insert runs in its own runBlocking.
        fun addTeams(numbers: IntRange) = numbers.forEach { i ->
            runBlocking { server.courseGroupSetDao().insertAsync(CourseGroupSet().apply { cgsClazzUid = 70L; cgsName = "Team $i" }) }
        }
        addTeams(1..5)
        // With five rows, a refresh from the start is followed by appends until the keys run out.
        assertEquals((1..5).map { "Team $it" }, pagedNames(null))
        // All five rows that were read are now stored in the client.
        assertEquals(5, client.courseGroupSetDao().findAllCourseGroupSetForClazzListAsync(70L).size)
        addTeams(6..7)
        // A refresh at key 2 over seven rows needs a prepend back to the start as well as appends
        // after it. The check shows that no row is repeated or lost in either direction.
        assertEquals((1..7).map { "Team $it" }, pagedNames(2))
    }

    @Test
    fun givenServerStopped_whenRead_thenLocalRowsReturnedAndFailureLoggedButOrThrowPathFails() = runBlocking {
        server.clazzInviteDao().insertAsync(ClazzInvite(ciClazzUid = 3L, inviteToken = "token1"))
        // This first read, made while the server is up, pulls the invite into the client.
        repo.clazzInviteDao().findClazzInviteEntityForInviteToken("token1")
        host.stop()
        // After the server stops, the same read still answers from the client database, and the
        // failure is logged with the DAO's name.
        assertEquals(3L, repo.clazzInviteDao().findClazzInviteEntityForInviteToken("token1")?.clazzInvite?.ciClazzUid)
        assertTrue(logs.toString(), logs.any { it.contains("ClazzInviteDao") })
        // The paged load reports the failure as a LoadResult.Error instead of falling back to
        // local rows.
        val result = repo.courseGroupSetDao().findAllCourseGroupSetForClazz(3L, "%", 1)
            .load(PagingSource.LoadParams.Refresh(null, 2, false))
        assertTrue(result is PagingSource.LoadResult.Error)
    }

    @Test
    fun givenWriteThroughRepository_thenStoredLocallyAndTableReported() = runBlocking {
        // Table sets reported by the client's invalidation tracker are collected here to show that
        // the write was announced.
        val changed = mutableListOf<Set<String>>()
        client.invalidationTracker.addObserver(object : InvalidationTracker.Observer("ClazzInvite") {
            override fun onInvalidated(tables: Set<String>) { synchronized(changed) { changed += tables } }
        })
        repo.clazzInviteDao().insertAsync(ClazzInvite(ciClazzUid = 4L, inviteToken = "local"))
        assertTrue(synchronized(changed) { changed.any { "ClazzInvite" in it } })
        assertEquals(listOf("local"), client.clazzInviteDao().findInviteAsync().map { it.inviteToken })
        // The write stays on the client: the server holds no invite afterwards.
        assertEquals(emptyList<ClazzInvite>(), server.clazzInviteDao().findInviteAsync())
    }

    @Test
    fun givenRequestsOfEveryStatus_whenReadThroughRepositoryWithFilters_thenOnlyMatchingRowsPulled() = runBlocking {
        // The index becomes the request time: 0 and 1 are live with statuses 1 and 2, and 2 is
        // deleted with status 1.
        listOf(1 to false, 2 to false, 1 to true).forEachIndexed { i, (status, deleted) ->
            server.enrolmentRequestDao().insert(EnrolmentRequest(erClazzUid = 5L, erPersonUid = 6L, erStatus = status,
                erRequestTime = i.toLong(), erDeleted = deleted))
        }
        val stored = client.enrolmentRequestDao()
        // Only the request at time 0 comes back for these filters, and it is also the only row
        // stored in the client, so the server filters the rows before sending them.
        val page = repo.enrolmentRequestDao().findPendingEnrolmentsForCourse(5L, false, EnrolmentRequest.STATUS_PENDING, "%", 0)
            .load(PagingSource.LoadParams.Refresh(null, 1, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf(0L), page.data.map { it.enrolmentRequest?.erRequestTime })
        assertEquals(listOf(0L), stored.findByClazzAndPerson(6L, 5L, 0).map { it.erRequestTime })
        // The flow query pulls in the background. Waiting up to 10 seconds for its first non-empty
        // value gives that pull time to land before the client is checked.
        withTimeout(10_000) { repo.enrolmentRequestDao().findRequestsForUserAsFlow(6L, 2).first { it.isNotEmpty() } }
        // The client now holds two rows, one with each status.
        assertEquals(listOf(1, 2), stored.findByClazzAndPerson(6L, 5L, 0).map { it.erStatus }.sorted())
    }

    @Test
    fun givenRequests_whenParamsOrNodeIdWrongOrPathUnknown_thenRefused() = runBlocking {
        server.clazzInviteDao().insertAsync(ClazzInvite(inviteToken = "token1"))
        val path = "$baseUrl/UmAppDatabase/ClazzInviteDao/findClazzInviteEntityForInviteToken"
        // Sends the raw request with an optional door-node-id header. Returns the status together
        // with the node id the server sends back.
        suspend fun status(token: String, nodeId: String?) = httpClient.get(path) {
            parameter("inviteTokenUid", token)
            nodeId?.also { header("door-node-id", it) }
        }.let { it.status to it.headers["door-node-id"] }
        // Arguments travel JSON-encoded. A quoted string sent as node 2 succeeds, and the server
        // answers as node 1.
        assertEquals(HttpStatusCode.OK to "1", status(Json.encodeToString(String.serializer(), "token1"), "2"))
        // An unquoted value is not a JSON string, so the request is refused.
        assertEquals(HttpStatusCode.BadRequest, status("token1", "2").first)
        // A request without the node id header is refused even when its argument is valid.
        assertEquals(HttpStatusCode.BadRequest, status("\"token1\"", null).first)
        // An unknown method name under a known DAO gives 404.
        assertEquals(HttpStatusCode.NotFound, httpClient.get("$baseUrl/UmAppDatabase/ClazzInviteDao/noSuchMethod").status)
    }

    @Test
    fun givenPagedRequest_thenEndOfPaginationHeaderTellsLastPage() = runBlocking {
        (1..3).forEach { i -> server.courseGroupSetDao().insertAsync(CourseGroupSet().apply { cgsClazzUid = 3L; cgsName = "Set $i" }) }
        // Builds the same request that a page load sends: a refresh when key is null, otherwise an
        // append from that key. Reads the server's end-of-pagination header from the reply.
        suspend fun endReached(key: Int?) = httpClient.get("$baseUrl/UmAppDatabase/CourseGroupSetDao/findAllCourseGroupSetForClazz") {
            header("door-node-id", "2")
            parameter("clazzUid", "3")
            // String arguments are sent JSON-quoted, while the numeric ones are sent as plain
            // text.
            parameter("searchText", "\"%\"")
            parameter("sortOrder", "1")
            pagingSourceLoadParameters(Json, Int.serializer().nullable,
                if (key == null) PagingSource.LoadParams.Refresh(null, 2, false) else PagingSource.LoadParams.Append(key, 2, false))
        }.endOfPaginationReached()
        // There are three rows and pages of 2. The first page is not the last, and appending from
        // key 2 reaches the end.
        assertFalse(endReached(null))
        assertTrue(endReached(2))
    }

    @Test
    fun givenMessageWithUnknownTableId_whenApplied_thenRowSkippedAndOthersStored() = runBlocking {
        // Passes the fixed reply straight into the client, as the repository would pass a received
        // response.
        client.onClientRepoDoorMessageHttpResponse(httpClient.get("$baseUrl/unknownTable"), Json)
        assertEquals(listOf(9L), client.clazzInviteDao().findInviteAsync().map { it.ciUid })
        // The skipped table id appears in a log line, while the invite on the previous line was
        // stored.
        assertTrue(logs.toString(), logs.any { it.contains("424242") })
    }
}
