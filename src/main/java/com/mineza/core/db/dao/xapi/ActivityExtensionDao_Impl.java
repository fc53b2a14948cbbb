/*
 * Implements ActivityExtensionDao over a Room database with two operations: a bulk upsert of
 * extension rows and a lookup of every row for one activity uid. Both build a Callable and run it
 * through CoroutinesRoom.execute, which resumes the caller's continuation with the result. The
 * upsert runs in a transaction context and writes the whole list in one transaction. The lookup
 * maps each cursor row back into an ActivityExtensionEntity, turning the stored 0/1 deletion flag
 * into a boolean.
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

import com.mineza.lib.db.entities.xapi.ActivityExtensionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ActivityExtensionDao_Impl extends ActivityExtensionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActivityExtensionEntity> __insertionAdapterOfActivityExtensionEntity;

  public ActivityExtensionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityExtensionEntity = new EntityInsertionAdapter<ActivityExtensionEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `ActivityExtensionEntity` (`aeeActivityUid`,`aeeKeyHash`,`aeeKey`,`aeeJson`,`aeeLastMod`,`aeeIsDeleted`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ActivityExtensionEntity value) {
        stmt.bindLong(1, value.getAeeActivityUid());
        stmt.bindLong(2, value.getAeeKeyHash());
        if (value.getAeeKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAeeKey());
        }
        if (value.getAeeJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAeeJson());
        }
        stmt.bindLong(5, value.getAeeLastMod());
        final int _tmp;
        // The deletion flag is stored as 1 or 0 because SQLite has no boolean column type.
        _tmp = value.getAeeIsDeleted() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
  }

  @Override
  public Object upsertListAsync(final List<ActivityExtensionEntity> list,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes into one transaction, so if any row throws, endTransaction runs
        // without success and none of the list's rows are kept. An empty list commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfActivityExtensionEntity.insert(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object findAllByActivityUid(final long activityUid,
      Continuation<? super List<ActivityExtensionEntity>> continuation) {
    // There is no filter on aeeIsDeleted, so rows flagged as deleted are returned as well; callers
    // see the flag on each entity.
    final String _sql = "\n"
            + "        SELECT ActivityExtensionEntity.*\n"
            + "          FROM ActivityExtensionEntity\n"
            + "         WHERE ActivityExtensionEntity.aeeActivityUid = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, activityUid);
    // Room triggers this signal when the calling coroutine is cancelled, so the query can be
    // abandoned.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivityExtensionEntity>>() {
      @Override
      public List<ActivityExtensionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved once, before iterating, and a missing column throws
          // immediately.
          final int _cursorIndexOfAeeActivityUid = CursorUtil.getColumnIndexOrThrow(_cursor, "aeeActivityUid");
          final int _cursorIndexOfAeeKeyHash = CursorUtil.getColumnIndexOrThrow(_cursor, "aeeKeyHash");
          final int _cursorIndexOfAeeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "aeeKey");
          final int _cursorIndexOfAeeJson = CursorUtil.getColumnIndexOrThrow(_cursor, "aeeJson");
          final int _cursorIndexOfAeeLastMod = CursorUtil.getColumnIndexOrThrow(_cursor, "aeeLastMod");
          final int _cursorIndexOfAeeIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "aeeIsDeleted");
          // The list is pre-sized to the row count, so an activity with no extensions returns an
          // empty list rather than null.
          final List<ActivityExtensionEntity> _result = new ArrayList<ActivityExtensionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ActivityExtensionEntity _item;
            final long _tmpAeeActivityUid;
            _tmpAeeActivityUid = _cursor.getLong(_cursorIndexOfAeeActivityUid);
            final long _tmpAeeKeyHash;
            _tmpAeeKeyHash = _cursor.getLong(_cursorIndexOfAeeKeyHash);
            final String _tmpAeeKey;
            if (_cursor.isNull(_cursorIndexOfAeeKey)) {
              _tmpAeeKey = null;
            } else {
              _tmpAeeKey = _cursor.getString(_cursorIndexOfAeeKey);
            }
            final String _tmpAeeJson;
            if (_cursor.isNull(_cursorIndexOfAeeJson)) {
              _tmpAeeJson = null;
            } else {
              _tmpAeeJson = _cursor.getString(_cursorIndexOfAeeJson);
            }
            final long _tmpAeeLastMod;
            _tmpAeeLastMod = _cursor.getLong(_cursorIndexOfAeeLastMod);
            final boolean _tmpAeeIsDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAeeIsDeleted);
            // Any nonzero stored value maps to true.
            _tmpAeeIsDeleted = _tmp != 0;
            _item = new ActivityExtensionEntity(_tmpAeeActivityUid,_tmpAeeKeyHash,_tmpAeeKey,_tmpAeeJson,_tmpAeeLastMod,_tmpAeeIsDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen in finally, so neither leaks
          // when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * No type converters are needed for this entity, hence the empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
