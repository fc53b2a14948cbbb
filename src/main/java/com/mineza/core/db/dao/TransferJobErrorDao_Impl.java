/*
 * Implements TransferJobErrorDao over a Room database: it stores error rows for a transfer job,
 * sets the dismissed flag on all of a job's errors at once, and reads back every error for a job.
 * Each method wraps its work in a Callable and hands it to CoroutinesRoom.execute, which runs it
 * off the caller's thread and resumes the continuation with the result. Writes pass true to run in
 * a transaction context. The read passes false plus a cancellation signal. The insertion adapter
 * and the shared UPDATE statement are built once in the constructor and reused by every call, and
 * booleans are stored as 0/1 integers.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.TransferJobError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class TransferJobErrorDao_Impl extends TransferJobErrorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TransferJobError> __insertionAdapterOfTransferJobError;

  private final SharedSQLiteStatement __preparedStmtOfDismissErrorByJobId;

  public TransferJobErrorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransferJobError = new EntityInsertionAdapter<TransferJobError>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a tjeId of 0 into NULL, so an entity that still has id 0 is inserted with a
        // NULL key for SQLite to fill in. OR ABORT makes a constraint conflict abort the statement
        // and throw, rather than replace or skip the row.
        return "INSERT OR ABORT INTO `TransferJobError` (`tjeId`,`tjeTjUid`,`tjeTime`,`tjeErrorStr`,`tjeDismissed`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, TransferJobError value) {
        stmt.bindLong(1, value.getTjeId());
        stmt.bindLong(2, value.getTjeTjUid());
        stmt.bindLong(3, value.getTjeTime());
        if (value.getTjeErrorStr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTjeErrorStr());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is bound as 1 for true and 0 for false;
        // findByJobId reverses this.
        _tmp = value.getTjeDismissed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfDismissErrorByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on the job uid, not the error id, so one call flips the flag on
        // every error row of that job; passing false un-dismisses them all.
        final String _query = "\n"
                + "        UPDATE TransferJobError\n"
                + "           SET tjeDismissed = ?\n"
                + "         WHERE TransferJobError.tjeTjUid = ?  \n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public Object insertAsync(final TransferJobError error,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTransferJobError.insert(error);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object dismissErrorByJobId(final int jobUid, final boolean dismissed,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement must be acquired before binding. The bind order follows the
        // placeholders: 1 is the flag and 2 is the job uid.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDismissErrorByJobId.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = dismissed ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, jobUid);
        // The outer finally releases the statement back to the shared holder even if the update or
        // the transaction throws.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDismissErrorByJobId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object findByJobId(final int jobUid,
      Continuation<? super List<TransferJobError>> continuation) {
    final String _sql = "\n"
            + "        SELECT TransferJobError.*\n"
            + "          FROM TransferJobError\n"
            + "         WHERE TransferJobError.tjeTjUid = ?\n"
            + "    ";
    // The 1 is the number of bind arguments; the query object comes from Room's pool and is
    // released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, jobUid);
    // The cancellation signal is triggered if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TransferJobError>>() {
      @Override
      public List<TransferJobError> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once, before the loop. A missing column throws here
          // instead of yielding a wrong field.
          final int _cursorIndexOfTjeId = CursorUtil.getColumnIndexOrThrow(_cursor, "tjeId");
          final int _cursorIndexOfTjeTjUid = CursorUtil.getColumnIndexOrThrow(_cursor, "tjeTjUid");
          final int _cursorIndexOfTjeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tjeTime");
          final int _cursorIndexOfTjeErrorStr = CursorUtil.getColumnIndexOrThrow(_cursor, "tjeErrorStr");
          final int _cursorIndexOfTjeDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "tjeDismissed");
          // The list is sized to the row count. A job with no errors yields an empty list, never
          // null.
          final List<TransferJobError> _result = new ArrayList<TransferJobError>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TransferJobError _item;
            final int _tmpTjeId;
            _tmpTjeId = _cursor.getInt(_cursorIndexOfTjeId);
            final int _tmpTjeTjUid;
            _tmpTjeTjUid = _cursor.getInt(_cursorIndexOfTjeTjUid);
            final long _tmpTjeTime;
            _tmpTjeTime = _cursor.getLong(_cursorIndexOfTjeTime);
            final String _tmpTjeErrorStr;
            if (_cursor.isNull(_cursorIndexOfTjeErrorStr)) {
              _tmpTjeErrorStr = null;
            } else {
              _tmpTjeErrorStr = _cursor.getString(_cursorIndexOfTjeErrorStr);
            }
            final boolean _tmpTjeDismissed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTjeDismissed);
            // Any nonzero stored value reads as dismissed, for example 1 gives true and 0 gives
            // false.
            _tmpTjeDismissed = _tmp != 0;
            _item = new TransferJobError(_tmpTjeId,_tmpTjeTjUid,_tmpTjeTime,_tmpTjeErrorStr,_tmpTjeDismissed);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on both success and exception.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * The entity needs no type converters, so this list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
