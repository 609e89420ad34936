/*
 * One shared object for saving, reading and deleting attendance and scanner-operation rows in the
 * Room database. Every method fetches the database through the application context and hands off
 * to the matching DAO call, so the manager keeps no rows itself. Saves check required fields
 * first, and deletes report success from a row count.
 */
package talladex.nfc.Manager;

import android.content.ContentValues;

import talladex.nfc.App.AppController;
import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Entity.School_Operation_Entity;
import talladex.nfc.RoomDataBase.RDatabase;

import java.util.List;

public class ReadNFCManager {

    public ContentValues contentValues;
    public boolean isTesting;
    private static ReadNFCManager readNFCManager;

    /**
     * The first call creates the instance lazily, and later calls return that same object.
     */
    public static ReadNFCManager getReadNFCManager() {
        if (readNFCManager == null) {
            readNFCManager = new ReadNFCManager();
        }
        return readNFCManager;
    }

    public boolean saveSchoolAttandanceData(School_Attendance_Entity school_attendance_entity) {

        // If the entity, its RFIDs, its reader id or its read time is null, the save is rejected
        // with false and nothing is written. Otherwise true is returned without looking at what
        // the DAO did.
        if (school_attendance_entity == null || school_attendance_entity.getRFIDs() == null || school_attendance_entity.getReaderId() == null || school_attendance_entity.getReadTime() == null) {
            return false;
        } else {
            RDatabase.getDatabase(AppController.getContextInstance()).school_attendance_dao().saveAttendance(school_attendance_entity);
            return true;
        }
    }

    public List<School_Attendance_Entity> getSchoolAttandance() {
        return RDatabase.getDatabase(AppController.getContextInstance()).school_attendance_dao().getSchoolAttandane();
    }

    public boolean deleteSchoolAttandance(String ReadTime, String RFID) {
        // True only when the DAO returns a positive count for that read time and RFID; no matching
        // rows gives false.
        return RDatabase.getDatabase(AppController.getContextInstance()).school_attendance_dao().deleteFromSchoolAttandance(ReadTime, RFID) > 0;
    }

    public boolean clearData() {
        return RDatabase.getDatabase(AppController.getContextInstance()).school_attendance_dao().clearData() > 0;
    }

    public boolean saveSchoolOperationData(School_Operation_Entity school_operation_entity) {
        // Only the scanner id is checked. The entity itself must be non-null, because a null one
        // throws here.
        if (school_operation_entity.getScannerId() == null) {
            return false;
        } else {
            RDatabase.getDatabase(AppController.getContextInstance()).school_operation_dao().saveOperation(school_operation_entity);
            return true;
        }
    }

    public List<School_Operation_Entity> getSchoolOperation() {
        return RDatabase.getDatabase(AppController.getContextInstance()).school_operation_dao().getSchoolOperation();
    }

    public void deleteOperations() {
        RDatabase.getDatabase(AppController.getContextInstance()).school_operation_dao().deleteSchoolOperation();
    }
}
