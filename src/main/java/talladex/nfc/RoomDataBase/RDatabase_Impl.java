/*
 * Concrete RDatabase that Room instantiates. It builds the SQLite open helper that creates,
 * validates and opens the two tables, sets up change tracking for them, and lazily creates one DAO
 * of each kind per database instance. On first open it creates the tables and records a schema
 * hash in room_master_table. On later opens RoomOpenHelper runs any registered migrations from
 * older versions, and onValidateSchema then checks that the tables on disk match the entity
 * definitions. clearAllTables empties both tables in one transaction.
 */
package talladex.nfc.RoomDataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import talladex.nfc.Dao.School_Attendance_Dao;
import talladex.nfc.Dao.School_Attendance_Dao_Impl;
import talladex.nfc.Dao.School_Operation_Dao;
import talladex.nfc.Dao.School_Operation_Dao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RDatabase_Impl extends RDatabase {
  // Volatile so that the unsynchronized null check in the getter sees a DAO fully built by another
  // thread.
  private volatile School_Attendance_Dao _schoolAttendanceDao;

  private volatile School_Operation_Dao _schoolOperationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) states the schema version this helper expects. The two strings at the end are
    // the identity hashes that RoomOpenHelper compares with the one stored in room_master_table to
    // tell whether the schema on disk still fits.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a fresh database. Both tables get an auto-increment id primary key next to
        // their text columns, and the identity hash is written under id 42 so later opens can
        // compare it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `School_Attendance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ReaderId` TEXT, `ReadTime` TEXT, `RFIDs` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `School_Operation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ScannerId` TEXT, `SacnnerTypeId` TEXT, `ScannerName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6cb73e4a582929583784bc7eafb4f885')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `School_Attendance`");
        _db.execSQL("DROP TABLE IF EXISTS `School_Operation`");
        // After both tables are dropped, each registered callback is told that a destructive
        // migration happened.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and the invalidation tracker is set up before the callbacks
        // run, so both are ready before any callback sees the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column gives its name, type affinity, whether it is NOT NULL, and its
        // position in the primary key (0 when it is not part of the key). Only id is non-null, at
        // key position 1.
        final HashMap<String, TableInfo.Column> _columnsSchoolAttendance = new HashMap<String, TableInfo.Column>(4);
        _columnsSchoolAttendance.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolAttendance.put("ReaderId", new TableInfo.Column("ReaderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolAttendance.put("ReadTime", new TableInfo.Column("ReadTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolAttendance.put("RFIDs", new TableInfo.Column("RFIDs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchoolAttendance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchoolAttendance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchoolAttendance = new TableInfo("School_Attendance", _columnsSchoolAttendance, _foreignKeysSchoolAttendance, _indicesSchoolAttendance);
        // Reads the table as it exists on disk. A mismatch in any column, foreign key or index
        // fails validation with expected and found descriptions, and School_Operation is checked
        // only after School_Attendance has passed.
        final TableInfo _existingSchoolAttendance = TableInfo.read(_db, "School_Attendance");
        if (! _infoSchoolAttendance.equals(_existingSchoolAttendance)) {
          return new RoomOpenHelper.ValidationResult(false, "School_Attendance(talladex.nfc.Entity.School_Attendance_Entity).\n"
                  + " Expected:\n" + _infoSchoolAttendance + "\n"
                  + " Found:\n" + _existingSchoolAttendance);
        }
        final HashMap<String, TableInfo.Column> _columnsSchoolOperation = new HashMap<String, TableInfo.Column>(4);
        _columnsSchoolOperation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolOperation.put("ScannerId", new TableInfo.Column("ScannerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolOperation.put("SacnnerTypeId", new TableInfo.Column("SacnnerTypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolOperation.put("ScannerName", new TableInfo.Column("ScannerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchoolOperation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchoolOperation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchoolOperation = new TableInfo("School_Operation", _columnsSchoolOperation, _foreignKeysSchoolOperation, _indicesSchoolOperation);
        final TableInfo _existingSchoolOperation = TableInfo.read(_db, "School_Operation");
        if (! _infoSchoolOperation.equals(_existingSchoolOperation)) {
          return new RoomOpenHelper.ValidationResult(false, "School_Operation(talladex.nfc.Entity.School_Operation_Entity).\n"
                  + " Expected:\n" + _infoSchoolOperation + "\n"
                  + " Found:\n" + _existingSchoolOperation);
        }
        // Both tables match, so opening continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6cb73e4a582929583784bc7eafb4f885", "f63f56a4ed6a2cb6dadbe03a022e6994");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so only the two entity tables are watched for
    // changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "School_Attendance","School_Operation");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `School_Attendance`");
      _db.execSQL("DELETE FROM `School_Operation`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes logged pages back to the main
      // file. VACUUM runs only when no outer transaction is still open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so Room can
    // check that they are supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(School_Attendance_Dao.class, School_Attendance_Dao_Impl.getRequiredConverters());
    _typeConvertersMap.put(School_Operation_Dao.class, School_Operation_Dao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto migrations are declared, so this set and the list below are empty. Version changes
    // rely only on the manual migrations registered in RDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public School_Attendance_Dao school_attendance_dao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads from each creating one.
    if (_schoolAttendanceDao != null) {
      return _schoolAttendanceDao;
    } else {
      synchronized(this) {
        if(_schoolAttendanceDao == null) {
          _schoolAttendanceDao = new School_Attendance_Dao_Impl(this);
        }
        return _schoolAttendanceDao;
      }
    }
  }

  @Override
  public School_Operation_Dao school_operation_dao() {
    // Same lazy, locked creation as the attendance DAO, using this database instance as the lock.
    if (_schoolOperationDao != null) {
      return _schoolOperationDao;
    } else {
      synchronized(this) {
        if(_schoolOperationDao == null) {
          _schoolOperationDao = new School_Operation_Dao_Impl(this);
        }
        return _schoolOperationDao;
      }
    }
  }
}
