/*
 * Stores and reads OutgoingReplication rows through Room, implementing the abstract
 * OutgoingReplicationDao. The constructor builds one insertion adapter bound to the database, and
 * insert reuses it to write a whole list inside a single transaction. listReplications runs a
 * plain SELECT of every row and rebuilds each entity column by column. Both methods are suspending
 * calls: they hand a Callable to CoroutinesRoom.execute and return its result through the supplied
 * continuation.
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

import com.mineza.door.entities.OutgoingReplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OutgoingReplicationDao_Impl extends OutgoingReplicationDao {
  private final RoomDatabase db;

  // Created once in the constructor and shared by every insert call, so its INSERT statement text
  // is defined in one place.
  private final EntityInsertionAdapter<OutgoingReplication> insertionAdapterOfOutgoingReplication;

  public OutgoingReplicationDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfOutgoingReplication = new EntityInsertionAdapter<OutgoingReplication>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a bound orUid of 0 into NULL, so an entity with orUid 0 is stored with NULL
        // in that column while orUid 5 is stored as 5; OR ABORT makes a constraint conflict abort
        // the statement and throw.
        return "INSERT OR ABORT INTO `OutgoingReplication` (`orUid`,`destNodeId`,`orTableId`,`orPk1`,`orPk2`,`orPk3`,`orPk4`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OutgoingReplication value) {
        // Bind indexes 1 to 7 must follow the column order in the INSERT text above; reordering
        // either side silently swaps values.
        stmt.bindLong(1, value.getOrUid());
        stmt.bindLong(2, value.getDestNodeId());
        stmt.bindLong(3, value.getOrTableId());
        stmt.bindLong(4, value.getOrPk1());
        stmt.bindLong(5, value.getOrPk2());
        stmt.bindLong(6, value.getOrPk3());
        stmt.bindLong(7, value.getOrPk4());
      }
    };
  }

  @Override
  public Object insert(final List<OutgoingReplication> outgoing,
      Continuation<? super Unit> continuation) {
    // The true flag asks Room to run this work in a transaction context.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Writing the whole list in one transaction means that if any row throws, endTransaction
        // runs without setTransactionSuccessful and rows already written from the list are rolled
        // back.
        db.beginTransaction();
        try {
          insertionAdapterOfOutgoingReplication.insert(outgoing);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object listReplications(Continuation<? super List<OutgoingReplication>> continuation) {
    final String _sql = "\n"
            + "        SELECT OutgoingReplication.*\n"
            + "          FROM OutgoingReplication\n"
            + "    ";
    // The query has no placeholders, so zero arguments are declared.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The cancellation signal lets cancelling the calling coroutine also cancel the running query.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<OutgoingReplication>>() {
      @Override
      public List<OutgoingReplication> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are resolved by name once before the loop, and a missing column throws
          // instead of reading the wrong field.
          final int _cursorIndexOfOrUid = CursorUtil.getColumnIndexOrThrow(_cursor, "orUid");
          final int _cursorIndexOfDestNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "destNodeId");
          final int _cursorIndexOfOrTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "orTableId");
          final int _cursorIndexOfOrPk1 = CursorUtil.getColumnIndexOrThrow(_cursor, "orPk1");
          final int _cursorIndexOfOrPk2 = CursorUtil.getColumnIndexOrThrow(_cursor, "orPk2");
          final int _cursorIndexOfOrPk3 = CursorUtil.getColumnIndexOrThrow(_cursor, "orPk3");
          final int _cursorIndexOfOrPk4 = CursorUtil.getColumnIndexOrThrow(_cursor, "orPk4");
          // Sizing the list from the cursor's row count avoids regrowth; an empty table yields an
          // empty list.
          final List<OutgoingReplication> _result = new ArrayList<OutgoingReplication>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OutgoingReplication _item;
            final long _tmpOrUid;
            _tmpOrUid = _cursor.getLong(_cursorIndexOfOrUid);
            final long _tmpDestNodeId;
            _tmpDestNodeId = _cursor.getLong(_cursorIndexOfDestNodeId);
            final int _tmpOrTableId;
            _tmpOrTableId = _cursor.getInt(_cursorIndexOfOrTableId);
            final long _tmpOrPk1;
            _tmpOrPk1 = _cursor.getLong(_cursorIndexOfOrPk1);
            final long _tmpOrPk2;
            _tmpOrPk2 = _cursor.getLong(_cursorIndexOfOrPk2);
            final long _tmpOrPk3;
            _tmpOrPk3 = _cursor.getLong(_cursorIndexOfOrPk3);
            final long _tmpOrPk4;
            _tmpOrPk4 = _cursor.getLong(_cursorIndexOfOrPk4);
            _item = new OutgoingReplication(_tmpOrUid,_tmpDestNodeId,_tmpOrTableId,_tmpOrPk1,_tmpOrPk2,_tmpOrPk3,_tmpOrPk4);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement in finally frees both even when
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every column maps to a primitive with no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
