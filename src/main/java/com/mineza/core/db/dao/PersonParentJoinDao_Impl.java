/*
 * Stores and reads PersonParentJoin rows, each pairing a parent person uid with a minor person
 * uid, on top of a Room database. Writes go through three statement adapters built once in the
 * constructor over the shared __db: an insert that aborts on conflict, a replacing insert, and an
 * update keyed by ppjUid. Each write wraps its adapter call in an explicit transaction. Reads
 * acquire a pooled RoomSQLiteQuery, bind their arguments, run inside CoroutinesRoom.execute, map
 * cursor columns onto entity constructors, then close the cursor and release the query in a
 * finally block. Each DAO method takes a Continuation and returns Object, which is how a Kotlin
 * suspend function looks from Java.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.entities.ParentEnrolmentRequired;
import com.mineza.lib.db.entities.Person;
import com.mineza.lib.db.entities.PersonParentJoin;
import com.mineza.lib.db.entities.PersonParentJoinAndMinorPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Concrete subclass of PersonParentJoinDao that supplies the SQL text and the cursor-to-object
 * mapping for each DAO method it overrides. All four fields are final and assigned once in the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonParentJoinDao_Impl extends PersonParentJoinDao {
  // The database every adapter and query runs against. The write methods call its transaction
  // methods, and the reads hand it to CoroutinesRoom.execute and DBUtil.query.
  private final RoomDatabase __db;

  // Insert adapter used by insertListAsync. Its statement uses OR ABORT, so a row whose key
  // already exists raises a constraint error instead of overwriting the stored row.
  private final EntityInsertionAdapter<PersonParentJoin> __insertionAdapterOfPersonParentJoin;

  // Insert adapter used by upsertAsync. OR REPLACE deletes any row that clashes on a unique or
  // primary key and then inserts the new one, so the same call both creates and overwrites.
  private final EntityInsertionAdapter<PersonParentJoin> __insertionAdapterOfPersonParentJoinReplace;

  // Update adapter used by updateAsync. It rewrites every column of the row whose ppjUid equals
  // the entity's uid.
  private final EntityDeletionOrUpdateAdapter<PersonParentJoin> __updateAdapterOfPersonParentJoin;

  // Builds the three adapters against the given database. Here the adapters only hold SQL text and
  // binding code; Room compiles each statement when it is first used and reuses it afterwards.
  public PersonParentJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPersonParentJoin = new EntityInsertionAdapter<PersonParentJoin>(__db) {
      @Override
      protected String createQuery() {
        // The statement lists fourteen columns and fourteen placeholders, in the order that bind()
        // fills them. nullif(?, 0) turns a ppjUid of 0 into NULL, which makes SQLite assign the
        // next rowid when the column is an INTEGER PRIMARY KEY. For example, an entity built with
        // uid 0 is stored under a fresh id, while one with uid 42 keeps 42 and aborts if 42 is
        // already taken.
        return "INSERT OR ABORT INTO `PersonParentJoin` (`ppjUid`,`ppjPcsn`,`ppjLcsn`,`ppjLcb`,`ppjLct`,`ppjParentPersonUid`,`ppjMinorPersonUid`,`ppjRelationship`,`ppjEmail`,`ppjPhone`,`ppjInactive`,`ppjStatus`,`ppjApprovalTiemstamp`,`ppjApprovalIpAddr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PersonParentJoin value) {
        // Indices are 1-based and must line up with the column list in createQuery(): index 1 is
        // ppjUid and index 14 is ppjApprovalIpAddr. Adding or reordering a column means changing
        // the SQL and this method together, in all three adapters.
        stmt.bindLong(1, value.getPpjUid());
        stmt.bindLong(2, value.getPpjPcsn());
        stmt.bindLong(3, value.getPpjLcsn());
        stmt.bindLong(4, value.getPpjLcb());
        stmt.bindLong(5, value.getPpjLct());
        stmt.bindLong(6, value.getPpjParentPersonUid());
        stmt.bindLong(7, value.getPpjMinorPersonUid());
        stmt.bindLong(8, value.getPpjRelationship());
        // Nullable text columns take bindNull, because bindString does not accept a null value.
        // The same pattern repeats for ppjPhone and ppjApprovalIpAddr.
        if (value.getPpjEmail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPpjEmail());
        }
        if (value.getPpjPhone() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPpjPhone());
        }
        final int _tmp;
        // SQLite has no boolean type, so ppjInactive is stored as integer 1 for true and 0 for
        // false. The queries below compare it through CAST(ppjInactive AS INTEGER), and the
        // readers map any nonzero value back to true.
        _tmp = value.getPpjInactive() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getPpjStatus());
        stmt.bindLong(13, value.getPpjApprovalTiemstamp());
        if (value.getPpjApprovalIpAddr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPpjApprovalIpAddr());
        }
      }
    };
    this.__insertionAdapterOfPersonParentJoinReplace = new EntityInsertionAdapter<PersonParentJoin>(__db) {
      @Override
      protected String createQuery() {
        // Uses the same column list and the same nullif handling as the aborting insert. The
        // difference is that a clash on a unique or primary key replaces the stored row rather
        // than failing.
        return "INSERT OR REPLACE INTO `PersonParentJoin` (`ppjUid`,`ppjPcsn`,`ppjLcsn`,`ppjLcb`,`ppjLct`,`ppjParentPersonUid`,`ppjMinorPersonUid`,`ppjRelationship`,`ppjEmail`,`ppjPhone`,`ppjInactive`,`ppjStatus`,`ppjApprovalTiemstamp`,`ppjApprovalIpAddr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PersonParentJoin value) {
        // Binding is identical to the aborting adapter's bind(). Both must stay in step with the
        // column list above.
        stmt.bindLong(1, value.getPpjUid());
        stmt.bindLong(2, value.getPpjPcsn());
        stmt.bindLong(3, value.getPpjLcsn());
        stmt.bindLong(4, value.getPpjLcb());
        stmt.bindLong(5, value.getPpjLct());
        stmt.bindLong(6, value.getPpjParentPersonUid());
        stmt.bindLong(7, value.getPpjMinorPersonUid());
        stmt.bindLong(8, value.getPpjRelationship());
        if (value.getPpjEmail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPpjEmail());
        }
        if (value.getPpjPhone() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPpjPhone());
        }
        final int _tmp;
        _tmp = value.getPpjInactive() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getPpjStatus());
        stmt.bindLong(13, value.getPpjApprovalTiemstamp());
        if (value.getPpjApprovalIpAddr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPpjApprovalIpAddr());
        }
      }
    };
    this.__updateAdapterOfPersonParentJoin = new EntityDeletionOrUpdateAdapter<PersonParentJoin>(__db) {
      @Override
      protected String createQuery() {
        // Sets all fourteen columns, including ppjUid itself, and finds the row through the
        // fifteenth placeholder. ppjUid is set to the same value it is matched on, so the key
        // cannot change through this path. OR ABORT makes a constraint violation, such as a value
        // that clashes with another row's unique column, fail the statement.
        return "UPDATE OR ABORT `PersonParentJoin` SET `ppjUid` = ?,`ppjPcsn` = ?,`ppjLcsn` = ?,`ppjLcb` = ?,`ppjLct` = ?,`ppjParentPersonUid` = ?,`ppjMinorPersonUid` = ?,`ppjRelationship` = ?,`ppjEmail` = ?,`ppjPhone` = ?,`ppjInactive` = ?,`ppjStatus` = ?,`ppjApprovalTiemstamp` = ?,`ppjApprovalIpAddr` = ? WHERE `ppjUid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PersonParentJoin value) {
        // Placeholders 1 to 14 receive the new column values, in the same order as the two insert
        // adapters.
        stmt.bindLong(1, value.getPpjUid());
        stmt.bindLong(2, value.getPpjPcsn());
        stmt.bindLong(3, value.getPpjLcsn());
        stmt.bindLong(4, value.getPpjLcb());
        stmt.bindLong(5, value.getPpjLct());
        stmt.bindLong(6, value.getPpjParentPersonUid());
        stmt.bindLong(7, value.getPpjMinorPersonUid());
        stmt.bindLong(8, value.getPpjRelationship());
        if (value.getPpjEmail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPpjEmail());
        }
        if (value.getPpjPhone() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPpjPhone());
        }
        final int _tmp;
        _tmp = value.getPpjInactive() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getPpjStatus());
        stmt.bindLong(13, value.getPpjApprovalTiemstamp());
        if (value.getPpjApprovalIpAddr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPpjApprovalIpAddr());
        }
        // Placeholder 15 is the WHERE ppjUid value. Both it and placeholder 1 come from
        // getPpjUid(), so an entity whose uid is not in the table updates nothing and raises no
        // error.
        stmt.bindLong(15, value.getPpjUid());
      }
    };
  }

  @Override
  public Object insertListAsync(final List<PersonParentJoin> entityList,
      Continuation<? super Unit> $completion) {
    // Runs on Room's transaction dispatcher (inTransaction true) and suspends the caller until the
    // callable finishes. All inserts in the list share one transaction, so a conflict on any
    // element throws before setTransactionSuccessful, and endTransaction rolls back the whole
    // batch. For example, inserting three rows where the second reuses an existing uid leaves the
    // table unchanged. An empty list commits an empty transaction and returns Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction must come before the adapter call, and endTransaction must run in
        // finally. setTransactionSuccessful marks the work for commit; without it, even a
        // successful insert would be rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPersonParentJoin.insert(entityList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and exception, committing or rolling back depending on whether
          // setTransactionSuccessful was reached.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertAsync(final PersonParentJoin entity,
      Continuation<? super Long> $completion) {
    // Follows the same transaction pattern as insertListAsync, but writes a single entity through
    // the replacing adapter.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the rowid of the row just written, and the caller receives it
          // through the continuation. When ppjUid is the table's integer primary key, that rowid
          // is the stored ppjUid, so a caller that passed uid 0 learns the newly assigned id this
          // way.
          Long _result = __insertionAdapterOfPersonParentJoinReplace.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAsync(final PersonParentJoin personParentJoin,
      Continuation<? super Unit> $completion) {
    // Follows the same transaction pattern as the other writes, but uses the update adapter.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle() executes the update and returns the number of rows changed, which is dropped
          // here. Callers therefore cannot tell an update that matched one row from one that
          // matched none.
          __updateAdapterOfPersonParentJoin.handle(personParentJoin);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByUidWithMinorAsync(long uid,
      Continuation<? super PersonParentJoinAndMinorPerson> $completion) {
    // LEFT JOIN keeps the join row even when no Person has a personUid equal to ppjMinorPersonUid;
    // in that case every Person column comes back NULL. Both tables are expanded with *, and the
    // mapping finds columns by name. The ppj prefix on every PersonParentJoin column keeps the two
    // sets of names apart; a shared name would make both fields read from one column.
    final String _sql = "\n"
            + "        SELECT PersonParentJoin.*, Person.*\n"
            + "          FROM PersonParentJoin\n"
            + "     LEFT JOIN Person ON Person.personUid = PersonParentJoin.ppjMinorPersonUid    \n"
            + "         WHERE PersonParentJoin.ppjUid = ?\n"
            + "    ";
    // Takes a pooled query object sized for one argument. It is released in the finally block once
    // the cursor has been read, and must not be used after that, because the pool may hand it to
    // another query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // The signal is triggered when the calling coroutine is cancelled. Reads pass
    // false for inTransaction and run without an explicit transaction.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The callable runs on a Room executor rather than the caller's thread. Its return value
    // resumes the suspended caller, and an exception thrown inside it is rethrown to that caller.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PersonParentJoinAndMinorPerson>() {
      @Override
      public PersonParentJoinAndMinorPerson call() throws Exception {
        // The false argument tells DBUtil.query not to copy the cursor into memory first, so rows
        // are read from the live cursor. That is why the cursor must be closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before any row is read.
          // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing from the
          // result, so a column renamed in the entity but not here fails at query time.
          final int _cursorIndexOfPpjUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjUid");
          final int _cursorIndexOfPpjPcsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjPcsn");
          final int _cursorIndexOfPpjLcsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLcsn");
          final int _cursorIndexOfPpjLcb = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLcb");
          final int _cursorIndexOfPpjLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLct");
          final int _cursorIndexOfPpjParentPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjParentPersonUid");
          final int _cursorIndexOfPpjMinorPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjMinorPersonUid");
          final int _cursorIndexOfPpjRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjRelationship");
          final int _cursorIndexOfPpjEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjEmail");
          final int _cursorIndexOfPpjPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjPhone");
          final int _cursorIndexOfPpjInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjInactive");
          final int _cursorIndexOfPpjStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjStatus");
          final int _cursorIndexOfPpjApprovalTiemstamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjApprovalTiemstamp");
          final int _cursorIndexOfPpjApprovalIpAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjApprovalIpAddr");
          // Indices from personUid onward belong to the joined Person row. For a join row with no
          // matching person, all of them point at NULL values.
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
          final PersonParentJoinAndMinorPerson _result;
          // Only the first row is mapped. Extra rows could appear only if several PersonParentJoin
          // rows shared the uid or several Person rows shared the minor's personUid; any such rows
          // are ignored.
          if(_cursor.moveToFirst()) {
            final PersonParentJoin _tmpPersonParentJoin;
            // The join entity is built unless all fourteen of its columns are NULL. The condition
            // ppjUid = ? cannot be true for a NULL ppjUid, so every row this query returns has
            // that column set and passes this test.
            if (! (_cursor.isNull(_cursorIndexOfPpjUid) && _cursor.isNull(_cursorIndexOfPpjPcsn) && _cursor.isNull(_cursorIndexOfPpjLcsn) && _cursor.isNull(_cursorIndexOfPpjLcb) && _cursor.isNull(_cursorIndexOfPpjLct) && _cursor.isNull(_cursorIndexOfPpjParentPersonUid) && _cursor.isNull(_cursorIndexOfPpjMinorPersonUid) && _cursor.isNull(_cursorIndexOfPpjRelationship) && _cursor.isNull(_cursorIndexOfPpjEmail) && _cursor.isNull(_cursorIndexOfPpjPhone) && _cursor.isNull(_cursorIndexOfPpjInactive) && _cursor.isNull(_cursorIndexOfPpjStatus) && _cursor.isNull(_cursorIndexOfPpjApprovalTiemstamp) && _cursor.isNull(_cursorIndexOfPpjApprovalIpAddr))) {
              final long _tmpPpjUid;
              // Primitive columns are read without a NULL test. Cursor.getLong and getInt return 0
              // for NULL, so a NULL ppjParentPersonUid, for instance, arrives as 0.
              _tmpPpjUid = _cursor.getLong(_cursorIndexOfPpjUid);
              final long _tmpPpjPcsn;
              _tmpPpjPcsn = _cursor.getLong(_cursorIndexOfPpjPcsn);
              final long _tmpPpjLcsn;
              _tmpPpjLcsn = _cursor.getLong(_cursorIndexOfPpjLcsn);
              final int _tmpPpjLcb;
              // ppjLcb, ppjRelationship and ppjStatus are read with getInt, to match the int
              // parameters of the PersonParentJoin constructor; the other numeric columns are read
              // as long.
              _tmpPpjLcb = _cursor.getInt(_cursorIndexOfPpjLcb);
              final long _tmpPpjLct;
              _tmpPpjLct = _cursor.getLong(_cursorIndexOfPpjLct);
              final long _tmpPpjParentPersonUid;
              _tmpPpjParentPersonUid = _cursor.getLong(_cursorIndexOfPpjParentPersonUid);
              final long _tmpPpjMinorPersonUid;
              _tmpPpjMinorPersonUid = _cursor.getLong(_cursorIndexOfPpjMinorPersonUid);
              final int _tmpPpjRelationship;
              _tmpPpjRelationship = _cursor.getInt(_cursorIndexOfPpjRelationship);
              final String _tmpPpjEmail;
              if (_cursor.isNull(_cursorIndexOfPpjEmail)) {
                _tmpPpjEmail = null;
              } else {
                _tmpPpjEmail = _cursor.getString(_cursorIndexOfPpjEmail);
              }
              final String _tmpPpjPhone;
              if (_cursor.isNull(_cursorIndexOfPpjPhone)) {
                _tmpPpjPhone = null;
              } else {
                _tmpPpjPhone = _cursor.getString(_cursorIndexOfPpjPhone);
              }
              final boolean _tmpPpjInactive;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfPpjInactive);
              // Any nonzero stored value counts as inactive, matching the 1/0 written by the
              // adapters. A stored NULL reads as 0 and so counts as active.
              _tmpPpjInactive = _tmp != 0;
              final int _tmpPpjStatus;
              _tmpPpjStatus = _cursor.getInt(_cursorIndexOfPpjStatus);
              final long _tmpPpjApprovalTiemstamp;
              _tmpPpjApprovalTiemstamp = _cursor.getLong(_cursorIndexOfPpjApprovalTiemstamp);
              final String _tmpPpjApprovalIpAddr;
              if (_cursor.isNull(_cursorIndexOfPpjApprovalIpAddr)) {
                _tmpPpjApprovalIpAddr = null;
              } else {
                _tmpPpjApprovalIpAddr = _cursor.getString(_cursorIndexOfPpjApprovalIpAddr);
              }
              _tmpPersonParentJoin = new PersonParentJoin(_tmpPpjUid,_tmpPpjPcsn,_tmpPpjLcsn,_tmpPpjLcb,_tmpPpjLct,_tmpPpjParentPersonUid,_tmpPpjMinorPersonUid,_tmpPpjRelationship,_tmpPpjEmail,_tmpPpjPhone,_tmpPpjInactive,_tmpPpjStatus,_tmpPpjApprovalTiemstamp,_tmpPpjApprovalIpAddr);
            }  else  {
              _tmpPersonParentJoin = null;
            }
            final Person _tmpMinorPerson;
            // The minor Person is built unless all twenty-five of its columns are NULL. That is
            // exactly what the LEFT JOIN produces when ppjMinorPersonUid matches no person, for
            // example a join row whose minor uid is 0 when no person 0 exists.
            if (! (_cursor.isNull(_cursorIndexOfPersonUid) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFirstNames) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmailAddr) && _cursor.isNull(_cursorIndexOfPhoneNum) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfIsPersonalAccount) && _cursor.isNull(_cursorIndexOfDateOfBirth) && _cursor.isNull(_cursorIndexOfPersonAddress) && _cursor.isNull(_cursorIndexOfPersonOrgId) && _cursor.isNull(_cursorIndexOfPersonGroupUid) && _cursor.isNull(_cursorIndexOfPersonLct) && _cursor.isNull(_cursorIndexOfPersonCountry) && _cursor.isNull(_cursorIndexOfPersonType) && _cursor.isNull(_cursorIndexOfPersonMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLastChangedBy) && _cursor.isNull(_cursorIndexOfAdmin) && _cursor.isNull(_cursorIndexOfPersonNotes) && _cursor.isNull(_cursorIndexOfFatherName) && _cursor.isNull(_cursorIndexOfFatherNumber) && _cursor.isNull(_cursorIndexOfMotherName) && _cursor.isNull(_cursorIndexOfMotherNum))) {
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
              final int _tmp_1;
              // active, isPersonalAccount and admin use the same nonzero-means-true conversion as
              // ppjInactive.
              _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
              _tmpActive = _tmp_1 != 0;
              final boolean _tmpIsPersonalAccount;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPersonalAccount);
              _tmpIsPersonalAccount = _tmp_2 != 0;
              final long _tmpDateOfBirth;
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
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfAdmin);
              _tmpAdmin = _tmp_3 != 0;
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
              // The argument order must match the Person constructor's parameter order exactly.
              // Several neighbouring parameters share a type, such as the String run from username
              // to phoneNum, so a swap would still compile and would silently misplace values.
              _tmpMinorPerson = new Person(_tmpPersonUid,_tmpUsername,_tmpFirstNames,_tmpLastName,_tmpEmailAddr,_tmpPhoneNum,_tmpGender,_tmpActive,_tmpIsPersonalAccount,_tmpDateOfBirth,_tmpPersonAddress,_tmpPersonOrgId,_tmpPersonGroupUid,_tmpPersonLct,_tmpPersonCountry,_tmpPersonType,_tmpPersonMasterChangeSeqNum,_tmpPersonLocalChangeSeqNum,_tmpPersonLastChangedBy,_tmpAdmin,_tmpPersonNotes,_tmpFatherName,_tmpFatherNumber,_tmpMotherName,_tmpMotherNum);
            }  else  {
              _tmpMinorPerson = null;
            }
            // The returned pair can hold a null minor but, as shown by the check above, never a
            // null join.
            _result = new PersonParentJoinAndMinorPerson(_tmpPersonParentJoin,_tmpMinorPerson);
          } else {
            // When no join row has the given uid, the method returns null rather than a pair of
            // nulls.
            _result = null;
          }
          return _result;
        } finally {
          // Both steps run even when mapping throws, for instance on a failed column lookup, so
          // neither the cursor nor the pooled query is left open.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Uses the same SQL and the same mapping as findByUidWithMinorAsync, so both return the same
  // result for the same uid against this database. An edit to either query or mapping has to be
  // copied to the other to keep them in agreement.
  @Override
  public Object findByUidWithMinorAsyncFromWeb(long uid,
      Continuation<? super PersonParentJoinAndMinorPerson> $completion) {
    final String _sql = "\n"
            + "        SELECT PersonParentJoin.*, Person.*\n"
            + "          FROM PersonParentJoin\n"
            + "     LEFT JOIN Person ON Person.personUid = PersonParentJoin.ppjMinorPersonUid    \n"
            + "         WHERE PersonParentJoin.ppjUid = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PersonParentJoinAndMinorPerson>() {
      @Override
      public PersonParentJoinAndMinorPerson call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPpjUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjUid");
          final int _cursorIndexOfPpjPcsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjPcsn");
          final int _cursorIndexOfPpjLcsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLcsn");
          final int _cursorIndexOfPpjLcb = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLcb");
          final int _cursorIndexOfPpjLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLct");
          final int _cursorIndexOfPpjParentPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjParentPersonUid");
          final int _cursorIndexOfPpjMinorPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjMinorPersonUid");
          final int _cursorIndexOfPpjRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjRelationship");
          final int _cursorIndexOfPpjEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjEmail");
          final int _cursorIndexOfPpjPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjPhone");
          final int _cursorIndexOfPpjInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjInactive");
          final int _cursorIndexOfPpjStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjStatus");
          final int _cursorIndexOfPpjApprovalTiemstamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjApprovalTiemstamp");
          final int _cursorIndexOfPpjApprovalIpAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjApprovalIpAddr");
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
          final PersonParentJoinAndMinorPerson _result;
          if(_cursor.moveToFirst()) {
            final PersonParentJoin _tmpPersonParentJoin;
            if (! (_cursor.isNull(_cursorIndexOfPpjUid) && _cursor.isNull(_cursorIndexOfPpjPcsn) && _cursor.isNull(_cursorIndexOfPpjLcsn) && _cursor.isNull(_cursorIndexOfPpjLcb) && _cursor.isNull(_cursorIndexOfPpjLct) && _cursor.isNull(_cursorIndexOfPpjParentPersonUid) && _cursor.isNull(_cursorIndexOfPpjMinorPersonUid) && _cursor.isNull(_cursorIndexOfPpjRelationship) && _cursor.isNull(_cursorIndexOfPpjEmail) && _cursor.isNull(_cursorIndexOfPpjPhone) && _cursor.isNull(_cursorIndexOfPpjInactive) && _cursor.isNull(_cursorIndexOfPpjStatus) && _cursor.isNull(_cursorIndexOfPpjApprovalTiemstamp) && _cursor.isNull(_cursorIndexOfPpjApprovalIpAddr))) {
              final long _tmpPpjUid;
              _tmpPpjUid = _cursor.getLong(_cursorIndexOfPpjUid);
              final long _tmpPpjPcsn;
              _tmpPpjPcsn = _cursor.getLong(_cursorIndexOfPpjPcsn);
              final long _tmpPpjLcsn;
              _tmpPpjLcsn = _cursor.getLong(_cursorIndexOfPpjLcsn);
              final int _tmpPpjLcb;
              _tmpPpjLcb = _cursor.getInt(_cursorIndexOfPpjLcb);
              final long _tmpPpjLct;
              _tmpPpjLct = _cursor.getLong(_cursorIndexOfPpjLct);
              final long _tmpPpjParentPersonUid;
              _tmpPpjParentPersonUid = _cursor.getLong(_cursorIndexOfPpjParentPersonUid);
              final long _tmpPpjMinorPersonUid;
              _tmpPpjMinorPersonUid = _cursor.getLong(_cursorIndexOfPpjMinorPersonUid);
              final int _tmpPpjRelationship;
              _tmpPpjRelationship = _cursor.getInt(_cursorIndexOfPpjRelationship);
              final String _tmpPpjEmail;
              if (_cursor.isNull(_cursorIndexOfPpjEmail)) {
                _tmpPpjEmail = null;
              } else {
                _tmpPpjEmail = _cursor.getString(_cursorIndexOfPpjEmail);
              }
              final String _tmpPpjPhone;
              if (_cursor.isNull(_cursorIndexOfPpjPhone)) {
                _tmpPpjPhone = null;
              } else {
                _tmpPpjPhone = _cursor.getString(_cursorIndexOfPpjPhone);
              }
              final boolean _tmpPpjInactive;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfPpjInactive);
              _tmpPpjInactive = _tmp != 0;
              final int _tmpPpjStatus;
              _tmpPpjStatus = _cursor.getInt(_cursorIndexOfPpjStatus);
              final long _tmpPpjApprovalTiemstamp;
              _tmpPpjApprovalTiemstamp = _cursor.getLong(_cursorIndexOfPpjApprovalTiemstamp);
              final String _tmpPpjApprovalIpAddr;
              if (_cursor.isNull(_cursorIndexOfPpjApprovalIpAddr)) {
                _tmpPpjApprovalIpAddr = null;
              } else {
                _tmpPpjApprovalIpAddr = _cursor.getString(_cursorIndexOfPpjApprovalIpAddr);
              }
              _tmpPersonParentJoin = new PersonParentJoin(_tmpPpjUid,_tmpPpjPcsn,_tmpPpjLcsn,_tmpPpjLcb,_tmpPpjLct,_tmpPpjParentPersonUid,_tmpPpjMinorPersonUid,_tmpPpjRelationship,_tmpPpjEmail,_tmpPpjPhone,_tmpPpjInactive,_tmpPpjStatus,_tmpPpjApprovalTiemstamp,_tmpPpjApprovalIpAddr);
            }  else  {
              _tmpPersonParentJoin = null;
            }
            final Person _tmpMinorPerson;
            if (! (_cursor.isNull(_cursorIndexOfPersonUid) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFirstNames) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmailAddr) && _cursor.isNull(_cursorIndexOfPhoneNum) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfIsPersonalAccount) && _cursor.isNull(_cursorIndexOfDateOfBirth) && _cursor.isNull(_cursorIndexOfPersonAddress) && _cursor.isNull(_cursorIndexOfPersonOrgId) && _cursor.isNull(_cursorIndexOfPersonGroupUid) && _cursor.isNull(_cursorIndexOfPersonLct) && _cursor.isNull(_cursorIndexOfPersonCountry) && _cursor.isNull(_cursorIndexOfPersonType) && _cursor.isNull(_cursorIndexOfPersonMasterChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLocalChangeSeqNum) && _cursor.isNull(_cursorIndexOfPersonLastChangedBy) && _cursor.isNull(_cursorIndexOfAdmin) && _cursor.isNull(_cursorIndexOfPersonNotes) && _cursor.isNull(_cursorIndexOfFatherName) && _cursor.isNull(_cursorIndexOfFatherNumber) && _cursor.isNull(_cursorIndexOfMotherName) && _cursor.isNull(_cursorIndexOfMotherNum))) {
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
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
              _tmpActive = _tmp_1 != 0;
              final boolean _tmpIsPersonalAccount;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsPersonalAccount);
              _tmpIsPersonalAccount = _tmp_2 != 0;
              final long _tmpDateOfBirth;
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
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfAdmin);
              _tmpAdmin = _tmp_3 != 0;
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
              _tmpMinorPerson = new Person(_tmpPersonUid,_tmpUsername,_tmpFirstNames,_tmpLastName,_tmpEmailAddr,_tmpPhoneNum,_tmpGender,_tmpActive,_tmpIsPersonalAccount,_tmpDateOfBirth,_tmpPersonAddress,_tmpPersonOrgId,_tmpPersonGroupUid,_tmpPersonLct,_tmpPersonCountry,_tmpPersonType,_tmpPersonMasterChangeSeqNum,_tmpPersonLocalChangeSeqNum,_tmpPersonLastChangedBy,_tmpAdmin,_tmpPersonNotes,_tmpFatherName,_tmpFatherNumber,_tmpMotherName,_tmpMotherNum);
            }  else  {
              _tmpMinorPerson = null;
            }
            _result = new PersonParentJoinAndMinorPerson(_tmpPersonParentJoin,_tmpMinorPerson);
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

  @Override
  public Object findByMinorPersonUid(long minorPersonUid,
      Continuation<? super List<PersonParentJoin>> $completion) {
    // Returns every join row for the minor, active or inactive, without joining Person. An unknown
    // minor uid gives an empty list, not null.
    final String _sql = "\n"
            + "        SELECT PersonParentJoin.*\n"
            + "          FROM PersonParentJoin\n"
            + "         WHERE ppjMinorPersonUid = ? \n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minorPersonUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PersonParentJoin>>() {
      @Override
      public List<PersonParentJoin> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPpjUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjUid");
          final int _cursorIndexOfPpjPcsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjPcsn");
          final int _cursorIndexOfPpjLcsn = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLcsn");
          final int _cursorIndexOfPpjLcb = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLcb");
          final int _cursorIndexOfPpjLct = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjLct");
          final int _cursorIndexOfPpjParentPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjParentPersonUid");
          final int _cursorIndexOfPpjMinorPersonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjMinorPersonUid");
          final int _cursorIndexOfPpjRelationship = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjRelationship");
          final int _cursorIndexOfPpjEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjEmail");
          final int _cursorIndexOfPpjPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjPhone");
          final int _cursorIndexOfPpjInactive = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjInactive");
          final int _cursorIndexOfPpjStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjStatus");
          final int _cursorIndexOfPpjApprovalTiemstamp = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjApprovalTiemstamp");
          final int _cursorIndexOfPpjApprovalIpAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ppjApprovalIpAddr");
          // Sized from getCount() so the list does not need to grow while rows are added.
          final List<PersonParentJoin> _result = new ArrayList<PersonParentJoin>(_cursor.getCount());
          // Unlike the single-row readers, this loop has no all-NULL test, because each row comes
          // straight from PersonParentJoin and becomes one entity. The query has no ORDER BY, so
          // entities come in whatever order SQLite returns the rows.
          while(_cursor.moveToNext()) {
            final PersonParentJoin _item;
            final long _tmpPpjUid;
            _tmpPpjUid = _cursor.getLong(_cursorIndexOfPpjUid);
            final long _tmpPpjPcsn;
            _tmpPpjPcsn = _cursor.getLong(_cursorIndexOfPpjPcsn);
            final long _tmpPpjLcsn;
            _tmpPpjLcsn = _cursor.getLong(_cursorIndexOfPpjLcsn);
            final int _tmpPpjLcb;
            _tmpPpjLcb = _cursor.getInt(_cursorIndexOfPpjLcb);
            final long _tmpPpjLct;
            _tmpPpjLct = _cursor.getLong(_cursorIndexOfPpjLct);
            final long _tmpPpjParentPersonUid;
            _tmpPpjParentPersonUid = _cursor.getLong(_cursorIndexOfPpjParentPersonUid);
            final long _tmpPpjMinorPersonUid;
            _tmpPpjMinorPersonUid = _cursor.getLong(_cursorIndexOfPpjMinorPersonUid);
            final int _tmpPpjRelationship;
            _tmpPpjRelationship = _cursor.getInt(_cursorIndexOfPpjRelationship);
            final String _tmpPpjEmail;
            if (_cursor.isNull(_cursorIndexOfPpjEmail)) {
              _tmpPpjEmail = null;
            } else {
              _tmpPpjEmail = _cursor.getString(_cursorIndexOfPpjEmail);
            }
            final String _tmpPpjPhone;
            if (_cursor.isNull(_cursorIndexOfPpjPhone)) {
              _tmpPpjPhone = null;
            } else {
              _tmpPpjPhone = _cursor.getString(_cursorIndexOfPpjPhone);
            }
            final boolean _tmpPpjInactive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPpjInactive);
            _tmpPpjInactive = _tmp != 0;
            final int _tmpPpjStatus;
            _tmpPpjStatus = _cursor.getInt(_cursorIndexOfPpjStatus);
            final long _tmpPpjApprovalTiemstamp;
            _tmpPpjApprovalTiemstamp = _cursor.getLong(_cursorIndexOfPpjApprovalTiemstamp);
            final String _tmpPpjApprovalIpAddr;
            if (_cursor.isNull(_cursorIndexOfPpjApprovalIpAddr)) {
              _tmpPpjApprovalIpAddr = null;
            } else {
              _tmpPpjApprovalIpAddr = _cursor.getString(_cursorIndexOfPpjApprovalIpAddr);
            }
            _item = new PersonParentJoin(_tmpPpjUid,_tmpPpjPcsn,_tmpPpjLcsn,_tmpPpjLcb,_tmpPpjLct,_tmpPpjParentPersonUid,_tmpPpjMinorPersonUid,_tmpPpjRelationship,_tmpPpjEmail,_tmpPpjPhone,_tmpPpjInactive,_tmpPpjStatus,_tmpPpjApprovalTiemstamp,_tmpPpjApprovalIpAddr);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object findByMinorPersonUidWhereParentNotEnrolledInClazz(long minorPersonUid,
      long clazzUidFilter,
      Continuation<? super List<ParentEnrolmentRequired>> $completion) {
    // For each PersonParentJoin row of the minor with a nonzero parent, the query pairs that
    // parent with each class the minor is enrolled in. A pair is dropped when the parent already
    // has an enrolment in that class with role 1003 and clazzEnrolmentActive equal to 1. A
    // clazzUidFilter of 0 turns off the class filter. Example: minor 7 is linked to parents 10 and
    // 11 and enrolled in classes 100 and 200, and parent 10 holds an active 1003 enrolment in 100.
    // Filter 0 returns (10,200), (11,100) and (11,200); filter 200 returns (10,200) and (11,200).
    final String _sql = "\n"
            + "        SELECT PersonParentJoin.ppjParentPersonUid AS parentPersonUid,\n"
            + "               ChildEnrolment.clazzEnrolmentClazzUid AS clazzUid\n"
            + "          FROM PersonParentJoin\n"
            + "               JOIN ClazzEnrolment ChildEnrolment \n"
            + "                    ON ChildEnrolment.clazzEnrolmentPersonUid = ?\n"
            + "                   AND (? = 0 OR ChildEnrolment.clazzEnrolmentClazzUid = ?)\n"
            + "         WHERE PersonParentJoin.ppjMinorPersonUid = ?\n"
            + "           AND PersonParentJoin.ppjParentPersonUid != 0\n"
            + "           AND NOT EXISTS(\n"
            + "               SELECT clazzEnrolmentUid \n"
            + "                 FROM ClazzEnrolment\n"
            + "                WHERE ClazzEnrolment.clazzEnrolmentPersonUid = PersonParentJoin.ppjParentPersonUid\n"
            + "                  AND ClazzEnrolment.clazzEnrolmentClazzUid = ChildEnrolment.clazzEnrolmentClazzUid\n"
            + "                  AND ClazzEnrolment.clazzEnrolmentRole = 1003\n"
            + "                  AND CAST(ClazzEnrolment.clazzEnrolmentActive AS INTEGER) = 1)\n"
            + "    ";
    // The four placeholders, in text order, are: the child's enrolment person, the filter for the
    // zero test, the filter for the class match, and the minor in the WHERE clause. minorPersonUid
    // and clazzUidFilter are each bound twice, so reordering placeholders in the SQL means
    // changing these indices too.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minorPersonUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, clazzUidFilter);
    _argIndex = 3;
    _statement.bindLong(_argIndex, clazzUidFilter);
    _argIndex = 4;
    _statement.bindLong(_argIndex, minorPersonUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ParentEnrolmentRequired>>() {
      @Override
      public List<ParentEnrolmentRequired> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Builds one ParentEnrolmentRequired per result row. Nothing removes duplicates, so two
          // join rows naming the same parent for the minor produce each pair twice.
          final List<ParentEnrolmentRequired> _result = new ArrayList<ParentEnrolmentRequired>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ParentEnrolmentRequired _item;
            final long _tmpParentPersonUid;
            // Columns are read by position, 0 for parentPersonUid and 1 for clazzUid, following
            // the SELECT list instead of looking names up. Swapping the two selected expressions
            // would swap the fields without any error.
            _tmpParentPersonUid = _cursor.getLong(0);
            final long _tmpClazzUid;
            _tmpClazzUid = _cursor.getLong(1);
            _item = new ParentEnrolmentRequired(_tmpParentPersonUid,_tmpClazzUid);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object isParentOf(long userPersonUid, long minorPersonUid,
      Continuation<? super Boolean> $completion) {
    // Answers true when the minor has at least one join row to the given parent with ppjInactive
    // equal to 0. Inactive links do not count, so a parent whose only link has been deactivated
    // gets false.
    final String _sql = "\n"
            + "        SELECT EXISTS(\n"
            + "               SELECT ppjUid\n"
            + "                 FROM PersonParentJoin\n"
            + "                WHERE ppjMinorPersonUid = ?\n"
            + "                      AND ppjParentPersonUid = ?\n"
            + "                      AND CAST(ppjInactive AS INTEGER) = 0)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The placeholders appear minor first and parent second, the reverse of the method's parameter
    // order, so minorPersonUid binds to 1 and userPersonUid to 2. Swapping them would instead ask
    // whether the minor is the parent of the user.
    _statement.bindLong(_argIndex, minorPersonUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userPersonUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // SELECT EXISTS returns one row holding 0 or 1, which becomes the Boolean. The false
          // branch handles a cursor with no rows.
          if(_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp != 0;
          } else {
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object isMinorApproved(long minorPersonUid, Continuation<? super Boolean> $completion) {
    // Answers true when any active join row for the minor, with any parent, has ppjStatus equal to
    // 1. Other status values, or matching rows that are all inactive, give false. For a minor with
    // one active row of status 0 and one inactive row of status 1, the answer is false.
    final String _sql = "\n"
            + "        SELECT EXISTS(\n"
            + "               SELECT ppjUid\n"
            + "                 FROM PersonParentJoin\n"
            + "                WHERE ppjMinorPersonUid = ?\n"
            + "                  AND CAST(ppjInactive AS INTEGER) = 0\n"
            + "                  AND ppjStatus = 1)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minorPersonUid);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          // Maps the EXISTS row the same way as isParentOf: 1 becomes true, 0 becomes false, and
          // an empty cursor becomes false.
          if(_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp != 0;
          } else {
            _result = false;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The list is empty because every column here is bound and read directly as a long, an int, a
  // boolean stored as an integer, or a String, so no type converter is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
