/*
 * Room row for one card read: the reader (scanner) ID, the time of the read and the card's ID,
 * each kept as text, under an ID that Room numbers itself.
 */
package talladex.nfc.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "School_Attendance")
public class School_Attendance_Entity {

    /**
     * Left at 0 on a new row, so Room assigns the next number on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String ReaderId;

    private String ReadTime;

    private String RFIDs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReaderId() {
        return ReaderId;
    }

    public void setReaderId(String readerId) {
        ReaderId = readerId;
    }

    public String getReadTime() {
        return ReadTime;
    }

    public void setReadTime(String readTime) {
        ReadTime = readTime;
    }

    public String getRFIDs() {
        return RFIDs;
    }

    public void setRFIDs(String RFIDs) {
        this.RFIDs = RFIDs;
    }
}
