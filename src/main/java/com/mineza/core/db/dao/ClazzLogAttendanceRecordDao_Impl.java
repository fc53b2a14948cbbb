/*
 * Reads and writes attendance records for a class log in a Room database, with blocking and
 * coroutine forms of most writes. Each write binds an entity's fields to one of four statement
 * holders built once in the constructor and runs in a transaction that commits only if no
 * exception escapes. Suspending methods hand a Callable to CoroutinesRoom.execute and deliver its
 * result through the Continuation. Reads bind arguments to a pooled query, copy cursor rows into
 * entities by column name, then close the cursor and release the query. The last query joins
 * people enrolled in a class at a time with their newest record and picture.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.composites.PersonAndClazzLogAttendanceRecord;
import com.mineza.lib.db.entities.ClazzLogAttendanceRecord;
import com.mineza.lib.db.entities.ClazzLogAttendanceRecordWithPerson;
import com.mineza.lib.db.entities.Person;
import com.mineza.lib.db.entities.PersonPicture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the abstract DAO against a single RoomDatabase; every member shares that database and
 * the statement holders set up in the constructor, so an instance stays tied to the database it
 * was built with.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ClazzLogAttendanceRecordDao_Impl extends ClazzLogAttendanceRecordDao {
  // Database on which every statement, query and transaction in this class runs; it is set once
  // and never replaced, so all holders below are bound to it.
  private final RoomDatabase __db;

  // Insert holder whose conflict clause is ABORT: a row whose uid already exists makes the
  // statement throw, and because each caller skips setTransactionSuccessful on a throw, every row
  // inserted earlier in the same call is rolled back too.
  private final EntityInsertionAdapter<ClazzLogAttendanceRecord> __insertionAdapterOfClazzLogAttendanceRecord;

  // Second insert holder with the same columns and binding but a REPLACE conflict clause, used
  // only by upsertListAsync; when a row with the same uid exists, SQLite deletes it and inserts
  // the new values, so no field of the old row survives.
  private final EntityInsertionAdapter<ClazzLogAttendanceRecord> __insertionAdapterOfClazzLogAttendanceRecord_1;

  // Update holder that rewrites all eight columns of the row whose uid equals the entity's uid; a
  // record with no matching row changes nothing and raises no error.
  private final EntityDeletionOrUpdateAdapter<ClazzLogAttendanceRecord> __updateAdapterOfClazzLogAttendanceRecord;

  // Holder for the statement that moves every record from one class log uid to another; its
  // compiled statement is borrowed with acquire and must be handed back with release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRescheduledClazzLogUids;

  // Only builds the holders and stores their query text; no SQL runs here, so nothing touches the
  // database until a method is called.
  public ClazzLogAttendanceRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClazzLogAttendanceRecord = new EntityInsertionAdapter<ClazzLogAttendanceRecord>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound uid of 0 into NULL, so a record whose uid is still 0 is
        // written with a NULL key, which SQLite fills in when the uid column is the table's
        // integer primary key, while any other uid, such as 42, is stored as given.
        return "INSERT OR ABORT INTO `ClazzLogAttendanceRecord` (`clazzLogAttendanceRecordUid`,`clazzLogAttendanceRecordClazzLogUid`,`clazzLogAttendanceRecordPersonUid`,`attendanceStatus`,`clazzLogAttendanceRecordMasterChangeSeqNum`,`clazzLogAttendanceRecordLocalChangeSeqNum`,`clazzLogAttendanceRecordLastChangedBy`,`clazzLogAttendanceRecordLastChangedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzLogAttendanceRecord value) {
        // Positions 1 to 8 follow the column list in the query text, so adding or reordering a
        // column means changing the query and these bindings together; position 1 is the value fed
        // to nullif.
        stmt.bindLong(1, value.getClazzLogAttendanceRecordUid());
        stmt.bindLong(2, value.getClazzLogAttendanceRecordClazzLogUid());
        stmt.bindLong(3, value.getClazzLogAttendanceRecordPersonUid());
        stmt.bindLong(4, value.getAttendanceStatus());
        stmt.bindLong(5, value.getClazzLogAttendanceRecordMasterChangeSeqNum());
        stmt.bindLong(6, value.getClazzLogAttendanceRecordLocalChangeSeqNum());
        stmt.bindLong(7, value.getClazzLogAttendanceRecordLastChangedBy());
        stmt.bindLong(8, value.getClazzLogAttendanceRecordLastChangedTime());
      }
    };
    this.__insertionAdapterOfClazzLogAttendanceRecord_1 = new EntityInsertionAdapter<ClazzLogAttendanceRecord>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE resolves a uid clash by deleting the stored row and inserting this one; the
        // nullif rule for a uid of 0 is the same as in the ABORT holder.
        return "INSERT OR REPLACE INTO `ClazzLogAttendanceRecord` (`clazzLogAttendanceRecordUid`,`clazzLogAttendanceRecordClazzLogUid`,`clazzLogAttendanceRecordPersonUid`,`attendanceStatus`,`clazzLogAttendanceRecordMasterChangeSeqNum`,`clazzLogAttendanceRecordLocalChangeSeqNum`,`clazzLogAttendanceRecordLastChangedBy`,`clazzLogAttendanceRecordLastChangedTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzLogAttendanceRecord value) {
        // Binding is identical to the ABORT holder; the two must be kept in step whenever the
        // entity's columns change.
        stmt.bindLong(1, value.getClazzLogAttendanceRecordUid());
        stmt.bindLong(2, value.getClazzLogAttendanceRecordClazzLogUid());
        stmt.bindLong(3, value.getClazzLogAttendanceRecordPersonUid());
        stmt.bindLong(4, value.getAttendanceStatus());
        stmt.bindLong(5, value.getClazzLogAttendanceRecordMasterChangeSeqNum());
        stmt.bindLong(6, value.getClazzLogAttendanceRecordLocalChangeSeqNum());
        stmt.bindLong(7, value.getClazzLogAttendanceRecordLastChangedBy());
        stmt.bindLong(8, value.getClazzLogAttendanceRecordLastChangedTime());
      }
    };
    this.__updateAdapterOfClazzLogAttendanceRecord = new EntityDeletionOrUpdateAdapter<ClazzLogAttendanceRecord>(__db) {
      @Override
      protected String createQuery() {
        // The SET list covers every column, uid included, and the WHERE clause matches on uid, so
        // an update always overwrites the whole stored row rather than only changed fields.
        return "UPDATE OR ABORT `ClazzLogAttendanceRecord` SET `clazzLogAttendanceRecordUid` = ?,`clazzLogAttendanceRecordClazzLogUid` = ?,`clazzLogAttendanceRecordPersonUid` = ?,`attendanceStatus` = ?,`clazzLogAttendanceRecordMasterChangeSeqNum` = ?,`clazzLogAttendanceRecordLocalChangeSeqNum` = ?,`clazzLogAttendanceRecordLastChangedBy` = ?,`clazzLogAttendanceRecordLastChangedTime` = ? WHERE `clazzLogAttendanceRecordUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzLogAttendanceRecord value) {
        stmt.bindLong(1, value.getClazzLogAttendanceRecordUid());
        stmt.bindLong(2, value.getClazzLogAttendanceRecordClazzLogUid());
        stmt.bindLong(3, value.getClazzLogAttendanceRecordPersonUid());
        stmt.bindLong(4, value.getAttendanceStatus());
        stmt.bindLong(5, value.getClazzLogAttendanceRecordMasterChangeSeqNum());
        stmt.bindLong(6, value.getClazzLogAttendanceRecordLocalChangeSeqNum());
        stmt.bindLong(7, value.getClazzLogAttendanceRecordLastChangedBy());
        stmt.bindLong(8, value.getClazzLogAttendanceRecordLastChangedTime());
        // Position 9 is the WHERE key and comes from the same getter as position 1, so the uid
        // written equals the uid matched; this holder cannot move a record to a new uid.
        stmt.bindLong(9, value.getClazzLogAttendanceRecordUid());
      }
    };
    // Shared statement behind updateRescheduledClazzLogUids; unlike the adapters it binds plain
    // values rather than an entity.
    this.__preparedStmtOfUpdateRescheduledClazzLogUids = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders appear as new log uid, changed time, then old log uid in the WHERE clause,
        // which is the order the method binds them in. The surrounding newlines and spaces do not
        // affect the SQL.
        final String _query = "\n"
                + "        UPDATE ClazzLogAttendanceRecord\n"
                + "           SET clazzLogAttendanceRecordClazzLogUid = ?,\n"
                + "               clazzLogAttendanceRecordLastChangedTime = ?\n"
                + "        WHERE clazzLogAttendanceRecordClazzLogUid = ?\n"
                + "    ";
        return _query;
      }
    };
  }

  // Blocking insert of one record; returns the rowid SQLite reports for the new row, and throws
  // instead if the uid already exists.
  @Override
  public long insert(final ClazzLogAttendanceRecord entity) {
    // Throws when a suspending Room transaction is active, so blocking and suspending transactions
    // are not mixed; the check comes before any database work.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert atomic: endTransaction in the finally block commits only if
    // setTransactionSuccessful was reached, otherwise it rolls back.
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the rowid of the inserted row; a uid clash throws here rather
      // than returning a value.
      long _result = __insertionAdapterOfClazzLogAttendanceRecord.insertAndReturnId(entity);
      // Reached only when the insert did not throw; an exception skips it and the finally block
      // rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending form of insert; seen from Java it returns either the rowid or the coroutine
  // suspension marker, and the rowid reaches the caller through the continuation.
  @Override
  public Object insertAsync(final ClazzLogAttendanceRecord entity,
      Continuation<? super Long> $completion) {
    // The true argument asks CoroutinesRoom to run the Callable as a transaction through Room's
    // transaction dispatcher rather than directly on the caller's thread; the blocking-thread
    // check used by insert is absent here.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The Callable still opens its own transaction with the same begin, mark, end pattern as
        // the blocking insert, so a throw rolls back and propagates to the awaiting coroutine.
        __db.beginTransaction();
        try {
          // Boxed Long because a Callable must return an object.
          Long _result = __insertionAdapterOfClazzLogAttendanceRecord.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts every record in one transaction with the ABORT holder: if the third of five records
  // clashes on uid, the first two are rolled back and nothing is stored. An empty list commits an
  // empty transaction.
  @Override
  public void insertList(final List<? extends ClazzLogAttendanceRecord> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert loops over the list, reusing one compiled statement and rebinding it per record; it
      // returns no rowids, so keys SQLite assigns for records with uid 0 are not reported back.
      __insertionAdapterOfClazzLogAttendanceRecord.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending counterpart of insertList with the same all-or-nothing behaviour; completes with
  // Unit once the transaction has committed.
  @Override
  public Object insertListAsync(final List<? extends ClazzLogAttendanceRecord> entities,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfClazzLogAttendanceRecord.insert(entities);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin unit value the continuation expects when there is nothing
          // to return.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts or replaces every record in one transaction through the REPLACE holder. If the list
  // holds two records with the same uid, both are written in list order and the later one is what
  // remains.
  @Override
  public Object upsertListAsync(final List<? extends ClazzLogAttendanceRecord> entityList,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the _1 holder, not the ABORT one, so a uid clash replaces the stored row instead
          // of failing the batch; any other exception still rolls the whole list back.
          __insertionAdapterOfClazzLogAttendanceRecord_1.insert(entityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocking update of one record by uid inside a transaction; the count of changed rows from
  // handle is discarded, so a record that matches nothing returns without error.
  @Override
  public void update(final ClazzLogAttendanceRecord entity) {
    // Same guard as insert against mixing a blocking call with an open suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfClazzLogAttendanceRecord.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending update of many records by uid; each record is matched separately and all updates
  // commit together or not at all.
  @Override
  public Object updateListAsync(final List<? extends ClazzLogAttendanceRecord> entities,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple reuses one compiled statement across the list and sums the changed
          // rows, a total this method does not return.
          __updateAdapterOfClazzLogAttendanceRecord.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Moves every attendance record from oldClazzLogUid to newClazzLogUid and stamps each moved row
  // with changedTime. For old 10, new 20 and time 500, all rows whose log uid is 10 end with log
  // uid 20 and last-changed time 500; rows under other logs are untouched, and when no row has log
  // uid 10 nothing changes. If old and new are equal, only the time changes.
  @Override
  public void updateRescheduledClazzLogUids(final long oldClazzLogUid, final long newClazzLogUid,
      final long changedTime) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if it is in use by another
    // call; the outer finally returns it with release even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRescheduledClazzLogUids.acquire();
    // Bindings go by position in the SQL text, not by parameter order: position 1 takes the new
    // uid and position 3 the old one, so swapping them would move records in the wrong direction.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newClazzLogUid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, changedTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, oldClazzLogUid);
    // Binding happens before the transaction begins; the nested try blocks make the transaction
    // end before the statement is released.
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns how many rows moved; the method ignores it, so callers
        // cannot tell zero matches from many.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateRescheduledClazzLogUids.release(_stmt);
    }
  }

  // Blocking lookup of one record by uid; returns null when no row matches.
  @Override
  public ClazzLogAttendanceRecord findByUid(final long uid) {
    final String _sql = "SELECT * from ClazzLogAttendanceRecord WHERE clazzLogAttendanceRecordUid = ?";
    // acquire takes a pooled query object sized for one argument; the finally block must release
    // it so it can go back to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // The false argument means no cursor copy, and null no cancellation signal. The query runs on the
    // caller's thread, which is why the assert above comes first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name, since SELECT * does not promise a fixed column
      // order; a column missing from the result throws here rather than yielding wrong values
      // later.
      final int _cursorIndexOfClazzLogAttendanceRecordUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordUid");
      final int _cursorIndexOfClazzLogAttendanceRecordClazzLogUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordClazzLogUid");
      final int _cursorIndexOfClazzLogAttendanceRecordPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordPersonUid");
      final int _cursorIndexOfAttendanceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceStatus");
      final int _cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordMasterChangeSeqNum");
      final int _cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLocalChangeSeqNum");
      final int _cursorIndexOfClazzLogAttendanceRecordLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLastChangedBy");
      final int _cursorIndexOfClazzLogAttendanceRecordLastChangedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLastChangedTime");
      final ClazzLogAttendanceRecord _result;
      // Only the first row is read; the WHERE clause is on the uid, and if several rows shared a
      // uid only the first would be returned.
      if(_cursor.moveToFirst()) {
        // The entity is built empty and filled through setters, one column at a time, in the same
        // order as the index lookups above.
        _result = new ClazzLogAttendanceRecord();
        final long _tmpClazzLogAttendanceRecordUid;
        _tmpClazzLogAttendanceRecordUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordUid);
        _result.setClazzLogAttendanceRecordUid(_tmpClazzLogAttendanceRecordUid);
        final long _tmpClazzLogAttendanceRecordClazzLogUid;
        _tmpClazzLogAttendanceRecordClazzLogUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordClazzLogUid);
        _result.setClazzLogAttendanceRecordClazzLogUid(_tmpClazzLogAttendanceRecordClazzLogUid);
        final long _tmpClazzLogAttendanceRecordPersonUid;
        _tmpClazzLogAttendanceRecordPersonUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordPersonUid);
        _result.setClazzLogAttendanceRecordPersonUid(_tmpClazzLogAttendanceRecordPersonUid);
        final int _tmpAttendanceStatus;
        // Attendance status is stored as an integer and read back as an int with no translation
        // here.
        _tmpAttendanceStatus = _cursor.getInt(_cursorIndexOfAttendanceStatus);
        _result.setAttendanceStatus(_tmpAttendanceStatus);
        final long _tmpClazzLogAttendanceRecordMasterChangeSeqNum;
        _tmpClazzLogAttendanceRecordMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum);
        _result.setClazzLogAttendanceRecordMasterChangeSeqNum(_tmpClazzLogAttendanceRecordMasterChangeSeqNum);
        final long _tmpClazzLogAttendanceRecordLocalChangeSeqNum;
        _tmpClazzLogAttendanceRecordLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum);
        _result.setClazzLogAttendanceRecordLocalChangeSeqNum(_tmpClazzLogAttendanceRecordLocalChangeSeqNum);
        final int _tmpClazzLogAttendanceRecordLastChangedBy;
        _tmpClazzLogAttendanceRecordLastChangedBy = _cursor.getInt(_cursorIndexOfClazzLogAttendanceRecordLastChangedBy);
        _result.setClazzLogAttendanceRecordLastChangedBy(_tmpClazzLogAttendanceRecordLastChangedBy);
        final long _tmpClazzLogAttendanceRecordLastChangedTime;
        _tmpClazzLogAttendanceRecordLastChangedTime = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordLastChangedTime);
        _result.setClazzLogAttendanceRecordLastChangedTime(_tmpClazzLogAttendanceRecordLastChangedTime);
      } else {
        // No matching row gives null, not an empty entity, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, then the query goes back to the pool; both run whether the
      // mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Suspending query for all records of one class log, each paired with its Person. The LEFT JOIN
  // keeps a record whose person uid matches no Person row, giving that item a null person instead
  // of dropping it.
  @Override
  public Object findByClazzLogUid(final long clazzLogUid,
      Continuation<? super List<ClazzLogAttendanceRecordWithPerson>> $completion) {
    final String _sql = "SELECT ClazzLogAttendanceRecord.*, Person.*\n"
            + "         FROM ClazzLogAttendanceRecord \n"
            + "         LEFT JOIN Person ON ClazzLogAttendanceRecord.clazzLogAttendanceRecordPersonUid = Person.personUid\n"
            + "         WHERE clazzLogAttendanceRecordClazzLogUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, clazzLogUid);
    // A cancellation signal that CoroutinesRoom.execute cancels when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the Callable runs outside a transaction, through Room's query dispatcher rather
    // than on the calling thread.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ClazzLogAttendanceRecordWithPerson>>() {
      @Override
      public List<ClazzLogAttendanceRecordWithPerson> call() throws Exception {
        // The query runs inside the Callable, so the statement bound above is read away from the
        // caller; the cursor is closed and the statement released in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name across both tables; this works because no record column
          // shares a name with a Person column, so each name resolves to one place.
          final int _cursorIndexOfClazzLogAttendanceRecordUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordUid");
          final int _cursorIndexOfClazzLogAttendanceRecordClazzLogUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordClazzLogUid");
          final int _cursorIndexOfClazzLogAttendanceRecordPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordPersonUid");
          final int _cursorIndexOfAttendanceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceStatus");
          final int _cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordMasterChangeSeqNum");
          final int _cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLocalChangeSeqNum");
          final int _cursorIndexOfClazzLogAttendanceRecordLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLastChangedBy");
          final int _cursorIndexOfClazzLogAttendanceRecordLastChangedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLastChangedTime");
          // Person columns follow; if any is absent from the result, the lookup throws before any
          // row is read.
          final int _cursorIndexOfPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personUid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfFirstNames = CursorUtil.getColumnIndexOrThrow(_cursor, "firstNames");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddr");
          final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNum");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfIsPersonalAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonalAccount");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
          final int _cursorIndexOfPersonAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "personAddress");
          final int _cursorIndexOfPersonOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "personOrgId");
          final int _cursorIndexOfPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personGroupUid");
          final int _cursorIndexOfPersonLct = CursorUtil.getColumnIndexOrThrow(_cursor, "personLct");
          final int _cursorIndexOfPersonCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "personCountry");
          final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "personType");
          final int _cursorIndexOfPersonMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "personMasterChangeSeqNum");
          final int _cursorIndexOfPersonLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "personLocalChangeSeqNum");
          final int _cursorIndexOfPersonLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "personLastChangedBy");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfPersonNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "personNotes");
          final int _cursorIndexOfFatherName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherName");
          final int _cursorIndexOfFatherNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherNumber");
          final int _cursorIndexOfMotherName = CursorUtil.getColumnIndexOrThrow(_cursor, "motherName");
          final int _cursorIndexOfMotherNum = CursorUtil.getColumnIndexOrThrow(_cursor, "motherNum");
          // The list is presized to the cursor's row count, so a log with no records returns an
          // empty list, never null.
          final List<ClazzLogAttendanceRecordWithPerson> _result = new ArrayList<ClazzLogAttendanceRecordWithPerson>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Person _tmpPerson;
            // A Person is built only when at least one Person column is not NULL. When the LEFT
            // JOIN finds no Person, every Person column is NULL and the item's person becomes
            // null; a single non-null column, such as personUid, is enough to build one.
            if (! (_cursor.isNull(_cursorIndexOfPersonUid) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFirstNames) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmailAddr) && _cursor.isNull(_cursorIndexOfPhoneNum) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfIsPersonalAccount) && _cursor.isNull(_cursorIndexOfDateOfBirth) && _cursor.isNull(_cursorIndexOfPersonAddress) && _cursor.isNull(_cursorIndexOfPersonOrgId) && _cursor.isNull(_cursorIndexOfPersonGroupUid) && _cursor.isNull(_cursorIndexOfPersonLct) && _cursor.isNull(_cursorIndexOfPersonCountry) && _cursor.isNull(_cursorIndexOfPersonType) && _cursor.isNull(_cursorIndexOfPersonMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLastChangedBy) && _cursor.isNull(_cursorIndexOfAdmin) && _cursor.isNull(_cursorIndexOfPersonNotes) && _cursor.isNull(_cursorIndexOfFatherName) && _cursor.isNull(_cursorIndexOfFatherNumber) && _cursor.isNull(_cursorIndexOfMotherName) && _cursor.isNull(_cursorIndexOfMotherNum))) {
              final long _tmpPersonUid;
              // Numeric Person fields are read with getLong or getInt and no null check, unlike
              // the text fields below.
              _tmpPersonUid = _cursor.getLong(_cursorIndexOfPersonUid);
              final String _tmpUsername;
              // Each text column is checked for NULL first so that a NULL in the database stays
              // null in the entity.
              if (_cursor.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
              }
              final String _tmpFirstNames;
              if (_cursor.isNull(_cursorIndexOfFirstNames)) {
                _tmpFirstNames = null;
              } else {
                _tmpFirstNames = _cursor.getString(_cursorIndexOfFirstNames);
              }
              final String _tmpLastName;
              if (_cursor.isNull(_cursorIndexOfLastName)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              }
              final String _tmpEmailAddr;
              if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
                _tmpEmailAddr = null;
              } else {
                _tmpEmailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
              }
              final String _tmpPhoneNum;
              if (_cursor.isNull(_cursorIndexOfPhoneNum)) {
                _tmpPhoneNum = null;
              } else {
                _tmpPhoneNum = _cursor.getString(_cursorIndexOfPhoneNum);
              }
              final int _tmpGender;
              _tmpGender = _cursor.getInt(_cursorIndexOfGender);
              final boolean _tmpActive;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfActive);
              // Booleans are stored as integers: any non-zero value, such as 1, reads as true and
              // 0 reads as false. The same rule applies to isPersonalAccount and admin below.
              _tmpActive = _tmp != 0;
              final boolean _tmpIsPersonalAccount;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPersonalAccount);
              _tmpIsPersonalAccount = _tmp_1 != 0;
              final long _tmpDateOfBirth;
              _tmpDateOfBirth = _cursor.getLong(_cursorIndexOfDateOfBirth);
              final String _tmpPersonAddress;
              if (_cursor.isNull(_cursorIndexOfPersonAddress)) {
                _tmpPersonAddress = null;
              } else {
                _tmpPersonAddress = _cursor.getString(_cursorIndexOfPersonAddress);
              }
              final String _tmpPersonOrgId;
              if (_cursor.isNull(_cursorIndexOfPersonOrgId)) {
                _tmpPersonOrgId = null;
              } else {
                _tmpPersonOrgId = _cursor.getString(_cursorIndexOfPersonOrgId);
              }
              final long _tmpPersonGroupUid;
              _tmpPersonGroupUid = _cursor.getLong(_cursorIndexOfPersonGroupUid);
              final long _tmpPersonLct;
              _tmpPersonLct = _cursor.getLong(_cursorIndexOfPersonLct);
              final String _tmpPersonCountry;
              if (_cursor.isNull(_cursorIndexOfPersonCountry)) {
                _tmpPersonCountry = null;
              } else {
                _tmpPersonCountry = _cursor.getString(_cursorIndexOfPersonCountry);
              }
              final int _tmpPersonType;
              _tmpPersonType = _cursor.getInt(_cursorIndexOfPersonType);
              final long _tmpPersonMasterChangeSeqNum;
              _tmpPersonMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfPersonMasterChangeSeqNum);
              final long _tmpPersonLocalChangeSeqNum;
              _tmpPersonLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfPersonLocalChangeSeqNum);
              final int _tmpPersonLastChangedBy;
              _tmpPersonLastChangedBy = _cursor.getInt(_cursorIndexOfPersonLastChangedBy);
              final boolean _tmpAdmin;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfAdmin);
              _tmpAdmin = _tmp_2 != 0;
              final String _tmpPersonNotes;
              if (_cursor.isNull(_cursorIndexOfPersonNotes)) {
                _tmpPersonNotes = null;
              } else {
                _tmpPersonNotes = _cursor.getString(_cursorIndexOfPersonNotes);
              }
              final String _tmpFatherName;
              if (_cursor.isNull(_cursorIndexOfFatherName)) {
                _tmpFatherName = null;
              } else {
                _tmpFatherName = _cursor.getString(_cursorIndexOfFatherName);
              }
              final String _tmpFatherNumber;
              if (_cursor.isNull(_cursorIndexOfFatherNumber)) {
                _tmpFatherNumber = null;
              } else {
                _tmpFatherNumber = _cursor.getString(_cursorIndexOfFatherNumber);
              }
              final String _tmpMotherName;
              if (_cursor.isNull(_cursorIndexOfMotherName)) {
                _tmpMotherName = null;
              } else {
                _tmpMotherName = _cursor.getString(_cursorIndexOfMotherName);
              }
              final String _tmpMotherNum;
              if (_cursor.isNull(_cursorIndexOfMotherNum)) {
                _tmpMotherNum = null;
              } else {
                _tmpMotherNum = _cursor.getString(_cursorIndexOfMotherNum);
              }
              // Arguments are positional and must match the order of Person's constructor
              // parameters; two fields of the same type given in the wrong order would still
              // compile and swap their values.
              _tmpPerson = new Person(_tmpPersonUid,_tmpUsername,_tmpFirstNames,_tmpLastName,_tmpEmailAddr,_tmpPhoneNum,_tmpGender,_tmpActive,_tmpIsPersonalAccount,_tmpDateOfBirth,_tmpPersonAddress,_tmpPersonOrgId,_tmpPersonGroupUid,_tmpPersonLct,_tmpPersonCountry,_tmpPersonType,_tmpPersonMasterChangeSeqNum,_tmpPersonLocalChangeSeqNum,_tmpPersonLastChangedBy,_tmpAdmin,_tmpPersonNotes,_tmpFatherName,_tmpFatherNumber,_tmpMotherName,_tmpMotherNum);
            }  else  {
              _tmpPerson = null;
            }
            final ClazzLogAttendanceRecordWithPerson _item;
            // The record part is filled through setters from the same cursor row as the Person, so
            // each item pairs a record with the person joined to it.
            _item = new ClazzLogAttendanceRecordWithPerson();
            final long _tmpClazzLogAttendanceRecordUid;
            _tmpClazzLogAttendanceRecordUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordUid);
            _item.setClazzLogAttendanceRecordUid(_tmpClazzLogAttendanceRecordUid);
            final long _tmpClazzLogAttendanceRecordClazzLogUid;
            _tmpClazzLogAttendanceRecordClazzLogUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordClazzLogUid);
            _item.setClazzLogAttendanceRecordClazzLogUid(_tmpClazzLogAttendanceRecordClazzLogUid);
            final long _tmpClazzLogAttendanceRecordPersonUid;
            _tmpClazzLogAttendanceRecordPersonUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordPersonUid);
            _item.setClazzLogAttendanceRecordPersonUid(_tmpClazzLogAttendanceRecordPersonUid);
            final int _tmpAttendanceStatus;
            _tmpAttendanceStatus = _cursor.getInt(_cursorIndexOfAttendanceStatus);
            _item.setAttendanceStatus(_tmpAttendanceStatus);
            final long _tmpClazzLogAttendanceRecordMasterChangeSeqNum;
            _tmpClazzLogAttendanceRecordMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum);
            _item.setClazzLogAttendanceRecordMasterChangeSeqNum(_tmpClazzLogAttendanceRecordMasterChangeSeqNum);
            final long _tmpClazzLogAttendanceRecordLocalChangeSeqNum;
            _tmpClazzLogAttendanceRecordLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum);
            _item.setClazzLogAttendanceRecordLocalChangeSeqNum(_tmpClazzLogAttendanceRecordLocalChangeSeqNum);
            final int _tmpClazzLogAttendanceRecordLastChangedBy;
            _tmpClazzLogAttendanceRecordLastChangedBy = _cursor.getInt(_cursorIndexOfClazzLogAttendanceRecordLastChangedBy);
            _item.setClazzLogAttendanceRecordLastChangedBy(_tmpClazzLogAttendanceRecordLastChangedBy);
            final long _tmpClazzLogAttendanceRecordLastChangedTime;
            _tmpClazzLogAttendanceRecordLastChangedTime = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordLastChangedTime);
            _item.setClazzLogAttendanceRecordLastChangedTime(_tmpClazzLogAttendanceRecordLastChangedTime);
            // The person may be null, as decided by the all-null check above; the record fields
            // are set either way.
            _item.setPerson(_tmpPerson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Suspending query that lists each person enrolled in a class at a given time, with that
  // person's newest record for one log and their picture. The CTE collects person uids from
  // ClazzEnrolment rows for the class with role 1000 whose joined and left dates bracket the time,
  // inclusive at both ends because of BETWEEN. The LEFT JOINs keep people who have no record or no
  // picture.
  @Override
  public Object findByClazzAndTime(final long clazzUid, final long clazzLogUid, final long time,
      Continuation<? super List<PersonAndClazzLogAttendanceRecord>> $completion) {
    // The correlated subquery picks, per person, the uid of their record in the given log with the
    // largest last-changed time, so a person with several records for the log still appears once;
    // among ties on time SQLite may pick any one. Enrolment is used only as an IN filter on
    // Person, so each Person row appears at most once however many enrolment rows match.
    final String _sql = "\n"
            + "        \n"
            + "        WITH CurrentlyEnrolledPersonUids(enroledPersonUid) AS\n"
            + "              (SELECT DISTINCT ClazzEnrolment.clazzEnrolmentPersonUid AS enroledPersonUid\n"
            + "                 FROM ClazzEnrolment\n"
            + "                WHERE ClazzEnrolment.clazzEnrolmentClazzUid = ?\n"
            + "                  AND ClazzEnrolment.clazzEnrolmentRole = 1000\n"
            + "                  AND ? BETWEEN ClazzEnrolment.clazzEnrolmentDateJoined AND ClazzEnrolment.clazzEnrolmentDateLeft)\n"
            + "    \n"
            + "                  \n"
            + "        SELECT Person.*, ClazzLogAttendanceRecord.*, PersonPicture.*\n"
            + "          FROM Person\n"
            + "               LEFT JOIN ClazzLogAttendanceRecord \n"
            + "                         ON ClazzLogAttendanceRecord.clazzLogAttendanceRecordUid = \n"
            + "                            (SELECT ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordUid  \n"
            + "                               FROM ClazzLogAttendanceRecord ClazzLogAttendanceRecordInner\n"
            + "                              WHERE ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordClazzLogUid = ?\n"
            + "                                AND ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordPersonUid = Person.personUid\n"
            + "                           ORDER BY ClazzLogAttendanceRecordInner.clazzLogAttendanceRecordLastChangedTime DESC     \n"
            + "                              LIMIT 1  \n"
            + "                            )\n"
            + "               LEFT JOIN PersonPicture\n"
            + "                         ON PersonPicture.personPictureUid = Person.personUid\n"
            + "         WHERE Person.personUid IN \n"
            + "               (SELECT CurrentlyEnrolledPersonUids.enroledPersonUid\n"
            + "                  FROM CurrentlyEnrolledPersonUids)                \n"
            + "    ";
    // Three placeholders, bound in text order rather than parameter order: the class uid, then the
    // time for BETWEEN, then the log uid for the subquery. For clazzUid 5, clazzLogUid 77 and time
    // 1000, positions 1, 2 and 3 receive 5, 1000 and 77.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, clazzUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, clazzLogUid);
    // Same cancellation arrangement as findByClazzLogUid: the signal is cancelled along with the
    // calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PersonAndClazzLogAttendanceRecord>>() {
      @Override
      public List<PersonAndClazzLogAttendanceRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name across Person, ClazzLogAttendanceRecord and
          // PersonPicture; the three tables use distinct column names, so each lookup resolves to
          // one column.
          final int _cursorIndexOfPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personUid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfFirstNames = CursorUtil.getColumnIndexOrThrow(_cursor, "firstNames");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddr");
          final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNum");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfIsPersonalAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonalAccount");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
          final int _cursorIndexOfPersonAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "personAddress");
          final int _cursorIndexOfPersonOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "personOrgId");
          final int _cursorIndexOfPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personGroupUid");
          final int _cursorIndexOfPersonLct = CursorUtil.getColumnIndexOrThrow(_cursor, "personLct");
          final int _cursorIndexOfPersonCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "personCountry");
          final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "personType");
          final int _cursorIndexOfPersonMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "personMasterChangeSeqNum");
          final int _cursorIndexOfPersonLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "personLocalChangeSeqNum");
          final int _cursorIndexOfPersonLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "personLastChangedBy");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
          final int _cursorIndexOfPersonNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "personNotes");
          final int _cursorIndexOfFatherName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherName");
          final int _cursorIndexOfFatherNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherNumber");
          final int _cursorIndexOfMotherName = CursorUtil.getColumnIndexOrThrow(_cursor, "motherName");
          final int _cursorIndexOfMotherNum = CursorUtil.getColumnIndexOrThrow(_cursor, "motherNum");
          final int _cursorIndexOfClazzLogAttendanceRecordUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordUid");
          final int _cursorIndexOfClazzLogAttendanceRecordClazzLogUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordClazzLogUid");
          final int _cursorIndexOfClazzLogAttendanceRecordPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordPersonUid");
          final int _cursorIndexOfAttendanceStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceStatus");
          final int _cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordMasterChangeSeqNum");
          final int _cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLocalChangeSeqNum");
          final int _cursorIndexOfClazzLogAttendanceRecordLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLastChangedBy");
          final int _cursorIndexOfClazzLogAttendanceRecordLastChangedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLogAttendanceRecordLastChangedTime");
          final int _cursorIndexOfPersonPictureUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personPictureUid");
          final int _cursorIndexOfPersonPictureLct = CursorUtil.getColumnIndexOrThrow(_cursor, "personPictureLct");
          final int _cursorIndexOfPersonPictureUri = CursorUtil.getColumnIndexOrThrow(_cursor, "personPictureUri");
          final int _cursorIndexOfPersonPictureThumbnailUri = CursorUtil.getColumnIndexOrThrow(_cursor, "personPictureThumbnailUri");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfPersonPictureActive = CursorUtil.getColumnIndexOrThrow(_cursor, "personPictureActive");
          // Presized to the row count; a class with nobody enrolled at the given time yields an
          // empty list.
          final List<PersonAndClazzLogAttendanceRecord> _result = new ArrayList<PersonAndClazzLogAttendanceRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Person _tmpPerson;
            // The all-null test is kept, but here rows come from Person filtered by personUid IN
            // the enrolled set, which excludes a NULL personUid, so this branch always builds a
            // Person.
            if (! (_cursor.isNull(_cursorIndexOfPersonUid) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFirstNames) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmailAddr) && _cursor.isNull(_cursorIndexOfPhoneNum) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfIsPersonalAccount) && _cursor.isNull(_cursorIndexOfDateOfBirth) && _cursor.isNull(_cursorIndexOfPersonAddress) && _cursor.isNull(_cursorIndexOfPersonOrgId) && _cursor.isNull(_cursorIndexOfPersonGroupUid) && _cursor.isNull(_cursorIndexOfPersonLct) && _cursor.isNull(_cursorIndexOfPersonCountry) && _cursor.isNull(_cursorIndexOfPersonType) && _cursor.isNull(_cursorIndexOfPersonMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLastChangedBy) && _cursor.isNull(_cursorIndexOfAdmin) && _cursor.isNull(_cursorIndexOfPersonNotes) && _cursor.isNull(_cursorIndexOfFatherName) && _cursor.isNull(_cursorIndexOfFatherNumber) && _cursor.isNull(_cursorIndexOfMotherName) && _cursor.isNull(_cursorIndexOfMotherNum))) {
              final long _tmpPersonUid;
              _tmpPersonUid = _cursor.getLong(_cursorIndexOfPersonUid);
              final String _tmpUsername;
              if (_cursor.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
              }
              final String _tmpFirstNames;
              if (_cursor.isNull(_cursorIndexOfFirstNames)) {
                _tmpFirstNames = null;
              } else {
                _tmpFirstNames = _cursor.getString(_cursorIndexOfFirstNames);
              }
              final String _tmpLastName;
              if (_cursor.isNull(_cursorIndexOfLastName)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
              }
              final String _tmpEmailAddr;
              if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
                _tmpEmailAddr = null;
              } else {
                _tmpEmailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
              }
              final String _tmpPhoneNum;
              if (_cursor.isNull(_cursorIndexOfPhoneNum)) {
                _tmpPhoneNum = null;
              } else {
                _tmpPhoneNum = _cursor.getString(_cursorIndexOfPhoneNum);
              }
              final int _tmpGender;
              _tmpGender = _cursor.getInt(_cursorIndexOfGender);
              final boolean _tmpActive;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfActive);
              _tmpActive = _tmp != 0;
              final boolean _tmpIsPersonalAccount;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPersonalAccount);
              _tmpIsPersonalAccount = _tmp_1 != 0;
              final long _tmpDateOfBirth;
              _tmpDateOfBirth = _cursor.getLong(_cursorIndexOfDateOfBirth);
              final String _tmpPersonAddress;
              if (_cursor.isNull(_cursorIndexOfPersonAddress)) {
                _tmpPersonAddress = null;
              } else {
                _tmpPersonAddress = _cursor.getString(_cursorIndexOfPersonAddress);
              }
              final String _tmpPersonOrgId;
              if (_cursor.isNull(_cursorIndexOfPersonOrgId)) {
                _tmpPersonOrgId = null;
              } else {
                _tmpPersonOrgId = _cursor.getString(_cursorIndexOfPersonOrgId);
              }
              final long _tmpPersonGroupUid;
              _tmpPersonGroupUid = _cursor.getLong(_cursorIndexOfPersonGroupUid);
              final long _tmpPersonLct;
              _tmpPersonLct = _cursor.getLong(_cursorIndexOfPersonLct);
              final String _tmpPersonCountry;
              if (_cursor.isNull(_cursorIndexOfPersonCountry)) {
                _tmpPersonCountry = null;
              } else {
                _tmpPersonCountry = _cursor.getString(_cursorIndexOfPersonCountry);
              }
              final int _tmpPersonType;
              _tmpPersonType = _cursor.getInt(_cursorIndexOfPersonType);
              final long _tmpPersonMasterChangeSeqNum;
              _tmpPersonMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfPersonMasterChangeSeqNum);
              final long _tmpPersonLocalChangeSeqNum;
              _tmpPersonLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfPersonLocalChangeSeqNum);
              final int _tmpPersonLastChangedBy;
              _tmpPersonLastChangedBy = _cursor.getInt(_cursorIndexOfPersonLastChangedBy);
              final boolean _tmpAdmin;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfAdmin);
              _tmpAdmin = _tmp_2 != 0;
              final String _tmpPersonNotes;
              if (_cursor.isNull(_cursorIndexOfPersonNotes)) {
                _tmpPersonNotes = null;
              } else {
                _tmpPersonNotes = _cursor.getString(_cursorIndexOfPersonNotes);
              }
              final String _tmpFatherName;
              if (_cursor.isNull(_cursorIndexOfFatherName)) {
                _tmpFatherName = null;
              } else {
                _tmpFatherName = _cursor.getString(_cursorIndexOfFatherName);
              }
              final String _tmpFatherNumber;
              if (_cursor.isNull(_cursorIndexOfFatherNumber)) {
                _tmpFatherNumber = null;
              } else {
                _tmpFatherNumber = _cursor.getString(_cursorIndexOfFatherNumber);
              }
              final String _tmpMotherName;
              if (_cursor.isNull(_cursorIndexOfMotherName)) {
                _tmpMotherName = null;
              } else {
                _tmpMotherName = _cursor.getString(_cursorIndexOfMotherName);
              }
              final String _tmpMotherNum;
              if (_cursor.isNull(_cursorIndexOfMotherNum)) {
                _tmpMotherNum = null;
              } else {
                _tmpMotherNum = _cursor.getString(_cursorIndexOfMotherNum);
              }
              _tmpPerson = new Person(_tmpPersonUid,_tmpUsername,_tmpFirstNames,_tmpLastName,_tmpEmailAddr,_tmpPhoneNum,_tmpGender,_tmpActive,_tmpIsPersonalAccount,_tmpDateOfBirth,_tmpPersonAddress,_tmpPersonOrgId,_tmpPersonGroupUid,_tmpPersonLct,_tmpPersonCountry,_tmpPersonType,_tmpPersonMasterChangeSeqNum,_tmpPersonLocalChangeSeqNum,_tmpPersonLastChangedBy,_tmpAdmin,_tmpPersonNotes,_tmpFatherName,_tmpFatherNumber,_tmpMotherName,_tmpMotherNum);
            }  else  {
              _tmpPerson = null;
            }
            final ClazzLogAttendanceRecord _tmpAttendanceRecord;
            // The record is null when the subquery found no record for this person in the log, for
            // example a person with nothing under log 77; then all eight record columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordUid) && _cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordClazzLogUid) && _cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordPersonUid) && _cursor.isNull(_cursorIndexOfAttendanceStatus) && _cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordLastChangedBy) && _cursor.isNull(_cursorIndexOfClazzLogAttendanceRecordLastChangedTime))) {
              _tmpAttendanceRecord = new ClazzLogAttendanceRecord();
              final long _tmpClazzLogAttendanceRecordUid;
              _tmpClazzLogAttendanceRecordUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordUid);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordUid(_tmpClazzLogAttendanceRecordUid);
              final long _tmpClazzLogAttendanceRecordClazzLogUid;
              _tmpClazzLogAttendanceRecordClazzLogUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordClazzLogUid);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordClazzLogUid(_tmpClazzLogAttendanceRecordClazzLogUid);
              final long _tmpClazzLogAttendanceRecordPersonUid;
              _tmpClazzLogAttendanceRecordPersonUid = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordPersonUid);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordPersonUid(_tmpClazzLogAttendanceRecordPersonUid);
              final int _tmpAttendanceStatus;
              _tmpAttendanceStatus = _cursor.getInt(_cursorIndexOfAttendanceStatus);
              _tmpAttendanceRecord.setAttendanceStatus(_tmpAttendanceStatus);
              final long _tmpClazzLogAttendanceRecordMasterChangeSeqNum;
              _tmpClazzLogAttendanceRecordMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordMasterChangeSeqNum);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordMasterChangeSeqNum(_tmpClazzLogAttendanceRecordMasterChangeSeqNum);
              final long _tmpClazzLogAttendanceRecordLocalChangeSeqNum;
              _tmpClazzLogAttendanceRecordLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordLocalChangeSeqNum);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordLocalChangeSeqNum(_tmpClazzLogAttendanceRecordLocalChangeSeqNum);
              final int _tmpClazzLogAttendanceRecordLastChangedBy;
              _tmpClazzLogAttendanceRecordLastChangedBy = _cursor.getInt(_cursorIndexOfClazzLogAttendanceRecordLastChangedBy);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordLastChangedBy(_tmpClazzLogAttendanceRecordLastChangedBy);
              final long _tmpClazzLogAttendanceRecordLastChangedTime;
              _tmpClazzLogAttendanceRecordLastChangedTime = _cursor.getLong(_cursorIndexOfClazzLogAttendanceRecordLastChangedTime);
              _tmpAttendanceRecord.setClazzLogAttendanceRecordLastChangedTime(_tmpClazzLogAttendanceRecordLastChangedTime);
            }  else  {
              _tmpAttendanceRecord = null;
            }
            final PersonPicture _tmpPersonPicture;
            // The picture is null when no PersonPicture row has a uid equal to the person's uid,
            // which leaves all six picture columns NULL.
            if (! (_cursor.isNull(_cursorIndexOfPersonPictureUid) && _cursor.isNull(_cursorIndexOfPersonPictureLct) && _cursor.isNull(_cursorIndexOfPersonPictureUri) && _cursor.isNull(_cursorIndexOfPersonPictureThumbnailUri) && _cursor.isNull(_cursorIndexOfFileSize) && _cursor.isNull(_cursorIndexOfPersonPictureActive))) {
              final long _tmpPersonPictureUid;
              _tmpPersonPictureUid = _cursor.getLong(_cursorIndexOfPersonPictureUid);
              final long _tmpPersonPictureLct;
              _tmpPersonPictureLct = _cursor.getLong(_cursorIndexOfPersonPictureLct);
              final String _tmpPersonPictureUri;
              if (_cursor.isNull(_cursorIndexOfPersonPictureUri)) {
                _tmpPersonPictureUri = null;
              } else {
                _tmpPersonPictureUri = _cursor.getString(_cursorIndexOfPersonPictureUri);
              }
              final String _tmpPersonPictureThumbnailUri;
              if (_cursor.isNull(_cursorIndexOfPersonPictureThumbnailUri)) {
                _tmpPersonPictureThumbnailUri = null;
              } else {
                _tmpPersonPictureThumbnailUri = _cursor.getString(_cursorIndexOfPersonPictureThumbnailUri);
              }
              final int _tmpFileSize;
              _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
              final boolean _tmpPersonPictureActive;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfPersonPictureActive);
              // Stored as an integer like the other booleans; non-zero means active.
              _tmpPersonPictureActive = _tmp_3 != 0;
              _tmpPersonPicture = new PersonPicture(_tmpPersonPictureUid,_tmpPersonPictureLct,_tmpPersonPictureUri,_tmpPersonPictureThumbnailUri,_tmpFileSize,_tmpPersonPictureActive);
            }  else  {
              _tmpPersonPicture = null;
            }
            final PersonAndClazzLogAttendanceRecord _item;
            // Constructor order is person, picture, record, which differs from the SELECT order of
            // person, record, picture; the arguments are matched by position, not by the query.
            _item = new PersonAndClazzLogAttendanceRecord(_tmpPerson,_tmpPersonPicture,_tmpAttendanceRecord);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list, as the queries here map every column to a primitive, boolean or String
  // and need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
