/*
 * Stores and reads PersonAuth rows, and looks up Person rows by username, through the Room
 * database passed to the constructor. The constructor builds three reusable statements: an insert,
 * a full-row update keyed on personAuthUid, and a password-only update. The write methods use
 * these statements. Every write runs in a transaction that is marked successful only after its
 * statement returns, so an exception means the change is not committed. Blocking methods run on
 * the calling thread, while the methods that take a Continuation pass the same work to
 * CoroutinesRoom.execute. Reads bind one argument, map only the first cursor row (or return null)
 * and close the cursor and release the query in a finally block.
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

import com.mineza.lib.db.entities.Person;
import com.mineza.lib.db.entities.PersonAuth;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room implementation of PersonAuthDao in which every query and column mapping is written out by
 * hand, so any schema change to PersonAuth or Person must be mirrored here column by column.
 */
@SuppressWarnings("unchecked")
public final class PersonAuthDao_Impl extends PersonAuthDao {
  /**
   * The one database that all statements, queries and transactions in this class run against.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused by insert, insertAsync and insertList.
   */
  private final EntityInsertionAdapter<PersonAuth> __insertionAdapterOfPersonAuth;

  /**
   * Used by update and updateAsync; it rewrites every column of the row whose personAuthUid
   * matches the entity's own uid.
   */
  private final EntityDeletionOrUpdateAdapter<PersonAuth> __updateAdapterOfPersonAuth;

