/*
 * Contract for the School_Attendance store: insert one record, list all records, delete by read
 * time plus card IDs, or clear everything.
 */
package talladex.nfc.Dao;

import talladex.nfc.Entity.School_Attendance_Entity;

import java.util.List;

public interface School_Attendance_Dao {

    void saveAttendance(School_Attendance_Entity school_attendance_entity);

    List<School_Attendance_Entity> getSchoolAttandane();

    int deleteFromSchoolAttandance(String ReadTime,String RFIDs);

    int clearData();

}
