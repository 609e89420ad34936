/*
 * Contract for the School_Operation store: insert one scanner record, delete all records, or list
 * all records.
 */
package talladex.nfc.Dao;

import talladex.nfc.Entity.School_Operation_Entity;

import java.util.List;

public interface School_Operation_Dao {
    void saveOperation(School_Operation_Entity schoolOperationEntity);

    void deleteSchoolOperation();


    List<School_Operation_Entity> getSchoolOperation();
}
