/*
 * Stores and reads verb rows through a Room database. insertOrIgnoreAsync writes a whole list in
 * one transaction and drops any row that conflicts with a table constraint instead of failing.
 * findByUid loads at most one row by verbUid. Both run as suspending calls through
 * CoroutinesRoom.execute, which runs the Callable off the caller's thread and resumes the
 * continuation with its result. The insertion adapter built in the constructor holds the insert
 * SQL and the field binding, and every insert reuses it.
 */
package com.mineza.core.db.dao.xapi;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.xapi.VerbEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VerbDao_Impl extends VerbDao {
  private final RoomDatabase db;

  // Built once per DAO and reused by every insert call, so its SQL and bind order are shared by
  // all writes.
  private final EntityInsertionAdapter<VerbEntity> insertionAdapterOfVerbEntity;

  public VerbDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfVerbEntity = new EntityInsertionAdapter<VerbEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR IGNORE, a new row that conflicts with a constraint is skipped and the stored row
        // keeps its old values, without an exception.
        return "INSERT OR IGNORE INTO `VerbEntity` (`verbUid`,`verbUrlId`,`verbDeleted`,`verbLct`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VerbEntity value) {
        // Positions 1 to 4 must follow the column order in createQuery; a null verbUrlId is bound
        // as SQL NULL rather than a string.
        stmt.bindLong(1, value.getVerbUid());
        if (value.getVerbUrlId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVerbUrlId());
        }
        // The boolean is stored as 1 or 0, and findByUid reads any non-zero value back as true.
        stmt.bindLong(3, value.getVerbDeleted() ? 1L : 0L);
        stmt.bindLong(4, value.getVerbLct());
      }
    };
  }

  @Override
  public Object insertOrIgnoreAsync(final List<VerbEntity> entities,
      final Continuation<? super Unit> cont) {
    // Passing true runs the Callable as transactional work rather than on the plain query path.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // rows already written from the list are undone too.
        db.beginTransaction();
        try {
          insertionAdapterOfVerbEntity.insert(entities);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public Object findByUid(final long uid, final Continuation<? super VerbEntity> cont) {
    final String _sql = "\n"
            + "        SELECT VerbEntity.*\n"
            + "          FROM VerbEntity\n"
            + "         WHERE VerbEntity.verbUid = ? \n"
            + "    ";
    // The statement is taken from a pool sized for one argument and must be released, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // The signal lets the running query be aborted when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<VerbEntity>() {
      @Override
      public VerbEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfVerbUid = CursorUtil.getColumnIndexOrThrow(_cursor, "verbUid");
          final int _cursorIndexOfVerbUrlId = CursorUtil.getColumnIndexOrThrow(_cursor, "verbUrlId");
          final int _cursorIndexOfVerbDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "verbDeleted");
          final int _cursorIndexOfVerbLct = CursorUtil.getColumnIndexOrThrow(_cursor, "verbLct");
          final VerbEntity _result;
          // Only the first row is read; when no row matches, the continuation receives null.
          if(_cursor.moveToFirst()) {
            final long _tmpVerbUid;
            _tmpVerbUid = _cursor.getLong(_cursorIndexOfVerbUid);
            final String _tmpVerbUrlId;
            if (_cursor.isNull(_cursorIndexOfVerbUrlId)) {
              _tmpVerbUrlId = null;
            } else {
              _tmpVerbUrlId = _cursor.getString(_cursorIndexOfVerbUrlId);
            }
            final boolean _tmpVerbDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfVerbDeleted);
            _tmpVerbDeleted = _tmp != 0;
            final long _tmpVerbLct;
            _tmpVerbLct = _cursor.getLong(_cursorIndexOfVerbLct);
            _result = new VerbEntity(_tmpVerbUid,_tmpVerbUrlId,_tmpVerbDeleted,_tmpVerbLct);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing and releasing in finally returns the pooled statement even when reading a
          // column throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, cont);
  }

  // This DAO needs no type converters, because every column maps directly to a long, String or
  // boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
