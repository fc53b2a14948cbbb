/*
 * Stores and reads ContentCategorySchema rows through Room. Writes go through two statement
 * adapters built once in the constructor: an INSERT OR ABORT and an UPDATE OR ABORT keyed on the
 * uid, both binding the same seven entity fields in column order. Each write method wraps its
 * adapter call in a transaction that is marked successful only after the call returns, so a
 * failing statement is rolled back. The two read methods run SELECTs, look up column indexes by
 * name, copy each row into a new entity through its setters, and in finally close the cursor and
 * release the pooled query.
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

import com.mineza.lib.db.entities.ContentCategorySchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentCategorySchemaDao_Impl extends ContentCategorySchemaDao {
  // Database that every statement, cursor and transaction in this class runs against; both
  // adapters are built on it.
  private final RoomDatabase __db;

  // Holds the reusable insert statement shared by insert, insertAsync and insertList.
  private final EntityInsertionAdapter<ContentCategorySchema> __insertionAdapterOfContentCategorySchema;

  // Used only by update.
  private final EntityDeletionOrUpdateAdapter<ContentCategorySchema> __updateAdapterOfContentCategorySchema;

  public ContentCategorySchemaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentCategorySchema = new EntityInsertionAdapter<ContentCategorySchema>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound uid of 0 into NULL, so an entity whose uid is still 0 is
        // inserted without an explicit key value; any other uid, such as 42, is written as given.
        // OR ABORT makes a constraint violation fail this statement and throw.
        return "INSERT OR ABORT INTO `ContentCategorySchema` (`contentCategorySchemaUid`,`schemaName`,`schemaUrl`,`contentCategorySchemaLocalChangeSeqNum`,`contentCategorySchemaMasterChangeSeqNum`,`contentCategorySchemaLastChangedBy`,`contentCategorySchemaLct`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContentCategorySchema value) {
        stmt.bindLong(1, value.getContentCategorySchemaUid());
        // The two String fields may be null and need bindNull; the numeric fields below are bound
        // with bindLong and no null check.
        if (value.getSchemaName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchemaName());
        }
        if (value.getSchemaUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchemaUrl());
        }
        stmt.bindLong(4, value.getContentCategorySchemaLocalChangeSeqNum());
        stmt.bindLong(5, value.getContentCategorySchemaMasterChangeSeqNum());
        // Bound as a long here but read back with getInt in both query methods.
        stmt.bindLong(6, value.getContentCategorySchemaLastChangedBy());
        stmt.bindLong(7, value.getContentCategorySchemaLct());
      }
    };
    this.__updateAdapterOfContentCategorySchema = new EntityDeletionOrUpdateAdapter<ContentCategorySchema>(__db) {
      @Override
      protected String createQuery() {
        // SET rewrites every column, the uid included. Because parameter 8 in the WHERE clause
        // carries the same uid as parameter 1, the key stays the same. If no row has that uid,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `ContentCategorySchema` SET `contentCategorySchemaUid` = ?,`schemaName` = ?,`schemaUrl` = ?,`contentCategorySchemaLocalChangeSeqNum` = ?,`contentCategorySchemaMasterChangeSeqNum` = ?,`contentCategorySchemaLastChangedBy` = ?,`contentCategorySchemaLct` = ? WHERE `contentCategorySchemaUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContentCategorySchema value) {
        stmt.bindLong(1, value.getContentCategorySchemaUid());
        if (value.getSchemaName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSchemaName());
        }
        if (value.getSchemaUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchemaUrl());
        }
        stmt.bindLong(4, value.getContentCategorySchemaLocalChangeSeqNum());
        stmt.bindLong(5, value.getContentCategorySchemaMasterChangeSeqNum());
        stmt.bindLong(6, value.getContentCategorySchemaLastChangedBy());
        stmt.bindLong(7, value.getContentCategorySchemaLct());
        // The WHERE key comes from the same getter as parameter 1.
        stmt.bindLong(8, value.getContentCategorySchemaUid());
      }
    };
  }

  @Override
  public long insert(final ContentCategorySchema schema) {
    // Fails fast if the calling thread is inside a coroutine-driven transaction, where this
    // blocking call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfContentCategorySchema.insertAndReturnId(schema);
      // Reached only if the insert did not throw; otherwise endTransaction in finally rolls the
      // transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending variant of insert. CoroutinesRoom.execute with inTransaction set to true runs the
  // Callable off the caller's thread and resumes $completion with the new row id. The Object
  // return type carries either that result or the suspension marker.
  @Override
  public Object insertAsync(final ContentCategorySchema entity,
      Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The assertNotSuspendingTransaction check is absent here because the Callable runs under
        // execute's own dispatch.
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfContentCategorySchema.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public void insertList(final List<? extends ContentCategorySchema> schemaList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentCategorySchema.insert(schemaList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ContentCategorySchema schema) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfContentCategorySchema.handle(schema);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ContentCategorySchema> publicContentCategorySchemas() {
    final String _sql = "SELECT ContentCategorySchema.* FROM ContentCategorySchema";
    // Takes a query object with zero arguments from Room's pool; it must be released in finally so
    // it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, without copying, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once by name before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfContentCategorySchemaUid = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaUid");
      final int _cursorIndexOfSchemaName = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaName");
      final int _cursorIndexOfSchemaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaUrl");
      final int _cursorIndexOfContentCategorySchemaLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaLocalChangeSeqNum");
      final int _cursorIndexOfContentCategorySchemaMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaMasterChangeSeqNum");
      final int _cursorIndexOfContentCategorySchemaLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaLastChangedBy");
      final int _cursorIndexOfContentCategorySchemaLct = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaLct");
      // Presized to the cursor's row count, so the list does not grow while rows are added.
      final List<ContentCategorySchema> _result = new ArrayList<ContentCategorySchema>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContentCategorySchema _item;
        _item = new ContentCategorySchema();
        final long _tmpContentCategorySchemaUid;
        _tmpContentCategorySchemaUid = _cursor.getLong(_cursorIndexOfContentCategorySchemaUid);
        _item.setContentCategorySchemaUid(_tmpContentCategorySchemaUid);
        final String _tmpSchemaName;
        // SQL NULL is mapped explicitly to a null String; the numeric columns below are read
        // without a null check.
        if (_cursor.isNull(_cursorIndexOfSchemaName)) {
          _tmpSchemaName = null;
        } else {
          _tmpSchemaName = _cursor.getString(_cursorIndexOfSchemaName);
        }
        _item.setSchemaName(_tmpSchemaName);
        final String _tmpSchemaUrl;
        if (_cursor.isNull(_cursorIndexOfSchemaUrl)) {
          _tmpSchemaUrl = null;
        } else {
          _tmpSchemaUrl = _cursor.getString(_cursorIndexOfSchemaUrl);
        }
        _item.setSchemaUrl(_tmpSchemaUrl);
        final long _tmpContentCategorySchemaLocalChangeSeqNum;
        _tmpContentCategorySchemaLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfContentCategorySchemaLocalChangeSeqNum);
        _item.setContentCategorySchemaLocalChangeSeqNum(_tmpContentCategorySchemaLocalChangeSeqNum);
        final long _tmpContentCategorySchemaMasterChangeSeqNum;
        _tmpContentCategorySchemaMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfContentCategorySchemaMasterChangeSeqNum);
        _item.setContentCategorySchemaMasterChangeSeqNum(_tmpContentCategorySchemaMasterChangeSeqNum);
        final int _tmpContentCategorySchemaLastChangedBy;
        _tmpContentCategorySchemaLastChangedBy = _cursor.getInt(_cursorIndexOfContentCategorySchemaLastChangedBy);
        _item.setContentCategorySchemaLastChangedBy(_tmpContentCategorySchemaLastChangedBy);
        final long _tmpContentCategorySchemaLct;
        _tmpContentCategorySchemaLct = _cursor.getLong(_cursorIndexOfContentCategorySchemaLct);
        _item.setContentCategorySchemaLct(_tmpContentCategorySchemaLct);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is handed back to the pool, even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ContentCategorySchema findBySchemaUrl(final String url) {
    final String _sql = "SELECT * FROM ContentCategorySchema WHERE schemaUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Because the WHERE clause uses = ?, rows whose schemaUrl is NULL can never be found by this
    // method.
    _statement.bindString(_argIndex, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfContentCategorySchemaUid = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaUid");
      final int _cursorIndexOfSchemaName = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaName");
      final int _cursorIndexOfSchemaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaUrl");
      final int _cursorIndexOfContentCategorySchemaLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaLocalChangeSeqNum");
      final int _cursorIndexOfContentCategorySchemaMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaMasterChangeSeqNum");
      final int _cursorIndexOfContentCategorySchemaLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaLastChangedBy");
      final int _cursorIndexOfContentCategorySchemaLct = CursorUtil.getColumnIndexOrThrow(_cursor, "contentCategorySchemaLct");
      final ContentCategorySchema _result;
      // moveToFirst is false for an empty result, which selects the null branch; rows after the
      // first are ignored.
      if(_cursor.moveToFirst()) {
        _result = new ContentCategorySchema();
        final long _tmpContentCategorySchemaUid;
        _tmpContentCategorySchemaUid = _cursor.getLong(_cursorIndexOfContentCategorySchemaUid);
        _result.setContentCategorySchemaUid(_tmpContentCategorySchemaUid);
        final String _tmpSchemaName;
        if (_cursor.isNull(_cursorIndexOfSchemaName)) {
          _tmpSchemaName = null;
        } else {
          _tmpSchemaName = _cursor.getString(_cursorIndexOfSchemaName);
        }
        _result.setSchemaName(_tmpSchemaName);
        final String _tmpSchemaUrl;
        if (_cursor.isNull(_cursorIndexOfSchemaUrl)) {
          _tmpSchemaUrl = null;
        } else {
          _tmpSchemaUrl = _cursor.getString(_cursorIndexOfSchemaUrl);
        }
        _result.setSchemaUrl(_tmpSchemaUrl);
        final long _tmpContentCategorySchemaLocalChangeSeqNum;
        _tmpContentCategorySchemaLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfContentCategorySchemaLocalChangeSeqNum);
        _result.setContentCategorySchemaLocalChangeSeqNum(_tmpContentCategorySchemaLocalChangeSeqNum);
        final long _tmpContentCategorySchemaMasterChangeSeqNum;
        _tmpContentCategorySchemaMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfContentCategorySchemaMasterChangeSeqNum);
        _result.setContentCategorySchemaMasterChangeSeqNum(_tmpContentCategorySchemaMasterChangeSeqNum);
        final int _tmpContentCategorySchemaLastChangedBy;
        _tmpContentCategorySchemaLastChangedBy = _cursor.getInt(_cursorIndexOfContentCategorySchemaLastChangedBy);
        _result.setContentCategorySchemaLastChangedBy(_tmpContentCategorySchemaLastChangedBy);
        final long _tmpContentCategorySchemaLct;
        _tmpContentCategorySchemaLct = _cursor.getLong(_cursorIndexOfContentCategorySchemaLct);
        _result.setContentCategorySchemaLct(_tmpContentCategorySchemaLct);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every field maps to a SQLite type directly, so Room needs no type converter
  // instances for this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
