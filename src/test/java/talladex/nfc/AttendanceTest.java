/*
 * Tests the card-reading screen end to end: operations are stored first, the activity is built,
 * and tags are touched through the base class. After that the stored attendance rows and the last
 * toast are checked.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Entity.School_Operation_Entity;
import talladex.nfc.Manager.ReadNFCManager;

public class AttendanceTest extends AppTest {

    /**
     * Each int is cast to a byte, so 0xA2 becomes a negative byte; the reading screen still prints
     * it as "A2".
     */
    static Tag card(int... id) {
        byte[] bytes = new byte[id.length];
        for (int i = 0; i < id.length; i++) {
            bytes[i] = (byte) id[i];
        }
        return Tag.createMockTag(bytes, new int[0], new Bundle[0], 0);
    }

    static void storeOperation(String id, String name) {
        School_Operation_Entity operation = new School_Operation_Entity();
        operation.setScannerId(id);
        operation.setScannerName(name);
        operation.setSacnnerTypeId("1");
        ReadNFCManager.getReadNFCManager().saveSchoolOperationData(operation);
    }

    @Test
    public void cardsReadUnderTheChosenOperationAreStored() throws Exception {
        storeOperation("101", "Main Gate In");
        storeOperation("102", "Main Gate Out");
        ActivityController<SelectOperation> controller = Robolectric.buildActivity(SelectOperation.class).setup();
        Spinner operations = controller.get().findViewById(R.id.operation);
        // Spinner entries follow storage order, so index 1 is the second operation saved, scanner
        // 102.
        assertEquals("Main Gate Out", operations.getAdapter().getItem(1));
        operations.setSelection(1);

        touch(controller, card(0x04, 0xA2, 0x3B));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attendance saved"));
        // No toast is checked for this touch; the row count below covers it.
        touch(controller, card(0x7F, 0x00, 0x1C));

        List<School_Attendance_Entity> rows = ReadNFCManager.getReadNFCManager().getSchoolAttandance();
        assertEquals(2, rows.size());
        // Rows come back in the order the cards were touched.
        assertEquals("04A23B", rows.get(0).getRFIDs());
        assertEquals("7F001C", rows.get(1).getRFIDs());
        for (School_Attendance_Entity row : rows) {
            assertEquals("102", row.getReaderId());
            // The read time must look like two digits, two digits and four digits split by dashes,
            // then a clock time to the second.
            assertTrue(row.getReadTime().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void withoutOperationACardIsNotStored() throws Exception {
        // No operations are stored, so the spinner has no selection and the reader ID stays null.
        ActivityController<SelectOperation> controller = Robolectric.buildActivity(SelectOperation.class).setup();

        touch(controller, card(0x01, 0x02));

        assertEquals("Attendance not saved: no operation chosen", ShadowToast.getTextOfLatestToast());
        assertTrue(ReadNFCManager.getReadNFCManager().getSchoolAttandance().isEmpty());
    }
}
