/*
 * Manages a plain SQLiteOpenHelper database named NFC at version 3 that holds the
 * School_Attendance and School_Operation tables. onCreate builds both tables, and onUpgrade adds a
 * missing ReadTime column and creates the operation table if it is absent. Each insert, read and
 * delete helper opens the database, runs one statement and closes it again.
 */
package talladex.nfc.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import talladex.nfc.Model.ScannerData;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Both tables hold only text columns and declare no key column, so rows are addressed by
     * SQLite's implicit rowid.
     */
    public static final String CREATE_TABLE_ATTENDANCE = "CREATE TABLE if not exists School_Attendance(ReaderId VARCHAR,ReadTime VARCHAR,RFIDs VARCHAR)";
    public static final String CREATE_TABLE_OPERATION = "CREATE TABLE if not exists School_Operation(ScannerId VARCHAR,ScannerTypeId VARCHAR,ScannerName VARCHAR)";

    public DatabaseHelper(Context context) {

        super(context, "NFC", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        sqLiteDatabase.execSQL(CREATE_TABLE_ATTENDANCE);
        sqLiteDatabase.execSQL(CREATE_TABLE_OPERATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Older databases may lack the ReadTime column and the operation table
        if (!isColumnExists("School_Attendance", "ReadTime", sqLiteDatabase)) {
            sqLiteDatabase.execSQL("ALTER TABLE School_Attendance ADD COLUMN ReadTime VARCHAR");
        }

        // The create statement uses if not exists, so it has no effect on a database that already
        // has the table, whatever oldVersion is.
        sqLiteDatabase.execSQL(CREATE_TABLE_OPERATION);

    }

    public void deleteRow(String rowId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // rowId is matched against SQLite's rowid, and an ID with no matching row deletes nothing.
        sqLiteDatabase.execSQL("delete from School_Attendance where rowid=?", new String[]{rowId});
        sqLiteDatabase.close();
    }

    public ArrayList<ScannerData> getAllScannerData() {
        ArrayList<ScannerData> arrayList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("select * from School_Operation", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ScannerData scannerData = new ScannerData();
                // Columns are read by name, and a NULL field comes back as null from getString.
                scannerData.setScannerId(cursor.getString(cursor.getColumnIndexOrThrow("ScannerId")));
                scannerData.setScannerName(cursor.getString(cursor.getColumnIndexOrThrow("ScannerName")));
                scannerData.setScannerTypeId(cursor.getString(cursor.getColumnIndexOrThrow("ScannerTypeId")));
                arrayList.add(scannerData);
            }
            cursor.close();
        }
        readableDatabase.close();
        return arrayList;
    }

    public void insertScannerData(ContentValues contentValues) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.insert("School_Operation", null, contentValues);
        writableDatabase.close();
    }

    public boolean isColumnExists(String tableName, String columnName, SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (columnName.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        }
        return false;
    }

    public boolean saveCardValues(ContentValues contentValues) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // insert returns the new rowid, or -1 on failure, so true means a row was written.
        boolean saved = writableDatabase.insert("School_Attendance", null, contentValues) > 0;
        writableDatabase.close();
        return saved;
    }
}
