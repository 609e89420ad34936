/*
 * Implements School_Attendance_Dao on a Room database using one insert adapter and two shared
 * delete statements, all built once in the constructor. Each write runs in its own transaction,
 * which commits only if the statement finishes without throwing. Shared statements go back to
 * their pool in finally blocks so the next caller can reuse them. Reads map every
 * School_Attendance row to a new entity and carry NULL columns over as null.
 */
package talladex.nfc.Dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import talladex.nfc.Entity.School_Attendance_Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class School_Attendance_Dao_Impl implements School_Attendance_Dao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<School_Attendance_Entity> __insertionAdapterOfSchool_Attendance_Entity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFromSchoolAttandance;

  private final SharedSQLiteStatement __preparedStmtOfClearData;

  public School_Attendance_Dao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The id is bound through nullif(?, 0), so an entity with id 0 inserts NULL and SQLite assigns
    // a new row ID, while a nonzero id is kept. With OR IGNORE, a row that breaks a constraint,
    // such as a duplicate id, is skipped without an error.
    this.__insertionAdapterOfSchool_Attendance_Entity = new EntityInsertionAdapter<School_Attendance_Entity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `School_Attendance` (`id`,`ReaderId`,`ReadTime`,`RFIDs`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, School_Attendance_Entity value) {
        // Parameters 1 to 4 follow the column order in createQuery, and null strings are bound as
        // SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getReaderId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getReaderId());
        }
        if (value.getReadTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReadTime());
        }
        if (value.getRFIDs() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRFIDs());
        }
      }
    };
    // SharedSQLiteStatement compiles the query once and hands the same statement to later callers,
    // so every acquire must be matched by a release.
    this.__preparedStmtOfDeleteFromSchoolAttandance = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from School_Attendance where ReadTime=? and RFIDs=?";
        return _query;
      }
    };
    this.__preparedStmtOfClearData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from School_Attendance";
        return _query;
      }
    };
  }

  @Override
  public void saveAttendance(final School_Attendance_Entity school_attendance_entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchool_Attendance_Entity.insert(school_attendance_entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteFromSchoolAttandance(final String ReadTime, final String RFIDs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFromSchoolAttandance.acquire();
    int _argIndex = 1;
    // A null argument binds NULL, and because ReadTime=NULL is never true in SQL, such a call
    // deletes nothing and returns 0.
    if (ReadTime == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ReadTime);
    }
    _argIndex = 2;
    if (RFIDs == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, RFIDs);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed. For example, two rows with the same read time and card
      // IDs are both deleted, giving 2.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends so it is free for the next delete.
      __preparedStmtOfDeleteFromSchoolAttandance.release(_stmt);
    }
  }

  @Override
  public int clearData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearData.acquire();
    __db.beginTransaction();
    try {
      // Empties the table in one statement and reports how many rows were removed, which is 0 when
      // the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearData.release(_stmt);
    }
  }

  @Override
  public List<School_Attendance_Entity> getSchoolAttandane() {
    final String _sql = "select * from School_Attendance";
    // The select takes no parameters, so the query is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up once by name, and a missing column throws instead of reading
      // the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReaderId = CursorUtil.getColumnIndexOrThrow(_cursor, "ReaderId");
      final int _cursorIndexOfReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ReadTime");
      final int _cursorIndexOfRFIDs = CursorUtil.getColumnIndexOrThrow(_cursor, "RFIDs");
      // The list is presized to the row count, so an empty table yields an empty list, never null.
      final List<School_Attendance_Entity> _result = new ArrayList<School_Attendance_Entity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final School_Attendance_Entity _item;
        _item = new School_Attendance_Entity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpReaderId;
        if (_cursor.isNull(_cursorIndexOfReaderId)) {
          _tmpReaderId = null;
        } else {
          _tmpReaderId = _cursor.getString(_cursorIndexOfReaderId);
        }
        _item.setReaderId(_tmpReaderId);
        final String _tmpReadTime;
        if (_cursor.isNull(_cursorIndexOfReadTime)) {
          _tmpReadTime = null;
        } else {
          _tmpReadTime = _cursor.getString(_cursorIndexOfReadTime);
        }
        _item.setReadTime(_tmpReadTime);
        final String _tmpRFIDs;
        if (_cursor.isNull(_cursorIndexOfRFIDs)) {
          _tmpRFIDs = null;
        } else {
          _tmpRFIDs = _cursor.getString(_cursorIndexOfRFIDs);
        }
        _item.setRFIDs(_tmpRFIDs);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