  /**
   * Shared statement for the password-only update; it must be acquired before binding and released
   * afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePasswordForPersonUid;

  public PersonAuthDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonAuth = new EntityInsertionAdapter<PersonAuth>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a uid of 0 into NULL, so an entity with uid 0 is inserted with a NULL key
        // while uid 7 is inserted as 7. OR ABORT makes a constraint conflict throw instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `PersonAuth` (`personAuthUid`,`passwordHash`,`personAuthStatus`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PersonAuth value) {
        // Parameter positions must follow the column order in createQuery: 1 uid, 2 hash, 3
        // status.
        stmt.bindLong(1, value.getPersonAuthUid());
        // A null hash is bound as SQL NULL rather than passed to bindString.
        if (value.getPasswordHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPasswordHash());
        }
        stmt.bindLong(3, value.getPersonAuthStatus());
      }
    };
    this.__updateAdapterOfPersonAuth = new EntityDeletionOrUpdateAdapter<PersonAuth>(__db) {
      @Override
      protected String createQuery() {
        // The uid is both set (parameter 1) and used as the key (parameter 4), so this update
        // cannot move a row to a different uid.
        return "UPDATE OR ABORT `PersonAuth` SET `personAuthUid` = ?,`passwordHash` = ?,`personAuthStatus` = ? WHERE `personAuthUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PersonAuth value) {
        stmt.bindLong(1, value.getPersonAuthUid());
        if (value.getPasswordHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPasswordHash());
        }
        stmt.bindLong(3, value.getPersonAuthStatus());
        // Binds the WHERE key; it must be the same uid that was bound at position 1.
        stmt.bindLong(4, value.getPersonAuthUid());
      }
    };
    this.__preparedStmtOfUpdatePasswordForPersonUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the personUid argument against the personAuthUid column and changes only
        // passwordHash.
        final String _query = "UPDATE PersonAuth set passwordHash = ?  WHERE personAuthUid = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(PersonAuth personAuth) {
    // Refuses a blocking call made from inside a suspending transaction, where it could block the
    // coroutine's transaction thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id SQLite gives the new row, which is useful to callers
      // whose entity had uid 0.
      long _result = __insertionAdapterOfPersonAuth.insertAndReturnId(personAuth);
      // Only a successful insert reaches this line. If the insert throws, endTransaction closes
      // the transaction without committing it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object insertAsync(final PersonAuth personAuth,
      Continuation<? super Long> continuation) {
    // The true flag asks CoroutinesRoom to run the callable as a transaction-bound write. The
    // suspend result is the boxed row id.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfPersonAuth.insertAndReturnId(personAuth);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void insertList(List<? extends PersonAuth> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so if the second of three rows aborts, the exception skips
      // setTransactionSuccessful and none of the three are committed.
      __insertionAdapterOfPersonAuth.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PersonAuth personAuth) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count that handle returns is discarded here; use updateAsync when the caller needs
      // to know whether any row matched.
      __updateAdapterOfPersonAuth.handle(personAuth);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object updateAsync(final PersonAuth personAuth,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // handle returns the number of changed rows, so the result is 0 when no row has this uid
        // and 1 when one row does.
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfPersonAuth.handle(personAuth);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updatePasswordForPersonUid(final long personUid, final String passwordHash,
      Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Binding happens right after acquire and before the transaction opens. The outer finally
        // makes sure the statement is released even if the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePasswordForPersonUid.acquire();
        int _argIndex = 1;
        // Parameter 1 is the new hash and parameter 2 is the key, matching the order of the ?
        // marks in the query.
        _stmt.bindString(_argIndex, passwordHash);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, personUid);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows changed, which becomes the suspend
            // result, for example 0 when no PersonAuth row has that uid.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdatePasswordForPersonUid.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object findByUidAsync(final long uid, Continuation<? super PersonAuth> continuation) {
    final String _sql = "SELECT * FROM PersonAuth WHERE personAuthUid = ?";
    // Takes a pooled query object sized for one argument; it is released in the callable's finally
    // block once the read has finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // A cancelled coroutine triggers this cancellation signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a read that needs no transaction. The cancellation signal lets
    // a cancelled coroutine abort the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PersonAuth>() {
      @Override
      public PersonAuth call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the SELECT * column order does not matter,
          // but a missing column throws.
          final int _cursorIndexOfPersonAuthUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personAuthUid");
          final int _cursorIndexOfPasswordHash = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordHash");
          final int _cursorIndexOfPersonAuthStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "personAuthStatus");
          final PersonAuth _result;
          // Only the first row is read. Because personAuthUid is the key used for updates, a
          // lookup normally yields zero or one row, and zero rows gives null.
          if(_cursor.moveToFirst()) {
            _result = new PersonAuth();
            final long _tmpPersonAuthUid;
            _tmpPersonAuthUid = _cursor.getLong(_cursorIndexOfPersonAuthUid);
            _result.setPersonAuthUid(_tmpPersonAuthUid);
            final String _tmpPasswordHash;
            // A NULL passwordHash is kept as null instead of being read with getString.
            if (_cursor.isNull(_cursorIndexOfPasswordHash)) {
              _tmpPasswordHash = null;
            } else {
              _tmpPasswordHash = _cursor.getString(_cursorIndexOfPasswordHash);
            }
            _result.setPasswordHash(_tmpPasswordHash);
            final int _tmpPersonAuthStatus;
            _tmpPersonAuthStatus = _cursor.getInt(_cursorIndexOfPersonAuthStatus);
            _result.setPersonAuthStatus(_tmpPersonAuthStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public PersonAuth findByUid(long uid) {
    final String _sql = "SELECT * FROM PersonAuth WHERE personAuthUid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // The check runs after binding but before the query, so a misuse fails before any cursor is
    // opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPersonAuthUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personAuthUid");
      final int _cursorIndexOfPasswordHash = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordHash");
      final int _cursorIndexOfPersonAuthStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "personAuthStatus");
      final PersonAuth _result;
      // Mirrors findByUidAsync's mapping. Any change to how PersonAuth is read must be made in
      // both methods.
      if(_cursor.moveToFirst()) {
        _result = new PersonAuth();
        final long _tmpPersonAuthUid;
        _tmpPersonAuthUid = _cursor.getLong(_cursorIndexOfPersonAuthUid);
        _result.setPersonAuthUid(_tmpPersonAuthUid);
        final String _tmpPasswordHash;
        if (_cursor.isNull(_cursorIndexOfPasswordHash)) {
          _tmpPasswordHash = null;
        } else {
          _tmpPasswordHash = _cursor.getString(_cursorIndexOfPasswordHash);
        }
        _result.setPasswordHash(_tmpPasswordHash);
        final int _tmpPersonAuthStatus;
        _tmpPersonAuthStatus = _cursor.getInt(_cursorIndexOfPersonAuthStatus);
        _result.setPersonAuthStatus(_tmpPersonAuthStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Person findPersonByUsername(String username) {
    final String _sql = "SELECT * FROM Person WHERE username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The username is bound as a string parameter, so it is compared exactly as SQLite compares
    // text.
    _statement.bindString(_argIndex, username);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All 25 indexes are resolved before the first row is read, so the Person table must contain
      // every one of these columns or the lookup throws.
      final int _cursorIndexOfPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personUid");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfFirstNames = CursorUtil.getColumnIndexOrThrow(_cursor, "firstNames");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddr");
      final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNum");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfIsPersonalAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "isPersonalAccount");
      final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOfBirth");
      final int _cursorIndexOfPersonAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "personAddress");
      final int _cursorIndexOfPersonOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "personOrgId");
      final int _cursorIndexOfPersonGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "personGroupUid");
      final int _cursorIndexOfPersonLct = CursorUtil.getColumnIndexOrThrow(_cursor, "personLct");
      final int _cursorIndexOfPersonCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "personCountry");
      final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(_cursor, "personType");
      final int _cursorIndexOfPersonMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "personMasterChangeSeqNum");
      final int _cursorIndexOfPersonLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(_cursor, "personLocalChangeSeqNum");
      final int _cursorIndexOfPersonLastChangedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "personLastChangedBy");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfPersonNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "personNotes");
      final int _cursorIndexOfFatherName = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherName");
      final int _cursorIndexOfFatherNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "fatherNumber");
      final int _cursorIndexOfMotherName = CursorUtil.getColumnIndexOrThrow(_cursor, "motherName");
      final int _cursorIndexOfMotherNum = CursorUtil.getColumnIndexOrThrow(_cursor, "motherNum");
      final Person _result;
      // The query has no ORDER BY, so if several Person rows share a username, which one comes
      // first is not fixed. If no row matches, the result is null.
      if(_cursor.moveToFirst()) {
        final long _tmpPersonUid;
        _tmpPersonUid = _cursor.getLong(_cursorIndexOfPersonUid);
        final String _tmpUsername;
        if (_cursor.isNull(_cursorIndexOfUsername)) {
          _tmpUsername = null;
        } else {
          _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        }
        final String _tmpFirstNames;
        if (_cursor.isNull(_cursorIndexOfFirstNames)) {
          _tmpFirstNames = null;
        } else {
          _tmpFirstNames = _cursor.getString(_cursorIndexOfFirstNames);
        }
        final String _tmpLastName;
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _tmpLastName = null;
        } else {
          _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        }
        final String _tmpEmailAddr;
        if (_cursor.isNull(_cursorIndexOfEmailAddr)) {
          _tmpEmailAddr = null;
        } else {
          _tmpEmailAddr = _cursor.getString(_cursorIndexOfEmailAddr);
        }
        final String _tmpPhoneNum;
        if (_cursor.isNull(_cursorIndexOfPhoneNum)) {
          _tmpPhoneNum = null;
        } else {
          _tmpPhoneNum = _cursor.getString(_cursorIndexOfPhoneNum);
        }
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        // Booleans are stored as integers, and any non-zero value reads as true, so 1 or 2 gives
        // true and 0 gives false.
        _tmpActive = _tmp != 0;
        final boolean _tmpIsPersonalAccount;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPersonalAccount);
        _tmpIsPersonalAccount = _tmp_1 != 0;
        final long _tmpDateOfBirth;
        // Numeric columns are read without a NULL check; a NULL there reads as 0 through
        // Cursor.getLong and getInt.
        _tmpDateOfBirth = _cursor.getLong(_cursorIndexOfDateOfBirth);
        final String _tmpPersonAddress;
        if (_cursor.isNull(_cursorIndexOfPersonAddress)) {
          _tmpPersonAddress = null;
        } else {
          _tmpPersonAddress = _cursor.getString(_cursorIndexOfPersonAddress);
        }
        final String _tmpPersonOrgId;
        if (_cursor.isNull(_cursorIndexOfPersonOrgId)) {
          _tmpPersonOrgId = null;
        } else {
          _tmpPersonOrgId = _cursor.getString(_cursorIndexOfPersonOrgId);
        }
        final long _tmpPersonGroupUid;
        _tmpPersonGroupUid = _cursor.getLong(_cursorIndexOfPersonGroupUid);
        final long _tmpPersonLct;
        _tmpPersonLct = _cursor.getLong(_cursorIndexOfPersonLct);
        final String _tmpPersonCountry;
        if (_cursor.isNull(_cursorIndexOfPersonCountry)) {
          _tmpPersonCountry = null;
        } else {
          _tmpPersonCountry = _cursor.getString(_cursorIndexOfPersonCountry);
        }
        final int _tmpPersonType;
        _tmpPersonType = _cursor.getInt(_cursorIndexOfPersonType);
        final long _tmpPersonMasterChangeSeqNum;
        _tmpPersonMasterChangeSeqNum = _cursor.getLong(_cursorIndexOfPersonMasterChangeSeqNum);
        final long _tmpPersonLocalChangeSeqNum;
        _tmpPersonLocalChangeSeqNum = _cursor.getLong(_cursorIndexOfPersonLocalChangeSeqNum);
        final int _tmpPersonLastChangedBy;
        _tmpPersonLastChangedBy = _cursor.getInt(_cursorIndexOfPersonLastChangedBy);
        final boolean _tmpAdmin;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAdmin);
        _tmpAdmin = _tmp_2 != 0;
        final String _tmpPersonNotes;
        if (_cursor.isNull(_cursorIndexOfPersonNotes)) {
          _tmpPersonNotes = null;
        } else {
          _tmpPersonNotes = _cursor.getString(_cursorIndexOfPersonNotes);
        }
        final String _tmpFatherName;
        if (_cursor.isNull(_cursorIndexOfFatherName)) {
          _tmpFatherName = null;
        } else {
          _tmpFatherName = _cursor.getString(_cursorIndexOfFatherName);
        }
        final String _tmpFatherNumber;
        if (_cursor.isNull(_cursorIndexOfFatherNumber)) {
          _tmpFatherNumber = null;
        } else {
          _tmpFatherNumber = _cursor.getString(_cursorIndexOfFatherNumber);
        }
        final String _tmpMotherName;
        if (_cursor.isNull(_cursorIndexOfMotherName)) {
          _tmpMotherName = null;
        } else {
          _tmpMotherName = _cursor.getString(_cursorIndexOfMotherName);
        }
        final String _tmpMotherNum;
        if (_cursor.isNull(_cursorIndexOfMotherNum)) {
          _tmpMotherNum = null;
        } else {
          _tmpMotherNum = _cursor.getString(_cursorIndexOfMotherNum);
        }
        // The constructor arguments are positional and must stay in the exact order of Person's
        // constructor parameters; swapping two Strings would compile but store values in the wrong
        // fields.
        _result = new Person(_tmpPersonUid,_tmpUsername,_tmpFirstNames,_tmpLastName,_tmpEmailAddr,_tmpPhoneNum,_tmpGender,_tmpActive,_tmpIsPersonalAccount,_tmpDateOfBirth,_tmpPersonAddress,_tmpPersonOrgId,_tmpPersonGroupUid,_tmpPersonLct,_tmpPersonCountry,_tmpPersonType,_tmpPersonMasterChangeSeqNum,_tmpPersonLocalChangeSeqNum,_tmpPersonLastChangedBy,_tmpAdmin,_tmpPersonNotes,_tmpFatherName,_tmpFatherNumber,_tmpMotherName,_tmpMotherNum);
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
   * Returns an empty list because every column here maps directly to a long, int, boolean or
   * String, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
