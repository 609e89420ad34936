/*
 * Writes cards with WriteNFC2. Before each test the form is opened from SelectOperation, filled
 * with a name and class, and armed; each test then touches a TagStandIn tag and checks the toast
 * and what the tag kept. A writable tag with room gets one NFC Forum Text record. Read-only,
 * too-small and non-NDEF tags are each refused with their own message and store nothing.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NdefRecord;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.nfc.ConnectingTagTechnologyShadow;
import stub.nfc.TagStandIn;

/**
 * Needed here because every test connects Ndef to a TagStandIn tag.
 */
@Config(shadows = ConnectingTagTechnologyShadow.class)
public class WriteCardTest extends AppTest {

    private static final byte[] ID = {0x04, 0x5E, 0x21, 0x7A};
    /**
     * Kept so that touch hands each tag to the same WriteNFC2 that armWriting prepared.
     */
    private ActivityController<WriteNFC2> controller;

    /** Opened from SelectOperation's button; the user types the name and class and arms writing. */
    @Before
    public void armWriting() {
        SelectOperation selectOperation = Robolectric.buildActivity(SelectOperation.class).setup().get();
        selectOperation.findViewById(R.id.writeCard).performClick();
        controller = Robolectric.buildActivity(WriteNFC2.class, shadowOf(selectOperation).getNextStartedActivity()).setup();
        WriteNFC2 screen = controller.get();
        ((EditText) screen.findViewById(R.id.Name)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.Class)).setText("KG");
        screen.findViewById(R.id.button).performClick();
        assertEquals("Touch tag to write", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void writableTagGetsTheCardRecord() throws Exception {
        TagStandIn card = TagStandIn.ndef(true, 8192);

        touch(controller, card.tag(ID));

        assertEquals("Success: Wrote content to nfc tag", ShadowToast.getTextOfLatestToast());
        NdefRecord[] records = card.ndefRead(1).getRecords();
        assertEquals(1, records.length);
        assertTrue(Arrays.equals(NdefRecord.RTD_TEXT, records[0].getType()));
        byte[] payload = records[0].getPayload();
        // Text-record payload: the status byte's low six bits give the language-code length (2)
        // and its clear top bit means UTF-8; "en" follows, and the text starts at index 3.
        assertEquals(2, payload[0]);
        assertEquals("en", new String(payload, 1, 2, StandardCharsets.US_ASCII));
        String rollNumber = ((TextView) controller.get().findViewById(R.id.rollNumber)).getText().toString();
        String text = new String(payload, 3, payload.length - 3, StandardCharsets.UTF_8);
        assertTrue(text.startsWith(rollNumber + ",Asha Rao,KG,"));
        // The text is roll number, name and class, each followed by a comma, then more than 100
        // further characters.
        assertTrue(text.length() > (rollNumber + ",Asha Rao,KG,").length() + 100);
    }

    @Test
    public void tagsThatCannotTakeTheRecordSayWhy() throws Exception {
        Object[][] cases = {
                {TagStandIn.ndef(false, 8192), "Error: tag not writable"},
                {TagStandIn.ndef(true, 64), "Error: tag too small"},
                {TagStandIn.plain(), "The tag can not be formated"},
        };
        for (Object[] c : cases) {
            TagStandIn card = (TagStandIn) c[0];
            touch(controller, card.tag(ID));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(card.ndefRead(1));
        }
    }
}
