/*
 * Declares the Room database for the attendance and operation entities at schema version 3,
 * exposes their DAOs, and hands out one shared instance. Databases at version 1 or 2 are brought
 * to version 3 by migrations that first create the attendance table and then rebuild both tables
 * through RoomDBMigration.
 */
package talladex.nfc.RoomDataBase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import talladex.nfc.Dao.School_Attendance_Dao;
import talladex.nfc.Dao.School_Operation_Dao;
import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Entity.School_Operation_Entity;

/**
 * Room needs a registered migration path from any older installed version up to this version
 * before it will open the file.
 */
@Database(entities = {
        School_Attendance_Entity.class,
        School_Operation_Entity.class},
        version = 3, exportSchema = false)

public abstract class RDatabase extends RoomDatabase {

    // Shared by getDatabase and destroyInstance; it is null until first use and again after
    // destroyInstance.
    private static RDatabase instance;

    public abstract School_Attendance_Dao school_attendance_dao();

    public abstract School_Operation_Dao school_operation_dao();

    // The two migrations differ only in the old version they pass along. Both end by rebuilding
    // both tables, so versions 1 and 2 go through the same steps.
    static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addTablesTillVersion3(1, database);
            addPrimaryKeys(database);
        }
    };


    private static void addPrimaryKeys(SupportSQLiteDatabase database) {
        RoomDBMigration.getRoomDBMigration().addPrimaryKeys(database);
    }

    private static void addTablesTillVersion3(int oldVersion,
                                              SupportSQLiteDatabase database) {
        RoomDBMigration.getRoomDBMigration().addTablesTillV3(oldVersion, database);
    }


    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            addTablesTillVersion3(2, database);
            addPrimaryKeys(database);

        }
    };

    // Synchronized so that concurrent first calls build only one instance. The application context
    // keeps the database from holding on to the caller's activity. allowMainThreadQueries lets DAO
    // calls run on the UI thread, and the database file is named "NFC".
    public static synchronized RDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    RDatabase.class, "NFC")
                    .addMigrations(MIGRATION_1_3, MIGRATION_2_3)
                    .allowMainThreadQueries()
                    .addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            super.onCreate(db);

                        }
                    }).build();
        }
        return instance;
    }

    // The cached instance is closed and cleared. The next getDatabase call builds a new instance.
    public static void destroyInstance() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }


}
