/*
 * Implements the CourseGroupSet data access operations on a Room database, with every method
 * sharing the single __db instance. Writes go through three statement adapters built once in the
 * constructor and run inside a begin, setTransactionSuccessful, endTransaction sequence, so a
 * thrown exception rolls the work back. Reads bind their arguments to a pooled RoomSQLiteQuery,
 * run it, then map each cursor row into a new CourseGroupSet, looking up column indexes once per
 * result. Blocking methods first assert they are not inside a suspending transaction, while the
 * async variants hand the same work to CoroutinesRoom.execute with the caller's Continuation. The
 * paging source and the Flow re-query when the CourseGroupSet table changes.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.CourseGroupSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CourseGroupSetDao_Impl extends CourseGroupSetDao {
  // The one database that every adapter, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Plain-insert adapter: a row whose key already exists makes the statement abort and throw
  // instead of overwriting.
  private final EntityInsertionAdapter<CourseGroupSet> __insertionAdapterOfCourseGroupSet;

  // Insert-or-replace adapter, used only by upsertAsync, so an existing row with the same key is
  // overwritten rather than rejected.
  private final EntityInsertionAdapter<CourseGroupSet> __insertionAdapterOfCourseGroupSet_1;

  // Update adapter that finds the row to change by its cgsUid.
  private final EntityDeletionOrUpdateAdapter<CourseGroupSet> __updateAdapterOfCourseGroupSet;

  public CourseGroupSetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCourseGroupSet = new EntityInsertionAdapter<CourseGroupSet>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends a cgsUid of 0 as NULL, so when cgsUid is an integer primary key
        // SQLite picks a new key for it. Any other uid, for example 42, is stored as given.
        return "INSERT OR ABORT INTO `CourseGroupSet` (`cgsUid`,`cgsName`,`cgsTotalGroups`,`cgsActive`,`cgsClazzUid`,`cgsLct`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CourseGroupSet value) {
        // Bind positions 1 to 6 must follow the column order in createQuery; reordering either
        // side stores values in the wrong columns.
        stmt.bindLong(1, value.getCgsUid());
        if (value.getCgsName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCgsName());
        }
        stmt.bindLong(3, value.getCgsTotalGroups());
        final int _tmp;
        // SQLite has no boolean type, so cgsActive is stored as 1 for true and 0 for false; the
        // readers below turn any nonzero value back into true.
        _tmp = value.getCgsActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getCgsClazzUid());
        stmt.bindLong(6, value.getCgsLct());
      }
    };
    this.__insertionAdapterOfCourseGroupSet_1 = new EntityInsertionAdapter<CourseGroupSet>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE resolves a key conflict by deleting the existing row and inserting this one, so
        // every column takes the new values, not only the changed ones.
        return "INSERT OR REPLACE INTO `CourseGroupSet` (`cgsUid`,`cgsName`,`cgsTotalGroups`,`cgsActive`,`cgsClazzUid`,`cgsLct`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CourseGroupSet value) {
        stmt.bindLong(1, value.getCgsUid());
        if (value.getCgsName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCgsName());
        }
        stmt.bindLong(3, value.getCgsTotalGroups());
        final int _tmp;
        _tmp = value.getCgsActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getCgsClazzUid());
        stmt.bindLong(6, value.getCgsLct());
      }
    };
    this.__updateAdapterOfCourseGroupSet = new EntityDeletionOrUpdateAdapter<CourseGroupSet>(__db) {
      @Override
      protected String createQuery() {
        // The seventh placeholder is the WHERE key. The same uid is also written back into cgsUid,
        // so an update never moves a row to a different key.
        return "UPDATE OR ABORT `CourseGroupSet` SET `cgsUid` = ?,`cgsName` = ?,`cgsTotalGroups` = ?,`cgsActive` = ?,`cgsClazzUid` = ?,`cgsLct` = ? WHERE `cgsUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CourseGroupSet value) {
        stmt.bindLong(1, value.getCgsUid());
        if (value.getCgsName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCgsName());
        }
        stmt.bindLong(3, value.getCgsTotalGroups());
        final int _tmp;
        _tmp = value.getCgsActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getCgsClazzUid());
        stmt.bindLong(6, value.getCgsLct());
        // Uses the entity's own uid for the match, so the row changed is the one whose stored key
        // equals value.getCgsUid().
        stmt.bindLong(7, value.getCgsUid());
      }
    };
  }

  @Override
  public long insert(final CourseGroupSet courseGroupSet) {
    // Fails fast when the current thread is inside a suspending transaction, where a blocking call
    // like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the new row. On a key conflict the ABORT clause throws,
      // setTransactionSuccessful is skipped, and the finally block ends the transaction without
      // committing.
      long _result = __insertionAdapterOfCourseGroupSet.insertAndReturnId(courseGroupSet);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAsync(final CourseGroupSet courseGroupSet,
      Continuation<? super Long> cont) {
    // The true argument asks CoroutinesRoom to run the callable as a write inside a transaction.
    // The callable still opens its own transaction so success is marked only after the insert
    // returns.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfCourseGroupSet.insertAndReturnId(courseGroupSet);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public void insertList(final List<? extends CourseGroupSet> courseGroupSets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseGroupSet.insert(courseGroupSets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object upsertAsync(final CourseGroupSet gs, Continuation<? super Unit> cont) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCourseGroupSet_1.insert(gs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public void update(final CourseGroupSet courseGroupSet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCourseGroupSet.handle(courseGroupSet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateAsync(final CourseGroupSet entity, Continuation<? super Integer> cont) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfCourseGroupSet.handle(entity);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public PagingSource<Integer, CourseGroupSet> findAllCourseGroupSetForClazz(long clazzUid,
      String searchText, int sortOrder) {
    // Only rows whose cgsActive is nonzero for the given class are returned. searchText is bound
    // twice: the exact value '%' turns off the name filter, and any other value is used as a LIKE
    // pattern, so callers add their own wildcards. sortOrder is bound twice too: 1 sorts by name
    // ascending, 2 by name descending, and any other value makes both CASE expressions '' for
    // every row, which leaves the order unspecified.
    final String _sql = "\n"
            + "        SELECT *\n"
            + "         FROM CourseGroupSet\n"
            + "        WHERE cgsActive\n"
            + "          AND cgsClazzUid = ?\n"
            + "          AND ((? = '%') OR (cgsName LIKE ?))\n"
            + "     ORDER BY CASE(?)\n"
            + "              WHEN 1 THEN cgsName\n"
            + "              ELSE ''\n"
            + "              END ASC,\n"
            + "              CASE(?)\n"
            + "              WHEN 2 THEN cgsName\n"
            + "              ELSE ''\n"
            + "              END DESC\n"
            + "    ";
    // The 5 must equal the number of ? placeholders in _sql, counting the repeated searchText and
    // sortOrder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, clazzUid);
    _argIndex = 2;
    _statement.bindString(_argIndex, searchText);
    _argIndex = 3;
    _statement.bindString(_argIndex, searchText);
    _argIndex = 4;
    // Example: with sortOrder 2, the first CASE yields '' on every row and has no effect, and the
    // second orders by cgsName descending.
    _statement.bindLong(_argIndex, sortOrder);
    _argIndex = 5;
    _statement.bindLong(_argIndex, sortOrder);
    // LimitOffsetPagingSource runs the query one page at a time with LIMIT and OFFSET. It
    // invalidates itself when the CourseGroupSet table named here changes, so the pager reloads.
    return new LimitOffsetPagingSource<CourseGroupSet>(_statement, __db, "CourseGroupSet") {
      @Override
      protected List<CourseGroupSet> convertRows(Cursor cursor) {
        // Column indexes are resolved once per page instead of once per row, and a missing column
        // throws rather than reading a wrong index.
        final int _cursorIndexOfCgsUid = CursorUtil.getColumnIndexOrThrow(cursor, "cgsUid");
        final int _cursorIndexOfCgsName = CursorUtil.getColumnIndexOrThrow(cursor, "cgsName");
        final int _cursorIndexOfCgsTotalGroups = CursorUtil.getColumnIndexOrThrow(cursor, "cgsTotalGroups");
        final int _cursorIndexOfCgsActive = CursorUtil.getColumnIndexOrThrow(cursor, "cgsActive");
        final int _cursorIndexOfCgsClazzUid = CursorUtil.getColumnIndexOrThrow(cursor, "cgsClazzUid");
        final int _cursorIndexOfCgsLct = CursorUtil.getColumnIndexOrThrow(cursor, "cgsLct");
        // The list is presized from the cursor's row count, so a page of N rows needs no growth.
        final List<CourseGroupSet> _result = new ArrayList<CourseGroupSet>(cursor.getCount());
        while(cursor.moveToNext()) {
          final CourseGroupSet _item;
          _item = new CourseGroupSet();
          final long _tmpCgsUid;
          _tmpCgsUid = cursor.getLong(_cursorIndexOfCgsUid);
          _item.setCgsUid(_tmpCgsUid);
          final String _tmpCgsName;
          // A NULL name is kept as a Java null rather than read through getString.
          if (cursor.isNull(_cursorIndexOfCgsName)) {
            _tmpCgsName = null;
          } else {
            _tmpCgsName = cursor.getString(_cursorIndexOfCgsName);
          }
          _item.setCgsName(_tmpCgsName);
          final int _tmpCgsTotalGroups;
          _tmpCgsTotalGroups = cursor.getInt(_cursorIndexOfCgsTotalGroups);
          _item.setCgsTotalGroups(_tmpCgsTotalGroups);
          final boolean _tmpCgsActive;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfCgsActive);
          // Any nonzero stored value counts as active, matching the 1/0 encoding used by the write
          // adapters.
          _tmpCgsActive = _tmp != 0;
          _item.setCgsActive(_tmpCgsActive);
          final long _tmpCgsClazzUid;
          _tmpCgsClazzUid = cursor.getLong(_cursorIndexOfCgsClazzUid);
          _item.setCgsClazzUid(_tmpCgsClazzUid);
          final long _tmpCgsLct;
          _tmpCgsLct = cursor.getLong(_cursorIndexOfCgsLct);
          _item.setCgsLct(_tmpCgsLct);
          _result.add(_item);
        }
        return _result;
      }
    };
  }

  @Override
  public List<CourseGroupSet> findAllCourseGroupSetForClazzList(long clazzUid) {
    // The same active-rows-for-class filter as the paged query, without search or paging. It
    // returns every match at once, ordered by name ascending.
    final String _sql = "\n"
            + "        SELECT *\n"
            + "         FROM CourseGroupSet\n"
            + "        WHERE cgsActive\n"
            + "          AND cgsClazzUid = ?\n"
            + "     ORDER BY cgsName   \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, clazzUid);
    // Blocking read: it must not run inside a suspending transaction on this thread.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so this read runs to completion once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCgsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsUid");
      final int _cursorIndexOfCgsName = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsName");
      final int _cursorIndexOfCgsTotalGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsTotalGroups");
      final int _cursorIndexOfCgsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsActive");
      final int _cursorIndexOfCgsClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsClazzUid");
      final int _cursorIndexOfCgsLct = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsLct");
      // When no row matches, the loop never runs and the caller gets an empty list, not null.
      final List<CourseGroupSet> _result = new ArrayList<CourseGroupSet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseGroupSet _item;
        _item = new CourseGroupSet();
        final long _tmpCgsUid;
        _tmpCgsUid = _cursor.getLong(_cursorIndexOfCgsUid);
        _item.setCgsUid(_tmpCgsUid);
        final String _tmpCgsName;
        if (_cursor.isNull(_cursorIndexOfCgsName)) {
          _tmpCgsName = null;
        } else {
          _tmpCgsName = _cursor.getString(_cursorIndexOfCgsName);
        }
        _item.setCgsName(_tmpCgsName);
        final int _tmpCgsTotalGroups;
        _tmpCgsTotalGroups = _cursor.getInt(_cursorIndexOfCgsTotalGroups);
        _item.setCgsTotalGroups(_tmpCgsTotalGroups);
        final boolean _tmpCgsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCgsActive);
        _tmpCgsActive = _tmp != 0;
        _item.setCgsActive(_tmpCgsActive);
        final long _tmpCgsClazzUid;
        _tmpCgsClazzUid = _cursor.getLong(_cursorIndexOfCgsClazzUid);
        _item.setCgsClazzUid(_tmpCgsClazzUid);
        final long _tmpCgsLct;
        _tmpCgsLct = _cursor.getLong(_cursorIndexOfCgsLct);
        _item.setCgsLct(_tmpCgsLct);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the statement back to Room's pool happens in
      // finally, so both still occur if mapping throws partway through.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object findAllCourseGroupSetForClazzListAsync(long clazzUid,
      Continuation<? super List<CourseGroupSet>> cont) {
    final String _sql = "\n"
            + "        SELECT *\n"
            + "         FROM CourseGroupSet\n"
            + "        WHERE cgsActive\n"
            + "          AND cgsClazzUid = ?\n"
            + "     ORDER BY cgsName   \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, clazzUid);
    // Cancelling the caller's coroutine triggers this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument runs the read outside a transaction. The statement is released inside the
    // callable's finally block, so it stays bound until the query has actually run on the
    // background thread.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CourseGroupSet>>() {
      @Override
      public List<CourseGroupSet> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCgsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsUid");
          final int _cursorIndexOfCgsName = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsName");
          final int _cursorIndexOfCgsTotalGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsTotalGroups");
          final int _cursorIndexOfCgsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsActive");
          final int _cursorIndexOfCgsClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsClazzUid");
          final int _cursorIndexOfCgsLct = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsLct");
          final List<CourseGroupSet> _result = new ArrayList<CourseGroupSet>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CourseGroupSet _item;
            _item = new CourseGroupSet();
            final long _tmpCgsUid;
            _tmpCgsUid = _cursor.getLong(_cursorIndexOfCgsUid);
            _item.setCgsUid(_tmpCgsUid);
            final String _tmpCgsName;
            if (_cursor.isNull(_cursorIndexOfCgsName)) {
              _tmpCgsName = null;
            } else {
              _tmpCgsName = _cursor.getString(_cursorIndexOfCgsName);
            }
            _item.setCgsName(_tmpCgsName);
            final int _tmpCgsTotalGroups;
            _tmpCgsTotalGroups = _cursor.getInt(_cursorIndexOfCgsTotalGroups);
            _item.setCgsTotalGroups(_tmpCgsTotalGroups);
            final boolean _tmpCgsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCgsActive);
            _tmpCgsActive = _tmp != 0;
            _item.setCgsActive(_tmpCgsActive);
            final long _tmpCgsClazzUid;
            _tmpCgsClazzUid = _cursor.getLong(_cursorIndexOfCgsClazzUid);
            _item.setCgsClazzUid(_tmpCgsClazzUid);
            final long _tmpCgsLct;
            _tmpCgsLct = _cursor.getLong(_cursorIndexOfCgsLct);
            _item.setCgsLct(_tmpCgsLct);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, cont);
  }

  @Override
  public Object findByUidAsync(long courseGroupSetUid, Continuation<? super CourseGroupSet> cont) {
    final String _sql = "\n"
            + "        SELECT * \n"
            + "         FROM CourseGroupSet \n"
            + "        WHERE cgsUid = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseGroupSetUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<CourseGroupSet>() {
      @Override
      public CourseGroupSet call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCgsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsUid");
          final int _cursorIndexOfCgsName = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsName");
          final int _cursorIndexOfCgsTotalGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsTotalGroups");
          final int _cursorIndexOfCgsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsActive");
          final int _cursorIndexOfCgsClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsClazzUid");
          final int _cursorIndexOfCgsLct = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsLct");
          final CourseGroupSet _result;
          // Only the first row is read, so a uid that matched several rows would yield just one.
          // With no match the result is null.
          if(_cursor.moveToFirst()) {
            _result = new CourseGroupSet();
            final long _tmpCgsUid;
            _tmpCgsUid = _cursor.getLong(_cursorIndexOfCgsUid);
            _result.setCgsUid(_tmpCgsUid);
            final String _tmpCgsName;
            if (_cursor.isNull(_cursorIndexOfCgsName)) {
              _tmpCgsName = null;
            } else {
              _tmpCgsName = _cursor.getString(_cursorIndexOfCgsName);
            }
            _result.setCgsName(_tmpCgsName);
            final int _tmpCgsTotalGroups;
            _tmpCgsTotalGroups = _cursor.getInt(_cursorIndexOfCgsTotalGroups);
            _result.setCgsTotalGroups(_tmpCgsTotalGroups);
            final boolean _tmpCgsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCgsActive);
            _tmpCgsActive = _tmp != 0;
            _result.setCgsActive(_tmpCgsActive);
            final long _tmpCgsClazzUid;
            _tmpCgsClazzUid = _cursor.getLong(_cursorIndexOfCgsClazzUid);
            _result.setCgsClazzUid(_tmpCgsClazzUid);
            final long _tmpCgsLct;
            _tmpCgsLct = _cursor.getLong(_cursorIndexOfCgsLct);
            _result.setCgsLct(_tmpCgsLct);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, cont);
  }

  @Override
  public Flow<CourseGroupSet> findByUidAsFlow(long uid) {
    final String _sql = "\n"
            + "        SELECT * \n"
            + "         FROM CourseGroupSet \n"
            + "        WHERE cgsUid = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // createFlow runs the callable once at collection and again each time the CourseGroupSet table
    // changes, emitting the current row, or null once that uid no longer exists.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"CourseGroupSet"}, new Callable<CourseGroupSet>() {
      @Override
      public CourseGroupSet call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCgsUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsUid");
          final int _cursorIndexOfCgsName = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsName");
          final int _cursorIndexOfCgsTotalGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsTotalGroups");
          final int _cursorIndexOfCgsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsActive");
          final int _cursorIndexOfCgsClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsClazzUid");
          final int _cursorIndexOfCgsLct = CursorUtil.getColumnIndexOrThrow(_cursor, "cgsLct");
          final CourseGroupSet _result;
          if(_cursor.moveToFirst()) {
            _result = new CourseGroupSet();
            final long _tmpCgsUid;
            _tmpCgsUid = _cursor.getLong(_cursorIndexOfCgsUid);
            _result.setCgsUid(_tmpCgsUid);
            final String _tmpCgsName;
            if (_cursor.isNull(_cursorIndexOfCgsName)) {
              _tmpCgsName = null;
            } else {
              _tmpCgsName = _cursor.getString(_cursorIndexOfCgsName);
            }
            _result.setCgsName(_tmpCgsName);
            final int _tmpCgsTotalGroups;
            _tmpCgsTotalGroups = _cursor.getInt(_cursorIndexOfCgsTotalGroups);
            _result.setCgsTotalGroups(_tmpCgsTotalGroups);
            final boolean _tmpCgsActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCgsActive);
            _tmpCgsActive = _tmp != 0;
            _result.setCgsActive(_tmpCgsActive);
            final long _tmpCgsClazzUid;
            _tmpCgsClazzUid = _cursor.getLong(_cursorIndexOfCgsClazzUid);
            _result.setCgsClazzUid(_tmpCgsClazzUid);
            final long _tmpCgsLct;
            _tmpCgsLct = _cursor.getLong(_cursorIndexOfCgsLct);
            _result.setCgsLct(_tmpCgsLct);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed per run, because the same bound statement is reused by every
          // re-query of the flow.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is returned to the pool only when this callable is finalized, after the
        // flow can no longer re-run it.
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps to a built-in type, with the boolean handled
  // inline as 1/0.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
