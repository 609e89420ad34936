/*
 * Implements School_Operation_Dao against Room with one insert adapter and one shared delete
 * statement, both prepared in the constructor. Saves and deletes each run in their own
 * transaction, which commits only when the statement completes; if an error is thrown,
 * endTransaction rolls it back. getSchoolOperation reads the whole table into new entities and
 * carries NULL columns over as null.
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

import talladex.nfc.Entity.School_Operation_Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class School_Operation_Dao_Impl implements School_Operation_Dao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<School_Operation_Entity> __insertionAdapterOfSchool_Operation_Entity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSchoolOperation;

  public School_Operation_Dao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the next row ID. With OR IGNORE,
    // inserting an existing nonzero id leaves the stored row unchanged and reports no error.
    this.__insertionAdapterOfSchool_Operation_Entity = new EntityInsertionAdapter<School_Operation_Entity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `School_Operation` (`id`,`ScannerId`,`SacnnerTypeId`,`ScannerName`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, School_Operation_Entity value) {
        // Binds id, ScannerId, SacnnerTypeId and ScannerName to slots 1 to 4 in that order,
        // matching the column list in createQuery.
        stmt.bindLong(1, value.getId());
        if (value.getScannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getScannerId());
        }
        if (value.getSacnnerTypeId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSacnnerTypeId());
        }
        if (value.getScannerName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getScannerName());
        }
      }
    };
    // Reusable statement with no parameters that removes every row.
    this.__preparedStmtOfDeleteSchoolOperation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete  from School_Operation";
        return _query;
      }
    };
  }

  @Override
  public void saveOperation(final School_Operation_Entity schoolOperationEntity) {
    // Fails at once when called inside a suspending transaction, before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchool_Operation_Entity.insert(schoolOperationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Clears the table. Unlike clearData in the attendance DAO, this method discards the count of
  // removed rows.
  @Override
  public void deleteSchoolOperation() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSchoolOperation.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement returns to the shared pool after endTransaction, whether or not the delete
      // succeeded.
      __preparedStmtOfDeleteSchoolOperation.release(_stmt);
    }
  }

  @Override
  public List<School_Operation_Entity> getSchoolOperation() {
    final String _sql = "select * from School_Operation";
    // Acquired with 0 arguments because the select takes none, and released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfScannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ScannerId");
      final int _cursorIndexOfSacnnerTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "SacnnerTypeId");
      final int _cursorIndexOfScannerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ScannerName");
      // Capacity comes from getCount, so the list does not grow during mapping, and a table with
      // no rows gives an empty list.
      final List<School_Operation_Entity> _result = new ArrayList<School_Operation_Entity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final School_Operation_Entity _item;
        _item = new School_Operation_Entity();
        final int _tmpId;
        // id is read with getInt. A row inserted with id 0 holds the row ID SQLite assigned, not
        // 0.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpScannerId;
        if (_cursor.isNull(_cursorIndexOfScannerId)) {
          _tmpScannerId = null;
        } else {
          _tmpScannerId = _cursor.getString(_cursorIndexOfScannerId);
        }
        _item.setScannerId(_tmpScannerId);
        final String _tmpSacnnerTypeId;
        if (_cursor.isNull(_cursorIndexOfSacnnerTypeId)) {
          _tmpSacnnerTypeId = null;
        } else {
          _tmpSacnnerTypeId = _cursor.getString(_cursorIndexOfSacnnerTypeId);
        }
        _item.setSacnnerTypeId(_tmpSacnnerTypeId);
        final String _tmpScannerName;
        if (_cursor.isNull(_cursorIndexOfScannerName)) {
          _tmpScannerName = null;
        } else {
          _tmpScannerName = _cursor.getString(_cursorIndexOfScannerName);
        }
        _item.setScannerName(_tmpScannerName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
