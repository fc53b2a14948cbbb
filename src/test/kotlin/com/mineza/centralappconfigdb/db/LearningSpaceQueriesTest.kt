/*
 * Checks the SQLDelight-generated learning space queries against an in-memory SQLite database
 * created from the generated schema. JUnit builds a new instance for each test, so each test gets
 * its own empty database. Both tests insert a fixed space with uid 42 and read it back by uid.
 */
package com.mineza.centralappconfigdb.db

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LearningSpaceQueriesTest {

    private val queries = CentralAppConfigDb(
        JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY, schema = CentralAppConfigDb.Schema)
    ).learningSpaceQueries

    private val space = LearningSpaceEntity(42L, "https://school.example/", "School", "A school", 1000L,
        "jdbc:sqlite:school.db", null, null)

    @Test
    fun givenSpaceInserted_whenListedAndFound_thenReturnedAndAbsentUidGivesNoRow() {
        queries.insertFullObject(space)
        // A second insert with the same uid replaces the first row instead of failing, as the
        // single-row list on the next line shows.
        queries.insertFullObject(space.copy(lsName = "School 2"))
        assertEquals(listOf(space.copy(lsName = "School 2")), queries.selectAll().executeAsList())
        assertEquals("School 2", queries.findByUid(42L).executeAsOne().lsName)
        assertNull(queries.findByUid(7L).executeAsOneOrNull())
    }

    @Test
    fun givenUpdate_whenArgumentNull_thenColumnKept() {
        queries.insertFullObject(space)
        // A null argument leaves its column unchanged, so the first update changes only the
        // description and the second keeps that description.
        queries.update(name = null, description = "New description", uid = 42L)
        assertEquals(space.copy(lsDescription = "New description"), queries.findByUid(42L).executeAsOne())
        queries.update(name = "New name", description = null, uid = 42L)
        assertEquals(space.copy(lsName = "New name", lsDescription = "New description"),
            queries.findByUid(42L).executeAsOne())
    }
}
