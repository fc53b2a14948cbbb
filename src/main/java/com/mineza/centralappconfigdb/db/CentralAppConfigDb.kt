/*
 * A SQLDelight database with one table of learning spaces: Schema.create issues the CREATE TABLE
 * through a driver, and the class hands out a LearningSpaceQueries bound to the same driver, with
 * transactions coming from TransacterImpl. Schema.create must have run on that driver before any
 * query touches LearningSpaceEntity.
 */
package com.mineza.centralappconfigdb.db

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * The learning-space registry database: creates the LearningSpaceEntity table and hands out its queries over the
 * given driver.
 */
internal class CentralAppConfigDb(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Built on the same driver the constructor receives, so its statements join transactions opened
   * through this class.
   */
  public val learningSpaceQueries: LearningSpaceQueries = LearningSpaceQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      driver.execute(null, """
          |CREATE TABLE LearningSpaceEntity (
          |  lsUid INTEGER NOT NULL PRIMARY KEY,
          |  lsUrl TEXT NOT NULL,
          |  lsName TEXT NOT NULL,
          |  lsDescription TEXT NOT NULL,
          |  lsLastModified INTEGER NOT NULL,
          |  lsDbUrl TEXT NOT NULL,
          |  lsDbUsername TEXT,
          |  lsDbPassword TEXT
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Returns Unit without touching the driver, whatever the old and new versions or callbacks.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
