/*
 * Tests the attendance table through ReadNFCManager and DatabaseHelper. Saving refuses a null row
 * or any null field, deleting by time and card removes only the matching row, clearing reports
 * whether anything was removed, and deleting by ID removes one row. Rows are built with
 * SyncTest.row from a card ID and a read time.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import talladex.nfc.Database.DatabaseHelper;
import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Manager.ReadNFCManager;

public class ReadNFCManagerTest extends AppTest {

    @Test
    public void attendanceWithANullFieldIsRefused() {
        ReadNFCManager manager = ReadNFCManager.getReadNFCManager();
        School_Attendance_Entity noCard = SyncTest.row(null, "17-12-2026 08:00:00");
        School_Attendance_Entity noTime = SyncTest.row("0A0B", null);
        School_Attendance_Entity noReader = SyncTest.row("0A0B", "17-12-2026 08:00:00");
        // The reader is cleared by hand while card and time stay set.
        noReader.setReaderId(null);

        assertFalse(manager.saveSchoolAttandanceData(null));
        assertFalse(manager.saveSchoolAttandanceData(noCard));
        assertFalse(manager.saveSchoolAttandanceData(noTime));
        assertFalse(manager.saveSchoolAttandanceData(noReader));
        assertTrue(manager.getSchoolAttandance().isEmpty());
    }

    @Test
    public void deleteTakesOnlyTheRowOfThatTimeAndCard() {
        ReadNFCManager manager = ReadNFCManager.getReadNFCManager();
        manager.saveSchoolAttandanceData(SyncTest.row("0A0B", "17-12-2026 08:00:00"));
        manager.saveSchoolAttandanceData(SyncTest.row("0A0B", "17-12-2026 08:05:00"));
        manager.saveSchoolAttandanceData(SyncTest.row("0C0D", "17-12-2026 08:00:00"));

        // Of the three rows only the first matches both time and card; the same card at another
        // time and another card at the same time stay. The repeat call finds nothing and returns
        // false.
        assertTrue(manager.deleteSchoolAttandance("17-12-2026 08:00:00", "0A0B"));
        assertFalse(manager.deleteSchoolAttandance("17-12-2026 08:00:00", "0A0B"));
        assertEquals(2, manager.getSchoolAttandance().size());
        assertTrue(manager.clearData());
        // On a table already empty, clearData returns false.
        assertFalse(manager.clearData());
    }

    @Test
    public void deleteRowTakesOnlyTheRowOfThatId() {
        ReadNFCManager manager = ReadNFCManager.getReadNFCManager();
        manager.saveSchoolAttandanceData(SyncTest.row("0A0B", "17-12-2026 08:00:00"));
        manager.saveSchoolAttandanceData(SyncTest.row("0C0D", "17-12-2026 08:00:00"));
        // The first row returned is the first saved, with card 0A0B, as the remaining row's card
        // shows below.
        int first = manager.getSchoolAttandance().get(0).getId();

        // deleteRow takes the ID as a string.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).deleteRow(String.valueOf(first));

        List<School_Attendance_Entity> left = manager.getSchoolAttandance();
        assertEquals(1, left.size());
        assertEquals("0C0D", left.get(0).getRFIDs());
    }
}
