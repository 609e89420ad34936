/*
 * Holds the SQL text that RoomDBMigration runs, grouped by step: create a table, rename it to a
 * backup name, copy rows back, and drop the backup.
 */
package talladex.nfc.RoomDataBase;

public class DBConst {
    public static final String DBID = " id INTEGER PRIMARY KEY AUTOINCREMENT not null,";
    public static final String ATTENDANCE_BACKUP = "School_Attendance_backup";
    /**
     * The rename queries reuse these backup names, but the copy and drop queries spell the same
     * names out literally, so a change here must be matched there.
     */
    public static final String OPERATION_BACKUP = "School_Operation_backup";


    public static class CREATE_TABLE_QUERIES {
        public static final String DBID = " id INTEGER PRIMARY KEY AUTOINCREMENT not null,";
        /**
         * "if not exists" lets a create run against a database that already has the table without
         * failing.
         */
        public static final String CREATE_TABLE_ATTENDANCE = "CREATE TABLE if not exists School_Attendance(ReaderId VARCHAR,ReadTime VARCHAR,RFIDs VARCHAR)";
        public static final String CREATE_TABLE_OPERATION = "CREATE TABLE if not exists School_Operation(ScannerId VARCHAR,ScannerTypeId VARCHAR,ScannerName VARCHAR)";

    }

    public static class DROP_TABLE_QUERIES {
        public static final String DROP_TABLE_ATTENDANCE = "DROP TABLE School_Attendance_backup";
        public static final String DROP_TABLE_OPERATION = "DROP TABLE School_Operation_backup";


    }

    public static class MOVE_DATA_QUERIES {
        /**
         * SELECT * moves rows by column position, so the backup table must have the same number of
         * columns, in the same order, as the newly created table.
         */
        public static final String MOVE_TABLE_ATTENDANCE = "Insert into School_Attendance  SELECT * from School_Attendance_backup";
        public static final String MOVE_TABLE_OPERATION = "Insert into School_Operation  SELECT * from School_Operation_backup";


    }

    public static class RENAME_TABLE_QUERIES {
        public static final String RENAME_TABLE_ATTENDANCE = "ALTER TABLE School_Attendance RENAME TO " + ATTENDANCE_BACKUP;
        public static final String RENAME_TABLE_OPERATION = "ALTER TABLE School_Operation RENAME TO " + OPERATION_BACKUP;

    }
}
