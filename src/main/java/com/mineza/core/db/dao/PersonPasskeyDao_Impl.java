/*
 * Stores and reads PersonPasskey rows through Room. The constructor builds one insertion adapter
 * that binds a passkey's eleven fields to a prepared INSERT, and insertAsync runs it inside an
 * explicit write transaction, handing back the new row id. The two read methods each take a pooled
 * RoomSQLiteQuery, run it through CoroutinesRoom with a cancellation signal, turn cursor rows into
 * results, and release both cursor and statement in a finally block. All three methods share the
 * RoomDatabase in __db and finish by resuming the caller's Continuation.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.PersonPasskey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonPasskeyDao_Impl extends PersonPasskeyDao {
  // Every query and transaction runs against this database; it is also handed to the adapter so
  // the adapter can compile its INSERT statement.
  private final RoomDatabase __db;

  // Created once per DAO instance, so each insertAsync reuses the same adapter.
  private final EntityInsertionAdapter<PersonPasskey> __insertionAdapterOfPersonPasskey;

  public PersonPasskeyDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonPasskey = new EntityInsertionAdapter<PersonPasskey>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) writes NULL instead of a bound uid of 0 and keeps any nonzero uid as given;
        // OR ABORT makes a constraint conflict fail the statement with an error rather than
        // replace the existing row.
        return "INSERT OR ABORT INTO `PersonPasskey` (`personPasskeyUid`,`ppPersonUid`,`ppAttestationObj`,`ppClientDataJson`,`ppOriginString`,`ppRpid`,`ppId`,`ppChallengeString`,`ppPublicKey`,`isRevoked`,`ppPasskeyLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PersonPasskey value) {
        // Placeholder indices 1 to 11 follow the column order of the INSERT above, so a column
        // added or moved must change both places together.
        stmt.bindLong(1, value.getPersonPasskeyUid());
        stmt.bindLong(2, value.getPpPersonUid());
        // Nullable strings are bound as NULL explicitly because bindString does not accept null.
        if (value.getPpAttestationObj() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPpAttestationObj());
        }
        if (value.getPpClientDataJson() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPpClientDataJson());
        }
        if (value.getPpOriginString() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPpOriginString());
        }
        if (value.getPpRpid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPpRpid());
        }
        if (value.getPpId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPpId());
        }
        if (value.getPpChallengeString() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPpChallengeString());
        }
        if (value.getPpPublicKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPpPublicKey());
        }
        // isRevoked and ppPasskeyLct are primitives, so they are bound directly without a null
        // check.
        stmt.bindLong(10, value.isRevoked());
        stmt.bindLong(11, value.getPpPasskeyLct());
      }
    };
  }

  @Override
  public Object insertAsync(final PersonPasskey personPasskey,
      final Continuation<? super Long> __continuation) {
    // The true argument runs the callable in a transaction context off the caller's thread, and
    // the result resumes __continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only when the insert returns; if it throws,
        // endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the SQLite row id of the inserted row, boxed as the Long this
          // method resumes with.
          final Long _result = __insertionAdapterOfPersonPasskey.insertAndReturnId(personPasskey);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, __continuation);
  }

  @Override
  public Object allPasskey(final Continuation<? super List<String>> __continuation) {
    final String _sql = "\n"
            + "        SELECT PersonPasskey.ppId\n"
            + "          FROM PersonPasskey\n"
            + "              ";
    // The query has 0 bind arguments; the pooled statement must be released, which the finally
    // block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is passed to CoroutinesRoom so that cancelling the calling coroutine can abort
    // the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized from the row count; an empty table yields an empty list, not null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Column 0 is the only selected column, ppId.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, __continuation);
  }

  @Override
  public Object findPersonPasskeyFromClientDataJson(final String id,
      final Continuation<? super PersonPasskey> __continuation) {
    // The id argument is compared with the ppId column, not with ppClientDataJson.
    final String _sql = "\n"
            + "        SELECT *\n"
            + "          FROM PersonPasskey\n"
            + "         WHERE PersonPasskey.ppId = ? \n"
            + "              ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Index 1 is the single placeholder in the WHERE clause.
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PersonPasskey>() {
      @Override
      public PersonPasskey call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because SELECT * does not fix their order; a missing
          // column throws here before any row is read.
          final int _cursorIndexOfPersonPasskeyUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personPasskeyUid");
          final int _cursorIndexOfPpPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPersonUid");
          final int _cursorIndexOfPpAttestationObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ppAttestationObj");
          final int _cursorIndexOfPpClientDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "ppClientDataJson");
          final int _cursorIndexOfPpOriginString = CursorUtil.getColumnIndexOrThrow(_cursor, "ppOriginString");
          final int _cursorIndexOfPpRpid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppRpid");
          final int _cursorIndexOfPpId = CursorUtil.getColumnIndexOrThrow(_cursor, "ppId");
          final int _cursorIndexOfPpChallengeString = CursorUtil.getColumnIndexOrThrow(_cursor, "ppChallengeString");
          final int _cursorIndexOfPpPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPublicKey");
          final int _cursorIndexOfIsRevoked = CursorUtil.getColumnIndexOrThrow(_cursor, "isRevoked");
          final int _cursorIndexOfPpPasskeyLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ppPasskeyLct");
          final PersonPasskey _result;
          // Only the first matching row is mapped, and any further rows with the same ppId are
          // ignored; with no match the method resumes with null.
          if(_cursor.moveToFirst()) {
            final long _tmpPersonPasskeyUid;
            _tmpPersonPasskeyUid = _cursor.getLong(_cursorIndexOfPersonPasskeyUid);
            final long _tmpPpPersonUid;
            _tmpPpPersonUid = _cursor.getLong(_cursorIndexOfPpPersonUid);
            final String _tmpPpAttestationObj;
            // Each nullable text column is checked with isNull first, so SQL NULL becomes a Java
            // null.
            if (_cursor.isNull(_cursorIndexOfPpAttestationObj)) {
              _tmpPpAttestationObj = null;
            } else {
              _tmpPpAttestationObj = _cursor.getString(_cursorIndexOfPpAttestationObj);
            }
            final String _tmpPpClientDataJson;
            if (_cursor.isNull(_cursorIndexOfPpClientDataJson)) {
              _tmpPpClientDataJson = null;
            } else {
              _tmpPpClientDataJson = _cursor.getString(_cursorIndexOfPpClientDataJson);
            }
            final String _tmpPpOriginString;
            if (_cursor.isNull(_cursorIndexOfPpOriginString)) {
              _tmpPpOriginString = null;
            } else {
              _tmpPpOriginString = _cursor.getString(_cursorIndexOfPpOriginString);
            }
            final String _tmpPpRpid;
            if (_cursor.isNull(_cursorIndexOfPpRpid)) {
              _tmpPpRpid = null;
            } else {
              _tmpPpRpid = _cursor.getString(_cursorIndexOfPpRpid);
            }
            final String _tmpPpId;
            if (_cursor.isNull(_cursorIndexOfPpId)) {
              _tmpPpId = null;
            } else {
              _tmpPpId = _cursor.getString(_cursorIndexOfPpId);
            }
            final String _tmpPpChallengeString;
            if (_cursor.isNull(_cursorIndexOfPpChallengeString)) {
              _tmpPpChallengeString = null;
            } else {
              _tmpPpChallengeString = _cursor.getString(_cursorIndexOfPpChallengeString);
            }
            final String _tmpPpPublicKey;
            if (_cursor.isNull(_cursorIndexOfPpPublicKey)) {
              _tmpPpPublicKey = null;
            } else {
              _tmpPpPublicKey = _cursor.getString(_cursorIndexOfPpPublicKey);
            }
            final int _tmpIsRevoked;
            // isRevoked is read as an int, matching the int the constructor takes and the integer
            // bound on insert.
            _tmpIsRevoked = _cursor.getInt(_cursorIndexOfIsRevoked);
            final long _tmpPpPasskeyLct;
            _tmpPpPasskeyLct = _cursor.getLong(_cursorIndexOfPpPasskeyLct);
            // Arguments are passed in the same field order the insertion adapter binds them.
            _result = new PersonPasskey(_tmpPersonPasskeyUid,_tmpPpPersonUid,_tmpPpAttestationObj,_tmpPpClientDataJson,_tmpPpOriginString,_tmpPpRpid,_tmpPpId,_tmpPpChallengeString,_tmpPpPublicKey,_tmpIsRevoked,_tmpPpPasskeyLct);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, __continuation);
  }

  // Room asks for this list; it is empty because every column maps straight to a long, int or
  // String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
