/*
 * Room entity for table School_Operation that stores a scanner id, a type id and a name per row.
 * Room names the columns after the fields, spellings included.
 */
package talladex.nfc.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "School_Operation")
public class School_Operation_Entity {

    /**
     * With autoGenerate, Room assigns a fresh id on insert while this field is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String ScannerId;

    private String SacnnerTypeId;

    private String ScannerName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScannerId() {
        return ScannerId;
    }

    public void setScannerId(String scannerId) {
        ScannerId = scannerId;
    }

    public String getSacnnerTypeId() {
        return SacnnerTypeId;
    }

    public void setSacnnerTypeId(String sacnnerTypeId) {
        SacnnerTypeId = sacnnerTypeId;
    }

    public String getScannerName() {
        return ScannerName;
    }

    public void setScannerName(String scannerName) {
        ScannerName = scannerName;
    }
}
