/*
 * Implements ClazzInvite database access on Room. The constructor prepares the insert, replace,
 * ignore-on-conflict insert, update and status-update statements once and keeps them in fields,
 * and each DAO method runs one of them or a query inside a database transaction. Blocking methods
 * run on the caller's thread. Methods taking a Continuation are Kotlin suspend functions that hand
 * a Callable to CoroutinesRoom. Queries find column positions by name and build ClazzInvite,
 * ClazzInviteWithTimeZone or ClazzInviteAndClazz objects from the first or every row. The token
 * lookup as Flow re-runs its query whenever the ClazzInvite or Clazz tables change.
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

import com.mineza.lib.db.composites.ClazzInviteAndClazz;
import com.mineza.lib.db.composites.ClazzInviteWithTimeZone;
import com.mineza.lib.db.entities.Clazz;
import com.mineza.lib.db.entities.ClazzInvite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClazzInviteDao_Impl extends ClazzInviteDao {
  // Database that every adapter, statement and query in this class runs against; each method
  // begins and ends its transaction on it.
  private final RoomDatabase __db;

  // Insert with OR ABORT: a key or constraint clash throws, and the enclosing transaction rolls
  // back. Shared by insert, insertAsync and insertList.
  private final EntityInsertionAdapter<ClazzInvite> __insertionAdapterOfClazzInvite;

  // Insert with OR REPLACE, used only by replace; a clashing row is removed and the new one
  // written in its place.
  private final EntityInsertionAdapter<ClazzInvite> __insertionAdapterOfClazzInvite_1;

  // Insert with OR IGNORE, used only by insertAll; a clashing row is skipped without an error.
  private final EntityInsertionAdapter<ClazzInvite> __insertionAdapterOfClazzInvite_2;

  // Full-row update matched on ciUid, used only by update.
  private final EntityDeletionOrUpdateAdapter<ClazzInvite> __updateAdapterOfClazzInvite;

  // One reusable compiled statement for updateInviteStatus; each acquire must be paired with a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateInviteStatus;

  public ClazzInviteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClazzInvite = new EntityInsertionAdapter<ClazzInvite>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a ciUid of 0 into NULL, so the column's own key rule decides the
        // stored key rather than a literal 0; any other value is written as given.
        return "INSERT OR ABORT INTO `ClazzInvite` (`ciUid`,`ciPersonUid`,`ciRoleId`,`ciClazzUid`,`inviteType`,`inviteContact`,`inviteToken`,`inviteStatus`,`inviteLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzInvite value) {
        // Parameter indexes follow the column list in the SQL above, 1 to 9; reordering either
        // side without the other would write values into the wrong columns.
        stmt.bindLong(1, value.getCiUid());
        stmt.bindLong(2, value.getCiPersonUid());
        stmt.bindLong(3, value.getCiRoleId());
        stmt.bindLong(4, value.getCiClazzUid());
        stmt.bindLong(5, value.getInviteType());
        // Nullable text columns are bound with bindNull when the value is missing, so the stored
        // value is SQL NULL rather than an attempt to bind a null string.
        if (value.getInviteContact() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInviteContact());
        }
        if (value.getInviteToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviteToken());
        }
        stmt.bindLong(8, value.getInviteStatus());
        stmt.bindLong(9, value.getInviteLct());
      }
    };
    this.__insertionAdapterOfClazzInvite_1 = new EntityInsertionAdapter<ClazzInvite>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, when the new row clashes on the key or a unique constraint, SQLite
        // deletes the existing row first and then inserts this one. The returned id is the new
        // row's id.
        return "INSERT OR REPLACE INTO `ClazzInvite` (`ciUid`,`ciPersonUid`,`ciRoleId`,`ciClazzUid`,`inviteType`,`inviteContact`,`inviteToken`,`inviteStatus`,`inviteLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzInvite value) {
        // Same binding as the OR ABORT adapter; the three insert adapters must stay in step with
        // each other and with the ClazzInvite columns.
        stmt.bindLong(1, value.getCiUid());
        stmt.bindLong(2, value.getCiPersonUid());
        stmt.bindLong(3, value.getCiRoleId());
        stmt.bindLong(4, value.getCiClazzUid());
        stmt.bindLong(5, value.getInviteType());
        if (value.getInviteContact() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInviteContact());
        }
        if (value.getInviteToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviteToken());
        }
        stmt.bindLong(8, value.getInviteStatus());
        stmt.bindLong(9, value.getInviteLct());
      }
    };
    this.__insertionAdapterOfClazzInvite_2 = new EntityInsertionAdapter<ClazzInvite>(__db) {
      @Override
      protected String createQuery() {
        // With OR IGNORE, a row that would clash is dropped and the statement still succeeds, so a
        // batch keeps going past duplicates.
        return "INSERT OR IGNORE INTO `ClazzInvite` (`ciUid`,`ciPersonUid`,`ciRoleId`,`ciClazzUid`,`inviteType`,`inviteContact`,`inviteToken`,`inviteStatus`,`inviteLct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzInvite value) {
        stmt.bindLong(1, value.getCiUid());
        stmt.bindLong(2, value.getCiPersonUid());
        stmt.bindLong(3, value.getCiRoleId());
        stmt.bindLong(4, value.getCiClazzUid());
        stmt.bindLong(5, value.getInviteType());
        if (value.getInviteContact() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInviteContact());
        }
        if (value.getInviteToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviteToken());
        }
        stmt.bindLong(8, value.getInviteStatus());
        stmt.bindLong(9, value.getInviteLct());
      }
    };
    this.__updateAdapterOfClazzInvite = new EntityDeletionOrUpdateAdapter<ClazzInvite>(__db) {
      @Override
      protected String createQuery() {
        // Sets every column, including ciUid itself, on the row whose ciUid matches. Parameter 10
        // feeds the WHERE clause.
        return "UPDATE OR ABORT `ClazzInvite` SET `ciUid` = ?,`ciPersonUid` = ?,`ciRoleId` = ?,`ciClazzUid` = ?,`inviteType` = ?,`inviteContact` = ?,`inviteToken` = ?,`inviteStatus` = ?,`inviteLct` = ? WHERE `ciUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ClazzInvite value) {
        stmt.bindLong(1, value.getCiUid());
        stmt.bindLong(2, value.getCiPersonUid());
        stmt.bindLong(3, value.getCiRoleId());
        stmt.bindLong(4, value.getCiClazzUid());
        stmt.bindLong(5, value.getInviteType());
        if (value.getInviteContact() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getInviteContact());
        }
        if (value.getInviteToken() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getInviteToken());
        }
        stmt.bindLong(8, value.getInviteStatus());
        stmt.bindLong(9, value.getInviteLct());
        // The WHERE key is the entity's own ciUid, so the key never changes here. Example: an
        // invite with ciUid 7 runs SET ciUid = 7, ... WHERE ciUid = 7; if no row 7 exists, nothing
        // changes and no error is raised.
        stmt.bindLong(10, value.getCiUid());
      }
    };
    this.__preparedStmtOfUpdateInviteStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders, in order: new status, new inviteLct and the ciUid of the row to
        // change. updateInviteStatus binds them in that order.
        final String _query = "\n"
                + "        UPDATE ClazzInvite \n"
                + "           SET inviteStatus = ?,\n"
                + "               inviteLct = ?\n"
                + "         WHERE ClazzInvite.ciUid =?\n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public long insert(final ClazzInvite invite) {
    // Throws if the caller is inside a suspending Room transaction, since this blocking call would
    // run outside that coroutine's transaction context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row. Under OR ABORT a clash throws here, so
      // setTransactionSuccessful is skipped and the finally block rolls back.
      long _result = __insertionAdapterOfClazzInvite.insertAndReturnId(invite);
      // Marking success before endTransaction is what commits; endTransaction without it rolls the
      // work back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAsync(final ClazzInvite invite, Continuation<? super Long> $completion) {
    // The suspend form of insert. The true flag asks Room to run the Callable with transaction
    // handling, and the id reaches the caller through $completion. The Object return carries
    // either the result or Kotlin's suspend marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Same OR ABORT insert and rollback on conflict as insert, with the id boxed to Long for
          // the coroutine result.
          Long _result = __insertionAdapterOfClazzInvite.insertAndReturnId(invite);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void insertList(final List<? extends ClazzInvite> invites) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts each element with one compiled statement inside a single transaction. A clash on
      // any element rolls back the whole list. An empty list inserts nothing and commits.
      __insertionAdapterOfClazzInvite.insert(invites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspend insert-or-replace returning the id of the written row. The row it displaced, if any,
  // is gone once this commits.
  @Override
  public Object replace(final ClazzInvite entity, Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the OR REPLACE adapter, the only caller of that field.
          Long _result = __insertionAdapterOfClazzInvite_1.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspend batch insert that skips clashing rows rather than failing; it returns no ids, so
  // callers cannot tell which rows were skipped.
  @Override
  public Object insertAll(final List<ClazzInvite> entityList,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All non-clashing elements are written in one transaction; for example, a list of three
          // where the second clashes commits the first and third.
          __insertionAdapterOfClazzInvite_2.insert(entityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocking full-row update of one invite, matched by its ciUid.
  @Override
  public void update(final ClazzInvite clazzInvite) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the update for this entity. The number of changed rows is discarded,
      // so an update that matches no row passes silently.
      __updateAdapterOfClazzInvite.handle(clazzInvite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspend update of just the status and inviteLct of one invite. Note that the parameter order
  // (status, ciUid, updateTime) differs from the SQL order.
  @Override
  public Object updateInviteStatus(final int status, final long ciUid,
      final long updateTime, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared compiled statement. The finally block below hands it back whether the
        // update succeeds or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInviteStatus.acquire();
        int _argIndex = 1;
        // Bound in SQL order, not parameter order: updateInviteStatus(2, 15, 1000) binds status 2,
        // inviteLct 1000, and ciUid 15.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, updateTime);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, ciUid);
        // The inner try ends the transaction, rolling back if the update threw. The outer try
        // always releases the statement, even when beginTransaction or the update fails.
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
          // Returns the statement so later calls can reuse the same compiled SQL.
          __preparedStmtOfUpdateInviteStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  // Suspend read of every ClazzInvite row, in the order the cursor returns them, since the query
  // has no ORDER BY.
  @Override
  public Object findInviteAsync(Continuation<? super List<ClazzInvite>> $completion) {
    final String _sql = "SELECT * FROM ClazzInvite";
    // Acquired from Room's query pool with zero arguments; it is released in the finally block
    // after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom.execute so cancelling the coroutine can signal the read; the cursor
    // query below itself receives null.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ClazzInvite>>() {
      @Override
      public List<ClazzInvite> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop. A missing column
          // throws here rather than returning wrong data.
          final int _cursorIndexOfCiUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciUid");
          final int _cursorIndexOfCiPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciPersonUid");
          final int _cursorIndexOfCiRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ciRoleId");
          final int _cursorIndexOfCiClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciClazzUid");
          final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteType");
          final int _cursorIndexOfInviteContact = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteContact");
          final int _cursorIndexOfInviteToken = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteToken");
          final int _cursorIndexOfInviteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteStatus");
          final int _cursorIndexOfInviteLct = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteLct");
          // The row count is only a capacity hint; an empty table yields an empty list, never
          // null.
          final List<ClazzInvite> _result = new ArrayList<ClazzInvite>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClazzInvite _item;
            final long _tmpCiUid;
            _tmpCiUid = _cursor.getLong(_cursorIndexOfCiUid);
            final long _tmpCiPersonUid;
            _tmpCiPersonUid = _cursor.getLong(_cursorIndexOfCiPersonUid);
            final long _tmpCiRoleId;
            _tmpCiRoleId = _cursor.getLong(_cursorIndexOfCiRoleId);
            final long _tmpCiClazzUid;
            _tmpCiClazzUid = _cursor.getLong(_cursorIndexOfCiClazzUid);
            final int _tmpInviteType;
            _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
            final String _tmpInviteContact;
            // Only the text columns are checked for NULL. The numeric columns are read directly
            // into primitives.
            if (_cursor.isNull(_cursorIndexOfInviteContact)) {
              _tmpInviteContact = null;
            } else {
              _tmpInviteContact = _cursor.getString(_cursorIndexOfInviteContact);
            }
            final String _tmpInviteToken;
            if (_cursor.isNull(_cursorIndexOfInviteToken)) {
              _tmpInviteToken = null;
            } else {
              _tmpInviteToken = _cursor.getString(_cursorIndexOfInviteToken);
            }
            final int _tmpInviteStatus;
            _tmpInviteStatus = _cursor.getInt(_cursorIndexOfInviteStatus);
            final long _tmpInviteLct;
            _tmpInviteLct = _cursor.getLong(_cursorIndexOfInviteLct);
            // Arguments follow the ClazzInvite constructor's parameter order, which differs from
            // nothing here but must be kept if either side changes.
            _item = new ClazzInvite(_tmpCiUid,_tmpCiPersonUid,_tmpCiRoleId,_tmpCiClazzUid,_tmpInviteType,_tmpInviteContact,_tmpInviteToken,_tmpInviteStatus,_tmpInviteLct);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query to the pool on every path, including
          // exceptions during mapping.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Suspend lookup of the invite carrying a given token, together with the time zone of its class.
  @Override
  public Object findClazzInviteEntityForInviteToken(final String inviteTokenUid,
      Continuation<? super ClazzInviteWithTimeZone> $completion) {
    // The LEFT JOIN keeps the invite even when no Clazz row matches, and COALESCE then supplies
    // 'UTC'. For example, an invite with ciClazzUid 42 and no Clazz 42 yields timeZone 'UTC'. A
    // matched Clazz with a NULL clazzTimeZone also gives 'UTC'.
    final String _sql = "\n"
            + "    SELECT ClazzInvite.*, \n"
            + "           COALESCE(Clazz.clazzTimeZone, 'UTC') AS timeZone\n"
            + "      FROM ClazzInvite\n"
            + "           LEFT JOIN Clazz \n"
            + "                     ON Clazz.clazzUid = ClazzInvite.ciClazzUid\n"
            + "     WHERE ClazzInvite.inviteToken = ?\n";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The token fills the single placeholder; the comparison is an exact string match.
    _statement.bindString(_argIndex, inviteTokenUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ClazzInviteWithTimeZone>() {
      @Override
      public ClazzInviteWithTimeZone call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCiUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciUid");
          final int _cursorIndexOfCiPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciPersonUid");
          final int _cursorIndexOfCiRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ciRoleId");
          final int _cursorIndexOfCiClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciClazzUid");
          final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteType");
          final int _cursorIndexOfInviteContact = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteContact");
          final int _cursorIndexOfInviteToken = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteToken");
          final int _cursorIndexOfInviteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteStatus");
          final int _cursorIndexOfInviteLct = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteLct");
          // timeZone is the alias from the SELECT, not a column of either table; renaming the
          // alias would make this lookup throw.
          final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
          final ClazzInviteWithTimeZone _result;
          // Only the first row is used. With no ORDER BY, if several invites share a token, the
          // query does not fix which one is returned. No match returns null instead of a wrapper.
          if(_cursor.moveToFirst()) {
            final String _tmpTimeZone;
            if (_cursor.isNull(_cursorIndexOfTimeZone)) {
              _tmpTimeZone = null;
            } else {
              _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
            }
            final ClazzInvite _tmpClazzInvite;
            // The invite part is set to null only when all nine invite columns are NULL; otherwise
            // it is built even if some of them are NULL.
            if (! (_cursor.isNull(_cursorIndexOfCiUid) && _cursor.isNull(_cursorIndexOfCiPersonUid) && _cursor.isNull(_cursorIndexOfCiRoleId) && _cursor.isNull(_cursorIndexOfCiClazzUid) && _cursor.isNull(_cursorIndexOfInviteType) && _cursor.isNull(_cursorIndexOfInviteContact) && _cursor.isNull(_cursorIndexOfInviteToken) && _cursor.isNull(_cursorIndexOfInviteStatus) && _cursor.isNull(_cursorIndexOfInviteLct))) {
              final long _tmpCiUid;
              _tmpCiUid = _cursor.getLong(_cursorIndexOfCiUid);
              final long _tmpCiPersonUid;
              _tmpCiPersonUid = _cursor.getLong(_cursorIndexOfCiPersonUid);
              final long _tmpCiRoleId;
              _tmpCiRoleId = _cursor.getLong(_cursorIndexOfCiRoleId);
              final long _tmpCiClazzUid;
              _tmpCiClazzUid = _cursor.getLong(_cursorIndexOfCiClazzUid);
              final int _tmpInviteType;
              _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
              final String _tmpInviteContact;
              if (_cursor.isNull(_cursorIndexOfInviteContact)) {
                _tmpInviteContact = null;
              } else {
                _tmpInviteContact = _cursor.getString(_cursorIndexOfInviteContact);
              }
              final String _tmpInviteToken;
              if (_cursor.isNull(_cursorIndexOfInviteToken)) {
                _tmpInviteToken = null;
              } else {
                _tmpInviteToken = _cursor.getString(_cursorIndexOfInviteToken);
              }
              final int _tmpInviteStatus;
              _tmpInviteStatus = _cursor.getInt(_cursorIndexOfInviteStatus);
              final long _tmpInviteLct;
              _tmpInviteLct = _cursor.getLong(_cursorIndexOfInviteLct);
              _tmpClazzInvite = new ClazzInvite(_tmpCiUid,_tmpCiPersonUid,_tmpCiRoleId,_tmpCiClazzUid,_tmpInviteType,_tmpInviteContact,_tmpInviteToken,_tmpInviteStatus,_tmpInviteLct);
            }  else  {
              _tmpClazzInvite = null;
            }
            // Pairs the invite, which may be null, with the time zone read above.
            _result = new ClazzInviteWithTimeZone(_tmpClazzInvite,_tmpTimeZone);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Flow form of the token lookup that also returns the whole Clazz row, emitting again when
  // either table changes.
  @Override
  public Flow<ClazzInviteAndClazz> findClazzInviteEntityForInviteTokenAsFlow(
      final String inviteTokenUid) {
    // An inner JOIN, unlike the LEFT JOIN above: an invite whose ciClazzUid has no Clazz row
    // produces no row, and the Flow emits null for it.
    final String _sql = "\n"
            + "    SELECT ClazzInvite.*, Clazz.*\n"
            + "      FROM ClazzInvite\n"
            + "           JOIN Clazz \n"
            + "                ON Clazz.clazzUid = ClazzInvite.ciClazzUid\n"
            + "     WHERE ClazzInvite.inviteToken = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, inviteTokenUid);
    // Room watches the two named tables and re-runs the Callable after any write to either,
    // emitting each new result. The false flag means no transaction is used.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"ClazzInvite","Clazz"}, new Callable<ClazzInviteAndClazz>() {
      @Override
      public ClazzInviteAndClazz call() throws Exception {
        // Each re-run queries again with the same bound statement, which is why the statement is
        // not released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCiUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciUid");
          final int _cursorIndexOfCiPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciPersonUid");
          final int _cursorIndexOfCiRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "ciRoleId");
          final int _cursorIndexOfCiClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ciClazzUid");
          final int _cursorIndexOfInviteType = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteType");
          final int _cursorIndexOfInviteContact = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteContact");
          final int _cursorIndexOfInviteToken = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteToken");
          final int _cursorIndexOfInviteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteStatus");
          final int _cursorIndexOfInviteLct = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteLct");
          // The Clazz columns are found by name in the same row. Their names do not overlap with
          // the ClazzInvite names, so each lookup lands on the intended table's column.
          final int _cursorIndexOfClazzUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzUid");
          final int _cursorIndexOfClazzName = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzName");
          final int _cursorIndexOfClazzDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzDesc");
          final int _cursorIndexOfAttendanceAverage = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceAverage");
          final int _cursorIndexOfClazzHolidayUMCalendarUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzHolidayUMCalendarUid");
          final int _cursorIndexOfClazzScheuleUMCalendarUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzScheuleUMCalendarUid");
          final int _cursorIndexOfIsClazzActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isClazzActive");
          final int _cursorIndexOfClazzLocationUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLocationUid");
          final int _cursorIndexOfClazzStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzStartTime");
          final int _cursorIndexOfClazzEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzEndTime");
          final int _cursorIndexOfClazzFeatures = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzFeatures");
          final int _cursorIndexOfClazzSchoolUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzSchoolUid");
          final int _cursorIndexOfClazzEnrolmentPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzEnrolmentPolicy");
          final int _cursorIndexOfClazzTerminologyUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzTerminologyUid");
          final int _cursorIndexOfClazzMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzMasterChangeSeqNum");
          final int _cursorIndexOfClazzLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLocalChangeSeqNum");
          final int _cursorIndexOfClazzLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLastChangedBy");
          final int _cursorIndexOfClazzLct = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzLct");
          final int _cursorIndexOfClazzTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzTimeZone");
          final int _cursorIndexOfClazzStudentsPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzStudentsPersonGroupUid");
          final int _cursorIndexOfClazzTeachersPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzTeachersPersonGroupUid");
          final int _cursorIndexOfClazzPendingStudentsPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzPendingStudentsPersonGroupUid");
          final int _cursorIndexOfClazzParentsPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzParentsPersonGroupUid");
          final int _cursorIndexOfClazzCode = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzCode");
          final int _cursorIndexOfClazzOwnerPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "clazzOwnerPersonUid");
          final ClazzInviteAndClazz _result;
          // As with the suspend lookup, only the first matching row is mapped, and an empty result
          // yields null.
          if(_cursor.moveToFirst()) {
            final ClazzInvite _tmpClazzInvite;
            if (! (_cursor.isNull(_cursorIndexOfCiUid) && _cursor.isNull(_cursorIndexOfCiPersonUid) && _cursor.isNull(_cursorIndexOfCiRoleId) && _cursor.isNull(_cursorIndexOfCiClazzUid) && _cursor.isNull(_cursorIndexOfInviteType) && _cursor.isNull(_cursorIndexOfInviteContact) && _cursor.isNull(_cursorIndexOfInviteToken) && _cursor.isNull(_cursorIndexOfInviteStatus) && _cursor.isNull(_cursorIndexOfInviteLct))) {
              final long _tmpCiUid;
              _tmpCiUid = _cursor.getLong(_cursorIndexOfCiUid);
              final long _tmpCiPersonUid;
              _tmpCiPersonUid = _cursor.getLong(_cursorIndexOfCiPersonUid);
              final long _tmpCiRoleId;
              _tmpCiRoleId = _cursor.getLong(_cursorIndexOfCiRoleId);
              final long _tmpCiClazzUid;
              _tmpCiClazzUid = _cursor.getLong(_cursorIndexOfCiClazzUid);
              final int _tmpInviteType;
              _tmpInviteType = _cursor.getInt(_cursorIndexOfInviteType);
              final String _tmpInviteContact;
              if (_cursor.isNull(_cursorIndexOfInviteContact)) {
                _tmpInviteContact = null;
              } else {
                _tmpInviteContact = _cursor.getString(_cursorIndexOfInviteContact);
              }
              final String _tmpInviteToken;
              if (_cursor.isNull(_cursorIndexOfInviteToken)) {
                _tmpInviteToken = null;
              } else {
                _tmpInviteToken = _cursor.getString(_cursorIndexOfInviteToken);
              }
              final int _tmpInviteStatus;
              _tmpInviteStatus = _cursor.getInt(_cursorIndexOfInviteStatus);
              final long _tmpInviteLct;
              _tmpInviteLct = _cursor.getLong(_cursorIndexOfInviteLct);
              _tmpClazzInvite = new ClazzInvite(_tmpCiUid,_tmpCiPersonUid,_tmpCiRoleId,_tmpCiClazzUid,_tmpInviteType,_tmpInviteContact,_tmpInviteToken,_tmpInviteStatus,_tmpInviteLct);
            }  else  {
              _tmpClazzInvite = null;
            }
            final Clazz _tmpClazz;
            // Clazz is set to null only when all its listed columns are NULL. With the inner JOIN
            // a matched row carries the Clazz columns, so this branch is reached only if every one
            // of them is NULL.
            if (! (_cursor.isNull(_cursorIndexOfClazzUid) && _cursor.isNull(_cursorIndexOfClazzName) && _cursor.isNull(_cursorIndexOfClazzDesc) && _cursor.isNull(_cursorIndexOfAttendanceAverage) && _cursor.isNull(_cursorIndexOfClazzHolidayUMCalendarUid) && _cursor.isNull(_cursorIndexOfClazzScheuleUMCalendarUid) && _cursor.isNull(_cursorIndexOfIsClazzActive) && _cursor.isNull(_cursorIndexOfClazzLocationUid) && _cursor.isNull(_cursorIndexOfClazzStartTime) && _cursor.isNull(_cursorIndexOfClazzEndTime) && _cursor.isNull(_cursorIndexOfClazzFeatures) && _cursor.isNull(_cursorIndexOfClazzSchoolUid) && _cursor.isNull(_cursorIndexOfClazzEnrolmentPolicy) && _cursor.isNull(_cursorIndexOfClazzTerminologyUid) && _cursor.isNull(_cursorIndexOfClazzMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfClazzLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfClazzLastChangedBy) && _cursor.isNull(_cursorIndexOfClazzLct) && _cursor.isNull(_cursorIndexOfClazzTimeZone) && _cursor.isNull(_cursorIndexOfClazzStudentsPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzTeachersPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzPendingStudentsPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzParentsPersonGroupUid) && _cursor.isNull(_cursorIndexOfClazzCode) && _cursor.isNull(_cursorIndexOfClazzOwnerPersonUid))) {
              // Unlike ClazzInvite, Clazz is built with a no-argument constructor and then filled
              // through setters, one column at a time.
              _tmpClazz = new Clazz();
              final long _tmpClazzUid;
              _tmpClazzUid = _cursor.getLong(_cursorIndexOfClazzUid);
              _tmpClazz.setClazzUid(_tmpClazzUid);
              final String _tmpClazzName;
              if (_cursor.isNull(_cursorIndexOfClazzName)) {
                _tmpClazzName = null;
              } else {
                _tmpClazzName = _cursor.getString(_cursorIndexOfClazzName);
              }
              _tmpClazz.setClazzName(_tmpClazzName);
              final String _tmpClazzDesc;
              if (_cursor.isNull(_cursorIndexOfClazzDesc)) {
                _tmpClazzDesc = null;
              } else {
                _tmpClazzDesc = _cursor.getString(_cursorIndexOfClazzDesc);
              }
              _tmpClazz.setClazzDesc(_tmpClazzDesc);
              final float _tmpAttendanceAverage;
              _tmpAttendanceAverage = _cursor.getFloat(_cursorIndexOfAttendanceAverage);
              _tmpClazz.setAttendanceAverage(_tmpAttendanceAverage);
              final long _tmpClazzHolidayUMCalendarUid;
              _tmpClazzHolidayUMCalendarUid = _cursor.getLong(_cursorIndexOfClazzHolidayUMCalendarUid);
              _tmpClazz.setClazzHolidayUMCalendarUid(_tmpClazzHolidayUMCalendarUid);
              final long _tmpClazzScheuleUMCalendarUid;
              _tmpClazzScheuleUMCalendarUid = _cursor.getLong(_cursorIndexOfClazzScheuleUMCalendarUid);
              _tmpClazz.setClazzScheuleUMCalendarUid(_tmpClazzScheuleUMCalendarUid);
              final boolean _tmpIsClazzActive;
              final int _tmp;
              // The active flag is stored as an integer; any non-zero value becomes true, so 1
              // gives true and 0 gives false.
              _tmp = _cursor.getInt(_cursorIndexOfIsClazzActive);
              _tmpIsClazzActive = _tmp != 0;
              _tmpClazz.setClazzActive(_tmpIsClazzActive);
              final long _tmpClazzLocationUid;
              _tmpClazzLocationUid = _cursor.getLong(_cursorIndexOfClazzLocationUid);
              _tmpClazz.setClazzLocationUid(_tmpClazzLocationUid);
              final long _tmpClazzStartTime;
              _tmpClazzStartTime = _cursor.getLong(_cursorIndexOfClazzStartTime);
              _tmpClazz.setClazzStartTime(_tmpClazzStartTime);
              final long _tmpClazzEndTime;
              _tmpClazzEndTime = _cursor.getLong(_cursorIndexOfClazzEndTime);
              _tmpClazz.setClazzEndTime(_tmpClazzEndTime);
              final long _tmpClazzFeatures;
              _tmpClazzFeatures = _cursor.getLong(_cursorIndexOfClazzFeatures);
              _tmpClazz.setClazzFeatures(_tmpClazzFeatures);
              final long _tmpClazzSchoolUid;
              _tmpClazzSchoolUid = _cursor.getLong(_cursorIndexOfClazzSchoolUid);
              _tmpClazz.setClazzSchoolUid(_tmpClazzSchoolUid);
              final int _tmpClazzEnrolmentPolicy;
              _tmpClazzEnrolmentPolicy = _cursor.getInt(_cursorIndexOfClazzEnrolmentPolicy);
              _tmpClazz.setClazzEnrolmentPolicy(_tmpClazzEnrolmentPolicy);
              final long _tmpClazzTerminologyUid;
              _tmpClazzTerminologyUid = _cursor.getLong(_cursorIndexOfClazzTerminologyUid);
              _tmpClazz.setClazzTerminologyUid(_tmpClazzTerminologyUid);
              final long _tmpClazzMasterChangeSeqNum;
              _tmpClazzMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzMasterChangeSeqNum);
              _tmpClazz.setClazzMasterChangeSeqNum(_tmpClazzMasterChangeSeqNum);
              final long _tmpClazzLocalChangeSeqNum;
              _tmpClazzLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfClazzLocalChangeSeqNum);
              _tmpClazz.setClazzLocalChangeSeqNum(_tmpClazzLocalChangeSeqNum);
              final int _tmpClazzLastChangedBy;
              _tmpClazzLastChangedBy = _cursor.getInt(_cursorIndexOfClazzLastChangedBy);
              _tmpClazz.setClazzLastChangedBy(_tmpClazzLastChangedBy);
              final long _tmpClazzLct;
              _tmpClazzLct = _cursor.getLong(_cursorIndexOfClazzLct);
              _tmpClazz.setClazzLct(_tmpClazzLct);
              final String _tmpClazzTimeZone;
              if (_cursor.isNull(_cursorIndexOfClazzTimeZone)) {
                _tmpClazzTimeZone = null;
              } else {
                _tmpClazzTimeZone = _cursor.getString(_cursorIndexOfClazzTimeZone);
              }
              _tmpClazz.setClazzTimeZone(_tmpClazzTimeZone);
              final long _tmpClazzStudentsPersonGroupUid;
              _tmpClazzStudentsPersonGroupUid = _cursor.getLong(_cursorIndexOfClazzStudentsPersonGroupUid);
              _tmpClazz.setClazzStudentsPersonGroupUid(_tmpClazzStudentsPersonGroupUid);
              final long _tmpClazzTeachersPersonGroupUid;
              _tmpClazzTeachersPersonGroupUid = _cursor.getLong(_cursorIndexOfClazzTeachersPersonGroupUid);
              _tmpClazz.setClazzTeachersPersonGroupUid(_tmpClazzTeachersPersonGroupUid);
              final long _tmpClazzPendingStudentsPersonGroupUid;
              _tmpClazzPendingStudentsPersonGroupUid = _cursor.getLong(_cursorIndexOfClazzPendingStudentsPersonGroupUid);
              _tmpClazz.setClazzPendingStudentsPersonGroupUid(_tmpClazzPendingStudentsPersonGroupUid);
              final long _tmpClazzParentsPersonGroupUid;
              _tmpClazzParentsPersonGroupUid = _cursor.getLong(_cursorIndexOfClazzParentsPersonGroupUid);
              _tmpClazz.setClazzParentsPersonGroupUid(_tmpClazzParentsPersonGroupUid);
              final String _tmpClazzCode;
              if (_cursor.isNull(_cursorIndexOfClazzCode)) {
                _tmpClazzCode = null;
              } else {
                _tmpClazzCode = _cursor.getString(_cursorIndexOfClazzCode);
              }
              _tmpClazz.setClazzCode(_tmpClazzCode);
              final long _tmpClazzOwnerPersonUid;
              _tmpClazzOwnerPersonUid = _cursor.getLong(_cursorIndexOfClazzOwnerPersonUid);
              _tmpClazz.setClazzOwnerPersonUid(_tmpClazzOwnerPersonUid);
            }  else  {
              _tmpClazz = null;
            }
            // Either half of the pair may be null, following the all-NULL checks above.
            _result = new ClazzInviteAndClazz(_tmpClazzInvite,_tmpClazz);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run; the statement stays bound for the next
          // re-run of the Flow.
          _cursor.close();
        }
      }

      // The statement is released only when this Callable is finalized by the garbage collector,
      // because every emission of the Flow needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list: every column mapped here is read as a primitive, boolean-from-int or
  // String, so no type converters are used.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
