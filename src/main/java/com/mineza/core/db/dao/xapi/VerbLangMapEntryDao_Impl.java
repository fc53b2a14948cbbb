/*
 * Stores and reads the per-language text entries of verbs through a Room database. upsertList
 * writes a whole list in one transaction. It uses INSERT OR REPLACE, so an entry that conflicts
 * with a stored row replaces it instead of being dropped. findByVerbUidAsync returns every entry
 * whose vlmeVerbUid matches the given uid. Both calls suspend through CoroutinesRoom.execute and
 * resume the caller's continuation with the result. The insertion adapter built in the constructor
 * fixes the SQL and the field binding that every write reuses.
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

import com.mineza.lib.db.entities.xapi.VerbLangMapEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VerbLangMapEntryDao_Impl extends VerbLangMapEntryDao {
  private final RoomDatabase db;

  // Shared by every upsertList call; its bind order must match the column list in its own SQL.
  private final EntityInsertionAdapter<VerbLangMapEntry> insertionAdapterOfVerbLangMapEntry;

  public VerbLangMapEntryDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfVerbLangMapEntry = new EntityInsertionAdapter<VerbLangMapEntry>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes the conflicting row and inserts the new one, so the incoming values
        // win. Entries are written in list order, so when two entries in one list conflict, the
        // later one is kept.
        return "INSERT OR REPLACE INTO `VerbLangMapEntry` (`vlmeVerbUid`,`vlmeLangHash`,`vlmeLangCode`,`vlmeEntryString`,`vlmeLastModified`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, VerbLangMapEntry value) {
        // Positions 1 to 5 follow the column order in createQuery. The two string fields bind SQL
        // NULL when they are null, and the three long fields are always bound as numbers.
        stmt.bindLong(1, value.getVlmeVerbUid());
        stmt.bindLong(2, value.getVlmeLangHash());
        if (value.getVlmeLangCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVlmeLangCode());
        }
        if (value.getVlmeEntryString() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVlmeEntryString());
        }
        stmt.bindLong(5, value.getVlmeLastModified());
      }
    };
  }

  @Override
  public Object upsertList(final List<VerbLangMapEntry> vlmList,
      final Continuation<? super Unit> cont) {
    // Passing true runs the Callable as transactional work, matching the explicit transaction
    // opened inside it.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A failure on any entry skips setTransactionSuccessful, and endTransaction then rolls
        // back the whole list, so a batch is never half written.
        db.beginTransaction();
        try {
          insertionAdapterOfVerbLangMapEntry.insert(vlmList);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public Object findByVerbUidAsync(final long uid,
      final Continuation<? super List<VerbLangMapEntry>> cont) {
    final String _sql = "\n"
            + "        SELECT VerbLangMapEntry.*\n"
            + "          FROM VerbLangMapEntry\n"
            + "         WHERE VerbLangMapEntry.vlmeVerbUid = ?\n"
            + "    ";
    // Taken from a pool for one bound argument and handed back by release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // Cancelling the calling coroutine triggers this signal, which stops the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<VerbLangMapEntry>>() {
      @Override
      public List<VerbLangMapEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfVlmeVerbUid = CursorUtil.getColumnIndexOrThrow(_cursor, "vlmeVerbUid");
          final int _cursorIndexOfVlmeLangHash = CursorUtil.getColumnIndexOrThrow(_cursor, "vlmeLangHash");
          final int _cursorIndexOfVlmeLangCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vlmeLangCode");
          final int _cursorIndexOfVlmeEntryString = CursorUtil.getColumnIndexOrThrow(_cursor, "vlmeEntryString");
          final int _cursorIndexOfVlmeLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "vlmeLastModified");
          // The list is presized to the cursor's row count. When nothing matches, an empty list
          // comes back rather than null, unlike findByUid in the verb DAO.
          final List<VerbLangMapEntry> _result = new ArrayList<VerbLangMapEntry>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, including the
          // first.
          while(_cursor.moveToNext()) {
            final VerbLangMapEntry _item;
            final long _tmpVlmeVerbUid;
            _tmpVlmeVerbUid = _cursor.getLong(_cursorIndexOfVlmeVerbUid);
            final long _tmpVlmeLangHash;
            _tmpVlmeLangHash = _cursor.getLong(_cursorIndexOfVlmeLangHash);
            final String _tmpVlmeLangCode;
            // A SQL NULL in either text column becomes a Java null in the entry.
            if (_cursor.isNull(_cursorIndexOfVlmeLangCode)) {
              _tmpVlmeLangCode = null;
            } else {
              _tmpVlmeLangCode = _cursor.getString(_cursorIndexOfVlmeLangCode);
            }
            final String _tmpVlmeEntryString;
            if (_cursor.isNull(_cursorIndexOfVlmeEntryString)) {
              _tmpVlmeEntryString = null;
            } else {
              _tmpVlmeEntryString = _cursor.getString(_cursorIndexOfVlmeEntryString);
            }
            final long _tmpVlmeLastModified;
            _tmpVlmeLastModified = _cursor.getLong(_cursorIndexOfVlmeLastModified);
            // The constructor arguments must follow the same order as the fields read above.
            _item = new VerbLangMapEntry(_tmpVlmeVerbUid,_tmpVlmeLangHash,_tmpVlmeLangCode,_tmpVlmeEntryString,_tmpVlmeLastModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor and returns the pooled statement even if building
          // an entry throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, cont);
  }

  // No type converters are needed, because every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
