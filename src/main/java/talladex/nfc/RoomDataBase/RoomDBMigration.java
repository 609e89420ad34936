/*
 * Carries out the SQL steps behind the RDatabase migrations to version 3, using queries from
 * DBConst. It creates the attendance table when missing and rebuilds the operation and attendance
 * tables by copying their rows through a backup table.
 */
package talladex.nfc.RoomDataBase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class RoomDBMigration {
    /**
     * Created on the first getRoomDBMigration call and reused afterwards.
     */
    static RoomDBMigration roomDBMigration;

    public static RoomDBMigration getRoomDBMigration() {
        if (roomDBMigration == null)
            roomDBMigration = new RoomDBMigration();
        return roomDBMigration;
    }


    public void addTablesTillV3(int oldVersion, SupportSQLiteDatabase database) {
        // The migrations pass 1 or 2, so the create always runs for them; it changes nothing when
        // the table already exists.
        if (oldVersion < 3) {

            database.execSQL(DBConst.CREATE_TABLE_QUERIES.CREATE_TABLE_ATTENDANCE);

        }
    }


    public void addPrimaryKeys(SupportSQLiteDatabase database) {
        updateSchoolOperation(database);
        updateSchoolAttendance(database);


    }

    /**
     * The rename comes first so the new table can take the freed name, and the copy must finish
     * before the backup is dropped, or the rows would be lost.
     */
    void updateSchoolOperation(SupportSQLiteDatabase database) {
        database.execSQL(DBConst.RENAME_TABLE_QUERIES.RENAME_TABLE_OPERATION);
        database.execSQL(DBConst.CREATE_TABLE_QUERIES.CREATE_TABLE_OPERATION);
        database.execSQL(DBConst.MOVE_DATA_QUERIES.MOVE_TABLE_OPERATION);
        database.execSQL(DBConst.DROP_TABLE_QUERIES.DROP_TABLE_OPERATION);

    }

    void updateSchoolAttendance(SupportSQLiteDatabase database) {
        database.execSQL(DBConst.RENAME_TABLE_QUERIES.RENAME_TABLE_ATTENDANCE);
        database.execSQL(DBConst.CREATE_TABLE_QUERIES.CREATE_TABLE_ATTENDANCE);
        database.execSQL(DBConst.MOVE_DATA_QUERIES.MOVE_TABLE_ATTENDANCE);
        database.execSQL(DBConst.DROP_TABLE_QUERIES.DROP_TABLE_ATTENDANCE);

    }


}
