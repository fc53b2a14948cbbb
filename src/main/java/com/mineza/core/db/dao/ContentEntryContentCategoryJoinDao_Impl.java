/*
 * Reads and writes rows of the ContentEntryContentCategoryJoin table, each pairing a content entry
 * uid with a content category uid plus change-tracking numbers. The constructor builds one insert
 * adapter and one update adapter on the given RoomDatabase, and every write method reuses them
 * inside its own transaction. A write commits only if setTransactionSuccessful is reached, so any
 * thrown error rolls it back. Each read builds a one-off RoomSQLiteQuery and maps each cursor row
 * to a new entity by column name. It always closes the cursor and releases the query afterwards.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.ContentEntryContentCategoryJoin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Holds no state besides the database and the two statement adapters, which compile their SQL once
 * and rebind it on each call.
 */
@SuppressWarnings("unchecked")
public final class ContentEntryContentCategoryJoinDao_Impl extends ContentEntryContentCategoryJoinDao {
  /**
   * All queries and transactions run against this database, and both adapters below are bound to
   * the same instance.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert, insertAsync and insertList.
   */
  private final EntityInsertionAdapter<ContentEntryContentCategoryJoin> __insertionAdapterOfContentEntryContentCategoryJoin;

  /**
   * Update adapter keyed by ceccjUid and used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<ContentEntryContentCategoryJoin> __updateAdapterOfContentEntryContentCategoryJoin;

  public ContentEntryContentCategoryJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentEntryContentCategoryJoin = new EntityInsertionAdapter<ContentEntryContentCategoryJoin>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a bound uid of 0 into NULL, so an entity with uid 0 gets no caller-chosen
        // key and the table's key rule decides its uid; OR ABORT makes a constraint conflict throw
        // instead of overwriting the existing row.
        return "INSERT OR ABORT INTO `ContentEntryContentCategoryJoin` (`ceccjUid`,`ceccjContentEntryUid`,`ceccjContentCategoryUid`,`ceccjLocalChangeSeqNum`,`ceccjMasterChangeSeqNum`,`ceccjLastChangedBy`,`ceccjLct`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContentEntryContentCategoryJoin value) {
        // Binding order must match the column list in the query, from uid at 1 to ceccjLct at 7;
        // e.g. an entity with uid 0, entry 5 and category 9 binds 0, 5, 9 and so on, and is
        // inserted with a NULL uid.
        stmt.bindLong(1, value.getCeccjUid());
        stmt.bindLong(2, value.getCeccjContentEntryUid());
        stmt.bindLong(3, value.getCeccjContentCategoryUid());
        stmt.bindLong(4, value.getCeccjLocalChangeSeqNum());
        stmt.bindLong(5, value.getCeccjMasterChangeSeqNum());
        stmt.bindLong(6, value.getCeccjLastChangedBy());
        stmt.bindLong(7, value.getCeccjLct());
      }
    };
    this.__updateAdapterOfContentEntryContentCategoryJoin = new EntityDeletionOrUpdateAdapter<ContentEntryContentCategoryJoin>(__db) {
      @Override
      protected String createQuery() {
        // Every column, including the key, is rewritten from the entity, while the row to change
        // is found by that same uid, so the key value does not change. A uid that matches no row
        // changes nothing and raises no error.
        return "UPDATE OR ABORT `ContentEntryContentCategoryJoin` SET `ceccjUid` = ?,`ceccjContentEntryUid` = ?,`ceccjContentCategoryUid` = ?,`ceccjLocalChangeSeqNum` = ?,`ceccjMasterChangeSeqNum` = ?,`ceccjLastChangedBy` = ?,`ceccjLct` = ? WHERE `ceccjUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContentEntryContentCategoryJoin value) {
        stmt.bindLong(1, value.getCeccjUid());
        stmt.bindLong(2, value.getCeccjContentEntryUid());
        stmt.bindLong(3, value.getCeccjContentCategoryUid());
        stmt.bindLong(4, value.getCeccjLocalChangeSeqNum());
        stmt.bindLong(5, value.getCeccjMasterChangeSeqNum());
        stmt.bindLong(6, value.getCeccjLastChangedBy());
        stmt.bindLong(7, value.getCeccjLct());
        // Placeholder 8 feeds the WHERE clause and must repeat the uid bound at 1.
        stmt.bindLong(8, value.getCeccjUid());
      }
    };
  }

  @Override
  public long insert(final ContentEntryContentCategoryJoin entity) {
    // Fails fast if this blocking method is called from inside a suspending Room transaction,
    // where blocking transaction calls are not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite gave the inserted row.
      long _result = __insertionAdapterOfContentEntryContentCategoryJoin.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the insert threw before setTransactionSuccessful, ending the transaction here rolls it
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAsync(final ContentEntryContentCategoryJoin entity,
      Continuation<? super Long> cont) {
    // Passing true makes Room run the callable inside a transaction on its own executor and
    // suspend the caller until it finishes; the Long row id comes back through cont.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfContentEntryContentCategoryJoin.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public void insertList(final List<? extends ContentEntryContentCategoryJoin> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so a conflict on any row aborts and rolls back the whole
      // list; an empty list just commits an empty transaction.
      __insertionAdapterOfContentEntryContentCategoryJoin.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ContentEntryContentCategoryJoin entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and that count is not passed on to the caller.
      __updateAdapterOfContentEntryContentCategoryJoin.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ContentEntryContentCategoryJoin> publicContentEntryContentCategoryJoins() {
    // The LEFT JOIN pairs each join row with its content entry. Rows with no matching entry get
    // NULL for publik and fail the WHERE test, as do entries whose publik is false, so both are
    // left out.
    final String _sql = "SELECT ContentEntryContentCategoryJoin.* FROM ContentEntryContentCategoryJoin LEFT JOIN ContentEntry ON ContentEntryContentCategoryJoin.ceccjContentEntryUid = ContentEntry.contentEntryUid WHERE ContentEntry.publik";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor; the finally block closes it and releases the
    // query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // here instead of yielding partly filled entities.
      final int _cursorIndexOfCeccjUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjUid");
      final int _cursorIndexOfCeccjContentEntryUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjContentEntryUid");
      final int _cursorIndexOfCeccjContentCategoryUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjContentCategoryUid");
      final int _cursorIndexOfCeccjLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjLocalChangeSeqNum");
      final int _cursorIndexOfCeccjMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjMasterChangeSeqNum");
      final int _cursorIndexOfCeccjLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjLastChangedBy");
      final int _cursorIndexOfCeccjLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjLct");
      // Presized to the row count; no matching rows gives an empty list, never null.
      final List<ContentEntryContentCategoryJoin> _result = new ArrayList<ContentEntryContentCategoryJoin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContentEntryContentCategoryJoin _item;
        _item = new ContentEntryContentCategoryJoin();
        final long _tmpCeccjUid;
        _tmpCeccjUid = _cursor.getLong(_cursorIndexOfCeccjUid);
        _item.setCeccjUid(_tmpCeccjUid);
        final long _tmpCeccjContentEntryUid;
        _tmpCeccjContentEntryUid = _cursor.getLong(_cursorIndexOfCeccjContentEntryUid);
        _item.setCeccjContentEntryUid(_tmpCeccjContentEntryUid);
        final long _tmpCeccjContentCategoryUid;
        _tmpCeccjContentCategoryUid = _cursor.getLong(_cursorIndexOfCeccjContentCategoryUid);
        _item.setCeccjContentCategoryUid(_tmpCeccjContentCategoryUid);
        final long _tmpCeccjLocalChangeSeqNum;
        _tmpCeccjLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfCeccjLocalChangeSeqNum);
        _item.setCeccjLocalChangeSeqNum(_tmpCeccjLocalChangeSeqNum);
        final long _tmpCeccjMasterChangeSeqNum;
        _tmpCeccjMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfCeccjMasterChangeSeqNum);
        _item.setCeccjMasterChangeSeqNum(_tmpCeccjMasterChangeSeqNum);
        final int _tmpCeccjLastChangedBy;
        // ceccjLastChangedBy is read as an int, unlike the other columns, matching the int local
        // passed to its setter.
        _tmpCeccjLastChangedBy = _cursor.getInt(_cursorIndexOfCeccjLastChangedBy);
        _item.setCeccjLastChangedBy(_tmpCeccjLastChangedBy);
        final long _tmpCeccjLct;
        _tmpCeccjLct = _cursor.getLong(_cursorIndexOfCeccjLct);
        _item.setCeccjLct(_tmpCeccjLct);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing hands the query object back to Room's pool, so it must not be touched after
      // this.
      _statement.release();
    }
  }

  @Override
  public ContentEntryContentCategoryJoin findJoinByParentChildUuids(long categoryUid, long contentEntry) {
    final String _sql = "SELECT * from ContentEntryContentCategoryJoin WHERE ceccjContentCategoryUid = ? AND ceccjContentEntryUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // categoryUid fills the first placeholder (ceccjContentCategoryUid) and contentEntry the
    // second, so swapping the arguments looks up a different pair.
    _statement.bindLong(_argIndex, categoryUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contentEntry);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCeccjUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjUid");
      final int _cursorIndexOfCeccjContentEntryUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjContentEntryUid");
      final int _cursorIndexOfCeccjContentCategoryUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjContentCategoryUid");
      final int _cursorIndexOfCeccjLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjLocalChangeSeqNum");
      final int _cursorIndexOfCeccjMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjMasterChangeSeqNum");
      final int _cursorIndexOfCeccjLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjLastChangedBy");
      final int _cursorIndexOfCeccjLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ceccjLct");
      final ContentEntryContentCategoryJoin _result;
      // Only the first row is mapped, so if several rows share the pair, which one is returned is
      // not fixed by the query; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new ContentEntryContentCategoryJoin();
        final long _tmpCeccjUid;
        _tmpCeccjUid = _cursor.getLong(_cursorIndexOfCeccjUid);
        _result.setCeccjUid(_tmpCeccjUid);
        final long _tmpCeccjContentEntryUid;
        _tmpCeccjContentEntryUid = _cursor.getLong(_cursorIndexOfCeccjContentEntryUid);
        _result.setCeccjContentEntryUid(_tmpCeccjContentEntryUid);
        final long _tmpCeccjContentCategoryUid;
        _tmpCeccjContentCategoryUid = _cursor.getLong(_cursorIndexOfCeccjContentCategoryUid);
        _result.setCeccjContentCategoryUid(_tmpCeccjContentCategoryUid);
        final long _tmpCeccjLocalChangeSeqNum;
        _tmpCeccjLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfCeccjLocalChangeSeqNum);
        _result.setCeccjLocalChangeSeqNum(_tmpCeccjLocalChangeSeqNum);
        final long _tmpCeccjMasterChangeSeqNum;
        _tmpCeccjMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfCeccjMasterChangeSeqNum);
        _result.setCeccjMasterChangeSeqNum(_tmpCeccjMasterChangeSeqNum);
        final int _tmpCeccjLastChangedBy;
        _tmpCeccjLastChangedBy = _cursor.getInt(_cursorIndexOfCeccjLastChangedBy);
        _result.setCeccjLastChangedBy(_tmpCeccjLastChangedBy);
        final long _tmpCeccjLct;
        _tmpCeccjLct = _cursor.getLong(_cursorIndexOfCeccjLct);
        _result.setCeccjLct(_tmpCeccjLct);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column bound or read here is a long or int.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
