/*
 * Implements MessageDao over a Room database: it stores Message rows and offers two paged reads,
 * one for the messages exchanged between two people and one listing every person the account has a
 * conversation with, alongside that conversation's latest message and an optional picture. Each
 * paged read binds its arguments into a RoomSQLiteQuery and hands it to a LimitOffsetPagingSource
 * that watches the named tables, and convertRows turns each page's cursor rows into entity
 * objects. The insert runs inside a transaction through CoroutinesRoom.execute and suspends the
 * caller. All members share the one RoomDatabase and the insertion adapter built in the
 * constructor.
 */
package com.mineza.core.db.dao;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mineza.lib.db.composites.MessageAndOtherPerson;
import com.mineza.lib.db.entities.Message;
import com.mineza.lib.db.entities.Person;
import com.mineza.lib.db.entities.PersonPicture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Concrete MessageDao whose only state is the database handle and the insert adapter, both fixed
 * at construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl extends MessageDao {
  // Shared by every method: it runs the insert transaction, executes the paged queries and
  // supplies the table invalidation that makes the paging sources reload.
  private final RoomDatabase __db;

  // Built once and reused for every insert, so the INSERT statement and its binding order live in
  // one place.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is tied to this database, so its statements run against the same connection pool
    // that the insert transaction opens.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `Message` (`messageUid`,`messageSenderPersonUid`,`messageToPersonUid`,`messageText`,`messageTimestamp`,`messageLct`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Message value) {
        // Parameter positions 1 to 6 must follow the column order in the INSERT above; reordering
        // either side stores values in the wrong columns.
        stmt.bindLong(1, value.getMessageUid());
        stmt.bindLong(2, value.getMessageSenderPersonUid());
        stmt.bindLong(3, value.getMessageToPersonUid());
        // messageText is the only nullable field written, so a missing text is bound as SQL NULL
        // instead of passing null to bindString.
        if (value.getMessageText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageText());
        }
        // Timestamp and last-change values are written as plain longs, with no conversion.
        stmt.bindLong(5, value.getMessageTimestamp());
        stmt.bindLong(6, value.getMessageLct());
      }
    };
  }

  // Returns Object because the call is in continuation-passing form: the result is either Unit or
  // the coroutine suspension marker. Passing true asks Room to run the callable on its transaction
  // executor, and any exception from the insert reaches the caller's coroutine.
  @Override
  public Object insert(final Message message, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // beginTransaction and the endTransaction in finally must stay paired.
        // setTransactionSuccessful is reached only when the insert does not throw, so
        // endTransaction commits on success and rolls back otherwise.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessage.insert(message);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Pages through the whole conversation between the account and one other person, with messages
  // sent in both directions mixed together.
  @Override
  public PagingSource<Integer, Message> messagesFromOtherUserAsPagingSource(long accountPersonUid,
      long otherPersonUid) {
    // The two OR branches match both directions: with account 5 and other person 9, rows 5→9 and
    // 9→5 match, while 5→7 does not. Results are newest first, and messages with equal timestamps
    // come back in no defined order.
    final String _sql = "\n"
            + "        SELECT Message.*\n"
            + "          FROM Message\n"
            + "         WHERE (Message.messageSenderPersonUid = ?\n"
            + "                AND Message.messageToPersonUid = ?)\n"
            + "            OR (Message.messageSenderPersonUid = ?\n"
            + "                AND Message.messageToPersonUid = ?) \n"
            + "      ORDER BY Message.messageTimestamp DESC          \n"
            + "    ";
    // The argument count of 4 must match the four placeholders; after the return the statement
    // belongs to the paging source.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Bind order is account, other, other, account, matching the sender/recipient pairs of the
    // first and then the second OR branch; swapping 3 and 4 would match a person's messages to
    // themselves.
    _statement.bindLong(_argIndex, accountPersonUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, otherPersonUid);
    _argIndex = 3;
    _statement.bindLong(_argIndex, otherPersonUid);
    _argIndex = 4;
    _statement.bindLong(_argIndex, accountPersonUid);
    // For each load the paging source wraps the query in LIMIT and OFFSET, keyed by integer
    // position, and invalidates itself when the Message table changes, so new messages cause a
    // reload.
    return new LimitOffsetPagingSource<Message>(_statement, __db, "Message") {
        @Override
        protected List<Message> convertRows(Cursor cursor) {
          // Column indexes are looked up by name once per page and throw if a column is missing;
          // the query selects Message.* only, so each name is unambiguous.
          final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(cursor, "messageUid");
          final int _cursorIndexOfMessageSenderPersonUid = CursorUtil.getColumnIndexOrThrow(cursor, "messageSenderPersonUid");
          final int _cursorIndexOfMessageToPersonUid = CursorUtil.getColumnIndexOrThrow(cursor, "messageToPersonUid");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(cursor, "messageText");
          final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "messageTimestamp");
          final int _cursorIndexOfMessageLct = CursorUtil.getColumnIndexOrThrow(cursor, "messageLct");
          // Presized to the row count of the page cursor, which already holds only this page's
          // rows.
          final List<Message> _result = new ArrayList<Message>(cursor.getCount());
          while(cursor.moveToNext()) {
            final Message _item;
            final long _tmpMessageUid;
            _tmpMessageUid = cursor.getLong(_cursorIndexOfMessageUid);
            final long _tmpMessageSenderPersonUid;
            _tmpMessageSenderPersonUid = cursor.getLong(_cursorIndexOfMessageSenderPersonUid);
            final long _tmpMessageToPersonUid;
            _tmpMessageToPersonUid = cursor.getLong(_cursorIndexOfMessageToPersonUid);
            final String _tmpMessageText;
            // Only the text column is null-checked; the numeric columns are read straight into
            // primitives.
            if (cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpMessageText = null;
            } else {
              _tmpMessageText = cursor.getString(_cursorIndexOfMessageText);
            }
            final long _tmpMessageTimestamp;
            _tmpMessageTimestamp = cursor.getLong(_cursorIndexOfMessageTimestamp);
            final long _tmpMessageLct;
            _tmpMessageLct = cursor.getLong(_cursorIndexOfMessageLct);
            // Argument order must match the Message constructor: uid, sender, recipient, text,
            // timestamp, last change.
            _item = new Message(_tmpMessageUid,_tmpMessageSenderPersonUid,_tmpMessageToPersonUid,_tmpMessageText,_tmpMessageTimestamp,_tmpMessageLct);
            _result.add(_item);
          }
          return _result;
        }
      };
  }

  // Lists one row per person the account has exchanged messages with, filtered by a name search
  // and ordered by the most recent message.
  @Override
  public PagingSource<Integer, MessageAndOtherPerson> conversationsForUserAsPagingSource(
      String searchQuery, long accountPersonUid) {
    // For each Person, the correlated subquery picks the uid of the newest message between that
    // person and the account. With account 5, person 9 having messages at t=100 (5→9) and t=200
    // (9→5) gets the t=200 message, and a person with no messages yields NULL, so the inner JOIN
    // drops them. The LEFT JOIN keeps people without a picture row. The WHERE lets every row
    // through when the search is exactly '%'; otherwise it LIKE-matches "firstNames lastName", so
    // callers supply wildcards such as "%ann%", and a NULL name part makes the row fail the match.
    final String _sql = "\n"
            + "        SELECT Person.*, LatestMessage.*, PersonPicture.*\n"
            + "          FROM Person\n"
            + "               JOIN Message LatestMessage\n"
            + "                    ON LatestMessage.messageUid = \n"
            + "                       (SELECT Message.messageUid\n"
            + "                          FROM Message\n"
            + "                         WHERE (Message.messageSenderPersonUid = ?\n"
            + "                                AND Message.messageToPersonUid = Person.personUid)\n"
            + "                            OR (Message.messageSenderPersonUid = Person.personUid\n"
            + "                                AND Message.messageToPersonUid = ?)\n"
            + "                       ORDER BY Message.messageTimestamp DESC\n"
            + "                          LIMIT 1)\n"
            + "                          \n"
            + "                LEFT JOIN PersonPicture\n"
            + "                          ON PersonPicture.personPictureUid = Person.personUid\n"
            + "         WHERE ? = '%' \n"
            + "               OR (Person.firstNames || ' ' || Person.lastName) LIKE ?\n"
            + "      ORDER BY LatestMessage.messageTimestamp DESC\n"
            + "    ";
    // Four placeholders: two in the correlated subquery and two in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Positions 1 and 2 are the account uid, used for the outgoing and incoming branches of the
    // subquery; positions 3 and 4 both carry the same search text.
    _statement.bindLong(_argIndex, accountPersonUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountPersonUid);
    _argIndex = 3;
    _statement.bindString(_argIndex, searchQuery);
    _argIndex = 4;
    _statement.bindString(_argIndex, searchQuery);
    // Watching all three tables means a new message, a person edit or a picture change each
    // invalidate the source and reload the list.
    return new LimitOffsetPagingSource<MessageAndOtherPerson>(_statement, __db, "Person", "Message", "PersonPicture") {
        @Override
        protected List<MessageAndOtherPerson> convertRows(Cursor cursor) {
          // SELECT Person.*, LatestMessage.*, PersonPicture.* returns columns from three tables,
          // and lookup by bare name relies on those tables not sharing any column name.
          final int _cursorIndexOfPersonUid = CursorUtil.getColumnIndexOrThrow(cursor, "personUid");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(cursor, "username");
          final int _cursorIndexOfFirstNames = CursorUtil.getColumnIndexOrThrow(cursor, "firstNames");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
          final int _cursorIndexOfEmailAddr = CursorUtil.getColumnIndexOrThrow(cursor, "emailAddr");
          final int _cursorIndexOfPhoneNum = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNum");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(cursor, "gender");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(cursor, "active");
          final int _cursorIndexOfIsPersonalAccount = CursorUtil.getColumnIndexOrThrow(cursor, "isPersonalAccount");
          final int _cursorIndexOfDateOfBirth = CursorUtil.getColumnIndexOrThrow(cursor, "dateOfBirth");
          final int _cursorIndexOfPersonAddress = CursorUtil.getColumnIndexOrThrow(cursor, "personAddress");
          final int _cursorIndexOfPersonOrgId = CursorUtil.getColumnIndexOrThrow(cursor, "personOrgId");
          final int _cursorIndexOfPersonGroupUid = CursorUtil.getColumnIndexOrThrow(cursor, "personGroupUid");
          final int _cursorIndexOfPersonLct = CursorUtil.getColumnIndexOrThrow(cursor, "personLct");
          final int _cursorIndexOfPersonCountry = CursorUtil.getColumnIndexOrThrow(cursor, "personCountry");
          final int _cursorIndexOfPersonType = CursorUtil.getColumnIndexOrThrow(cursor, "personType");
          final int _cursorIndexOfPersonMasterChangeSeqNum = CursorUtil.getColumnIndexOrThrow(cursor, "personMasterChangeSeqNum");
          final int _cursorIndexOfPersonLocalChangeSeqNum = CursorUtil.getColumnIndexOrThrow(cursor, "personLocalChangeSeqNum");
          final int _cursorIndexOfPersonLastChangedBy = CursorUtil.getColumnIndexOrThrow(cursor, "personLastChangedBy");
          final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(cursor, "admin");
          final int _cursorIndexOfPersonNotes = CursorUtil.getColumnIndexOrThrow(cursor, "personNotes");
          final int _cursorIndexOfFatherName = CursorUtil.getColumnIndexOrThrow(cursor, "fatherName");
          final int _cursorIndexOfFatherNumber = CursorUtil.getColumnIndexOrThrow(cursor, "fatherNumber");
          final int _cursorIndexOfMotherName = CursorUtil.getColumnIndexOrThrow(cursor, "motherName");
          final int _cursorIndexOfMotherNum = CursorUtil.getColumnIndexOrThrow(cursor, "motherNum");
          final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(cursor, "messageUid");
          final int _cursorIndexOfMessageSenderPersonUid = CursorUtil.getColumnIndexOrThrow(cursor, "messageSenderPersonUid");
          final int _cursorIndexOfMessageToPersonUid = CursorUtil.getColumnIndexOrThrow(cursor, "messageToPersonUid");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(cursor, "messageText");
          final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "messageTimestamp");
          final int _cursorIndexOfMessageLct = CursorUtil.getColumnIndexOrThrow(cursor, "messageLct");
          final int _cursorIndexOfPersonPictureUid = CursorUtil.getColumnIndexOrThrow(cursor, "personPictureUid");
          final int _cursorIndexOfPersonPictureLct = CursorUtil.getColumnIndexOrThrow(cursor, "personPictureLct");
          final int _cursorIndexOfPersonPictureUri = CursorUtil.getColumnIndexOrThrow(cursor, "personPictureUri");
          final int _cursorIndexOfPersonPictureThumbnailUri = CursorUtil.getColumnIndexOrThrow(cursor, "personPictureThumbnailUri");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "fileSize");
          final int _cursorIndexOfPersonPictureActive = CursorUtil.getColumnIndexOrThrow(cursor, "personPictureActive");
          // One result item per joined row, so each person appears at most once, because the
          // subquery yields a single message.
          final List<MessageAndOtherPerson> _result = new ArrayList<MessageAndOtherPerson>(cursor.getCount());
          while(cursor.moveToNext()) {
            final MessageAndOtherPerson _item;
            final Person _tmpOtherPerson;
            // A Person is built unless every one of its 25 columns is NULL, in which case the item
            // gets a null person.
            if (! (cursor.isNull(_cursorIndexOfPersonUid) && cursor.isNull(_cursorIndexOfUsername) && cursor.isNull(_cursorIndexOfFirstNames) && cursor.isNull(_cursorIndexOfLastName) && cursor.isNull(_cursorIndexOfEmailAddr) && cursor.isNull(_cursorIndexOfPhoneNum) && cursor.isNull(_cursorIndexOfGender) && cursor.isNull(_cursorIndexOfActive) && cursor.isNull(_cursorIndexOfIsPersonalAccount) && cursor.isNull(_cursorIndexOfDateOfBirth) && cursor.isNull(_cursorIndexOfPersonAddress) && cursor.isNull(_cursorIndexOfPersonOrgId) && cursor.isNull(_cursorIndexOfPersonGroupUid) && cursor.isNull(_cursorIndexOfPersonLct) && cursor.isNull(_cursorIndexOfPersonCountry) && cursor.isNull(_cursorIndexOfPersonType) && cursor.isNull(_cursorIndexOfPersonMasterChangeSeqNum) && cursor.isNull(_cursorIndexOfPersonLocalChangeSeqNum) && cursor.isNull(_cursorIndexOfPersonLastChangedBy) && cursor.isNull(_cursorIndexOfAdmin) && cursor.isNull(_cursorIndexOfPersonNotes) && cursor.isNull(_cursorIndexOfFatherName) && cursor.isNull(_cursorIndexOfFatherNumber) && cursor.isNull(_cursorIndexOfMotherName) && cursor.isNull(_cursorIndexOfMotherNum))) {
              final long _tmpPersonUid;
              _tmpPersonUid = cursor.getLong(_cursorIndexOfPersonUid);
              final String _tmpUsername;
              if (cursor.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = cursor.getString(_cursorIndexOfUsername);
              }
              final String _tmpFirstNames;
              if (cursor.isNull(_cursorIndexOfFirstNames)) {
                _tmpFirstNames = null;
              } else {
                _tmpFirstNames = cursor.getString(_cursorIndexOfFirstNames);
              }
              final String _tmpLastName;
              if (cursor.isNull(_cursorIndexOfLastName)) {
                _tmpLastName = null;
              } else {
                _tmpLastName = cursor.getString(_cursorIndexOfLastName);
              }
              final String _tmpEmailAddr;
              if (cursor.isNull(_cursorIndexOfEmailAddr)) {
                _tmpEmailAddr = null;
              } else {
                _tmpEmailAddr = cursor.getString(_cursorIndexOfEmailAddr);
              }
              final String _tmpPhoneNum;
              if (cursor.isNull(_cursorIndexOfPhoneNum)) {
                _tmpPhoneNum = null;
              } else {
                _tmpPhoneNum = cursor.getString(_cursorIndexOfPhoneNum);
              }
              // Integer columns are read as primitives without null checks.
              final int _tmpGender;
              _tmpGender = cursor.getInt(_cursorIndexOfGender);
              final boolean _tmpActive;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfActive);
              // Booleans are stored as integers, so any nonzero value reads as true: 1 or 2 give
              // true and 0 gives false.
              _tmpActive = _tmp != 0;
              final boolean _tmpIsPersonalAccount;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsPersonalAccount);
              _tmpIsPersonalAccount = _tmp_1 != 0;
              final long _tmpDateOfBirth;
              _tmpDateOfBirth = cursor.getLong(_cursorIndexOfDateOfBirth);
              final String _tmpPersonAddress;
              if (cursor.isNull(_cursorIndexOfPersonAddress)) {
                _tmpPersonAddress = null;
              } else {
                _tmpPersonAddress = cursor.getString(_cursorIndexOfPersonAddress);
              }
              final String _tmpPersonOrgId;
              if (cursor.isNull(_cursorIndexOfPersonOrgId)) {
                _tmpPersonOrgId = null;
              } else {
                _tmpPersonOrgId = cursor.getString(_cursorIndexOfPersonOrgId);
              }
              final long _tmpPersonGroupUid;
              _tmpPersonGroupUid = cursor.getLong(_cursorIndexOfPersonGroupUid);
              final long _tmpPersonLct;
              _tmpPersonLct = cursor.getLong(_cursorIndexOfPersonLct);
              final String _tmpPersonCountry;
              if (cursor.isNull(_cursorIndexOfPersonCountry)) {
                _tmpPersonCountry = null;
              } else {
                _tmpPersonCountry = cursor.getString(_cursorIndexOfPersonCountry);
              }
              final int _tmpPersonType;
              _tmpPersonType = cursor.getInt(_cursorIndexOfPersonType);
              final long _tmpPersonMasterChangeSeqNum;
              _tmpPersonMasterChangeSeqNum = cursor.getLong(_cursorIndexOfPersonMasterChangeSeqNum);
              final long _tmpPersonLocalChangeSeqNum;
              _tmpPersonLocalChangeSeqNum = cursor.getLong(_cursorIndexOfPersonLocalChangeSeqNum);
              final int _tmpPersonLastChangedBy;
              _tmpPersonLastChangedBy = cursor.getInt(_cursorIndexOfPersonLastChangedBy);
              final boolean _tmpAdmin;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfAdmin);
              _tmpAdmin = _tmp_2 != 0;
              final String _tmpPersonNotes;
              if (cursor.isNull(_cursorIndexOfPersonNotes)) {
                _tmpPersonNotes = null;
              } else {
                _tmpPersonNotes = cursor.getString(_cursorIndexOfPersonNotes);
              }
              final String _tmpFatherName;
              if (cursor.isNull(_cursorIndexOfFatherName)) {
                _tmpFatherName = null;
              } else {
                _tmpFatherName = cursor.getString(_cursorIndexOfFatherName);
              }
              final String _tmpFatherNumber;
              if (cursor.isNull(_cursorIndexOfFatherNumber)) {
                _tmpFatherNumber = null;
              } else {
                _tmpFatherNumber = cursor.getString(_cursorIndexOfFatherNumber);
              }
              final String _tmpMotherName;
              if (cursor.isNull(_cursorIndexOfMotherName)) {
                _tmpMotherName = null;
              } else {
                _tmpMotherName = cursor.getString(_cursorIndexOfMotherName);
              }
              final String _tmpMotherNum;
              if (cursor.isNull(_cursorIndexOfMotherNum)) {
                _tmpMotherNum = null;
              } else {
                _tmpMotherNum = cursor.getString(_cursorIndexOfMotherNum);
              }
              // Argument order must match the Person constructor's 25 parameters exactly, because
              // a mismatched order between values of the same type would still compile.
              _tmpOtherPerson = new Person(_tmpPersonUid,_tmpUsername,_tmpFirstNames,_tmpLastName,_tmpEmailAddr,_tmpPhoneNum,_tmpGender,_tmpActive,_tmpIsPersonalAccount,_tmpDateOfBirth,_tmpPersonAddress,_tmpPersonOrgId,_tmpPersonGroupUid,_tmpPersonLct,_tmpPersonCountry,_tmpPersonType,_tmpPersonMasterChangeSeqNum,_tmpPersonLocalChangeSeqNum,_tmpPersonLastChangedBy,_tmpAdmin,_tmpPersonNotes,_tmpFatherName,_tmpFatherNumber,_tmpMotherName,_tmpMotherNum);
            } else  {
              _tmpOtherPerson = null;
            }
            final Message _tmpMessage;
            // The message part becomes null only when all six message columns are NULL; the inner
            // JOIN normally guarantees a message for each row.
            if (! (cursor.isNull(_cursorIndexOfMessageUid) && cursor.isNull(_cursorIndexOfMessageSenderPersonUid) && cursor.isNull(_cursorIndexOfMessageToPersonUid) && cursor.isNull(_cursorIndexOfMessageText) && cursor.isNull(_cursorIndexOfMessageTimestamp) && cursor.isNull(_cursorIndexOfMessageLct))) {
              final long _tmpMessageUid;
              _tmpMessageUid = cursor.getLong(_cursorIndexOfMessageUid);
              final long _tmpMessageSenderPersonUid;
              _tmpMessageSenderPersonUid = cursor.getLong(_cursorIndexOfMessageSenderPersonUid);
              final long _tmpMessageToPersonUid;
              _tmpMessageToPersonUid = cursor.getLong(_cursorIndexOfMessageToPersonUid);
              final String _tmpMessageText;
              if (cursor.isNull(_cursorIndexOfMessageText)) {
                _tmpMessageText = null;
              } else {
                _tmpMessageText = cursor.getString(_cursorIndexOfMessageText);
              }
              final long _tmpMessageTimestamp;
              _tmpMessageTimestamp = cursor.getLong(_cursorIndexOfMessageTimestamp);
              final long _tmpMessageLct;
              _tmpMessageLct = cursor.getLong(_cursorIndexOfMessageLct);
              _tmpMessage = new Message(_tmpMessageUid,_tmpMessageSenderPersonUid,_tmpMessageToPersonUid,_tmpMessageText,_tmpMessageTimestamp,_tmpMessageLct);
            } else  {
              _tmpMessage = null;
            }
            final PersonPicture _tmpPersonPicture;
            // When the LEFT JOIN finds no PersonPicture whose personPictureUid equals the person's
            // uid, all six picture columns are NULL and the picture is left null.
            if (! (cursor.isNull(_cursorIndexOfPersonPictureUid) && cursor.isNull(_cursorIndexOfPersonPictureLct) && cursor.isNull(_cursorIndexOfPersonPictureUri) && cursor.isNull(_cursorIndexOfPersonPictureThumbnailUri) && cursor.isNull(_cursorIndexOfFileSize) && cursor.isNull(_cursorIndexOfPersonPictureActive))) {
              final long _tmpPersonPictureUid;
              _tmpPersonPictureUid = cursor.getLong(_cursorIndexOfPersonPictureUid);
              final long _tmpPersonPictureLct;
              _tmpPersonPictureLct = cursor.getLong(_cursorIndexOfPersonPictureLct);
              final String _tmpPersonPictureUri;
              if (cursor.isNull(_cursorIndexOfPersonPictureUri)) {
                _tmpPersonPictureUri = null;
              } else {
                _tmpPersonPictureUri = cursor.getString(_cursorIndexOfPersonPictureUri);
              }
              final String _tmpPersonPictureThumbnailUri;
              if (cursor.isNull(_cursorIndexOfPersonPictureThumbnailUri)) {
                _tmpPersonPictureThumbnailUri = null;
              } else {
                _tmpPersonPictureThumbnailUri = cursor.getString(_cursorIndexOfPersonPictureThumbnailUri);
              }
              final int _tmpFileSize;
              _tmpFileSize = cursor.getInt(_cursorIndexOfFileSize);
              final boolean _tmpPersonPictureActive;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfPersonPictureActive);
              // Same integer-to-boolean rule as above: nonzero means active.
              _tmpPersonPictureActive = _tmp_3 != 0;
              _tmpPersonPicture = new PersonPicture(_tmpPersonPictureUid,_tmpPersonPictureLct,_tmpPersonPictureUri,_tmpPersonPictureThumbnailUri,_tmpFileSize,_tmpPersonPictureActive);
            } else  {
              _tmpPersonPicture = null;
            }
            // Constructor order is message, person, picture; any of the three can be null under
            // the all-columns-NULL checks above.
            _item = new MessageAndOtherPerson(_tmpMessage,_tmpOtherPerson,_tmpPersonPicture);
            _result.add(_item);
          }
          return _result;
        }
      };
  }

  // Reports that this DAO needs no type converters, since every column maps directly to a
  // primitive or a String; the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
