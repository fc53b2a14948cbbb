/*
 * Writes rows of the ContentEntryPicture2 table, each holding a picture URI and a thumbnail URI
 * per uid with a last-change time. Both public methods suspend, handing a callable to
 * CoroutinesRoom.execute, which runs it in a transaction and resumes the caller through the
 * continuation. upsertListAsync inserts or replaces whole rows through a shared insertion adapter.
 * updateUri rewrites only the two URIs and the time of one existing row, using a reused prepared
 * statement that it acquires, binds, runs and then releases.
 */
package com.mineza.core.db.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.ContentEntryPicture2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ContentEntryPicture2Dao_Impl extends ContentEntryPicture2Dao {
  private final RoomDatabase db;

  /**
   * Used by upsertListAsync; the string columns bind NULL when the entity's value is null.
   */
  private final EntityInsertionAdapter<ContentEntryPicture2> __insertionAdapterOfContentEntryPicture2;

  /**
   * Compiled UPDATE reused across updateUri calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUri;

  public ContentEntryPicture2Dao_Impl(RoomDatabase _db) {
    this.db = _db;
    this.__insertionAdapterOfContentEntryPicture2 = new EntityInsertionAdapter<ContentEntryPicture2>(_db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes this an upsert, so a row that conflicts on a unique key is deleted and
        // the new one written; with no nullif, a uid of 0 is stored as 0.
        return "INSERT OR REPLACE INTO `ContentEntryPicture2` (`cepUid`,`cepLct`,`cepPictureUri`,`cepThumbnailUri`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContentEntryPicture2 value) {
        // Order matches the column list: uid, time, picture URI, thumbnail URI.
        stmt.bindLong(1, value.getCepUid());
        stmt.bindLong(2, value.getCepLct());
        if (value.getCepPictureUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCepPictureUri());
        }
        if (value.getCepThumbnailUri() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCepThumbnailUri());
        }
      }
    };
    this.__preparedStmtOfUpdateUri = new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        // A uid with no row updates nothing and, unlike upsertListAsync, inserts nothing.
        final String _query = "\n"
                + "        UPDATE ContentEntryPicture2\n"
                + "           SET cepPictureUri = ?,\n"
                + "               cepThumbnailUri = ?,\n"
                + "               cepLct = ?\n"
                + "         WHERE cepUid = ?  \n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public Object upsertListAsync(final List<ContentEntryPicture2> entities,
      Continuation<? super Unit> cont) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list is written in one transaction, so a failure on any row rolls back all
          // of them.
          __insertionAdapterOfContentEntryPicture2.insert(entities);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, cont);
  }

  @Override
  public Object updateUri(final long uid, final String uri, final String thumbnailUri,
      final long time, Continuation<? super Unit> cont) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is reused across calls; it must be released in the outer finally
        // even if the update throws, or later calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUri.acquire();
        // Placeholders follow the SQL order, not the parameter order, with uid bound last for the
        // WHERE clause; e.g. updateUri(7, "a", null, 100) binds "a", NULL, 100, 7.
        int _argIndex = 1;
        if (uri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        if (thumbnailUri == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, thumbnailUri);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, time);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, uid);
        try {
          db.beginTransaction();
          try {
            // The number of rows changed is not passed back to the caller.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateUri.release(_stmt);
        }
      }
    }, cont);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
