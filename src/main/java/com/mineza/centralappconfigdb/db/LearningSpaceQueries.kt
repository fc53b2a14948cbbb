/*
 * Reads and writes LearningSpaceEntity rows through a SqlDriver, mapping cursor columns by
 * position into LearningSpaceEntity or a caller's mapper. The two selects return Query objects
 * that listen on the "LearningSpaceEntity" key. insertFullObject and update each call
 * notifyQueries with that same key after writing, so those queries are told to re-run.
 */
package com.mineza.centralappconfigdb.db

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

internal class LearningSpaceQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Cursor indexes follow the SELECT column order; columns 0 to 5 are forced non-null with !!, so
   * a NULL there throws, while 6 and 7 stay nullable.
   */
  public fun <T : Any> selectAll(mapper: (
    lsUid: Long,
    lsUrl: String,
    lsName: String,
    lsDescription: String,
    lsLastModified: Long,
    lsDbUrl: String,
    lsDbUsername: String?,
    lsDbPassword: String?,
  ) -> T): Query<T> = Query(1_223_459_657, arrayOf("LearningSpaceEntity"), driver, "LearningSpace.sq",
      "selectAll",
      """
  |SELECT LearningSpaceEntity.lsUid, LearningSpaceEntity.lsUrl, LearningSpaceEntity.lsName, LearningSpaceEntity.lsDescription, LearningSpaceEntity.lsLastModified, LearningSpaceEntity.lsDbUrl, LearningSpaceEntity.lsDbUsername, LearningSpaceEntity.lsDbPassword
  |FROM LearningSpaceEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7)
    )
  }

  /**
   * Builds each row directly into a LearningSpaceEntity in the mapper's parameter order.
   */
  public fun selectAll(): Query<LearningSpaceEntity> = selectAll { lsUid, lsUrl, lsName, lsDescription,
      lsLastModified, lsDbUrl, lsDbUsername, lsDbPassword ->
    LearningSpaceEntity(
      lsUid,
      lsUrl,
      lsName,
      lsDescription,
      lsLastModified,
      lsDbUrl,
      lsDbUsername,
      lsDbPassword
    )
  }

  /**
   * Uses the same cursor mapping as selectAll, but FindByUidQuery binds uid on each execution and
   * returns only rows whose lsUid equals it.
   */
  public fun <T : Any> findByUid(uid: Long, mapper: (
    lsUid: Long,
    lsUrl: String,
    lsName: String,
    lsDescription: String,
    lsLastModified: Long,
    lsDbUrl: String,
    lsDbUsername: String?,
    lsDbPassword: String?,
  ) -> T): Query<T> = FindByUidQuery(uid) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6),
      cursor.getString(7)
    )
  }

  public fun findByUid(uid: Long): Query<LearningSpaceEntity> = findByUid(uid) { lsUid, lsUrl,
      lsName, lsDescription, lsLastModified, lsDbUrl, lsDbUsername, lsDbPassword ->
    LearningSpaceEntity(
      lsUid,
      lsUrl,
      lsName,
      lsDescription,
      lsLastModified,
      lsDbUrl,
      lsDbUsername,
      lsDbPassword
    )
  }

  /**
   * With INSERT OR REPLACE, a row that clashes on a uniqueness constraint is deleted and replaced,
   * so all eight columns are overwritten.
   */
  public fun insertFullObject(LearningSpaceEntity: LearningSpaceEntity) {
    driver.execute(-1_046_816_381,
        """
    |INSERT OR REPLACE INTO LearningSpaceEntity(lsUid, lsUrl, lsName, lsDescription, lsLastModified, lsDbUrl, lsDbUsername, lsDbPassword)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
          bindLong(0, LearningSpaceEntity.lsUid)
          bindString(1, LearningSpaceEntity.lsUrl)
          bindString(2, LearningSpaceEntity.lsName)
          bindString(3, LearningSpaceEntity.lsDescription)
          bindLong(4, LearningSpaceEntity.lsLastModified)
          bindString(5, LearningSpaceEntity.lsDbUrl)
          // A null username or password is bound as SQL NULL.
          bindString(6, LearningSpaceEntity.lsDbUsername)
          bindString(7, LearningSpaceEntity.lsDbPassword)
        }
    // This runs after the write, so queries that are re-run see the new row.
    notifyQueries(-1_046_816_381) { emit ->
      emit("LearningSpaceEntity")
    }
  }

  /**
   * Null arguments leave their column unchanged: update("A", null, 5) sets lsName to "A" on row 5
   * and keeps lsDescription. An unmatched uid changes nothing.
   */
  public fun update(
    name: String?,
    description: String?,
    uid: Long,
  ) {
    driver.execute(1_244_796_677,
        """
    |UPDATE LearningSpaceEntity
    |   SET lsName = (CASE
    |                WHEN ? IS NOT NULL THEN ?
    |                ELSE lsName
    |                END),
    |       lsDescription = (CASE
    |                        WHEN ? IS NOT NULL THEN ?
    |                        ELSE lsDescription
    |                        END)
    | WHERE lsUid = ?
    """.trimMargin(), 5) {
          // Each value is bound twice, for the IS NOT NULL test and as the new value, because
          // every ? is a separate parameter.
          bindString(0, name)
          bindString(1, name)
          bindString(2, description)
          bindString(3, description)
          bindLong(4, uid)
        }
    notifyQueries(1_244_796_677) { emit ->
      emit("LearningSpaceEntity")
    }
  }

  /**
   * Keeps uid so each execute binds it, and registers listeners under the key that the writes
   * notify.
   */
  private inner class FindByUidQuery<out T : Any>(
    public val uid: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LearningSpaceEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LearningSpaceEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-952_059_260,
        """
    |SELECT LearningSpaceEntity.lsUid, LearningSpaceEntity.lsUrl, LearningSpaceEntity.lsName, LearningSpaceEntity.lsDescription, LearningSpaceEntity.lsLastModified, LearningSpaceEntity.lsDbUrl, LearningSpaceEntity.lsDbUsername, LearningSpaceEntity.lsDbPassword
    |  FROM LearningSpaceEntity
    | WHERE lsUid = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, uid)
    }

    override fun toString(): String = "LearningSpace.sq:findByUid"
  }
}
