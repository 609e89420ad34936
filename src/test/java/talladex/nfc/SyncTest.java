/*
 * Checks that attendance rows saved through ReadNFCManager are uploaded and then deleted. Each
 * test saves rows, starts the app so SyncService exists, triggers a sync and waits for the table
 * to empty. It then inspects the "UpdateScannedRFIDsV2" requests that recorded() returns. The last
 * test drives SyncAdapter directly and follows the sync-in-progress flag in the PreferenceHelper
 * singleton.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import talladex.nfc.Adapters.SyncAdapter;
import talladex.nfc.App.AppController;
import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Manager.ReadNFCManager;
import talladex.nfc.Service.SyncService;
import talladex.nfc.Utils.PreferenceHelper;

public class SyncTest extends AppTest {

    /**
     * Every row carries reader id "101", which the first test expects back as ReaderId in the
     * uploaded body.
     */
    static School_Attendance_Entity row(String rfid, String readTime) {
        School_Attendance_Entity entity = new School_Attendance_Entity();
        entity.setReaderId("101");
        entity.setRFIDs(rfid);
        entity.setReadTime(readTime);
        return entity;
    }

    /** Opens SelectOperation, which starts SyncService; the test creates it, as the OS would. */
    private void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SelectOperation.class).setup();
        // Robolectric records a service start without creating the service, so the intent is taken
        // from the queue, checked to name SyncService and used to create it by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SyncService.class, started).create();
    }

    private static boolean tableEmpties() throws InterruptedException {
        // Callers assert the result, so a table that never empties within waitFor fails the test
        // instead of passing silently.
        return waitFor(() -> ReadNFCManager.getReadNFCManager().getSchoolAttandance().isEmpty());
    }

    @Test
    public void manualSyncUploadsTheRowsAndDeletesThoseTheServerTook() throws Exception {
        ReadNFCManager.getReadNFCManager().saveSchoolAttandanceData(row("04A23B", "17-12-2026 08:01:00"));
        ReadNFCManager.getReadNFCManager().saveSchoolAttandanceData(row("7F001C", "17-12-2026 08:01:09"));
        // Counted before startApp, so the check below allows exactly one upload from starting the
        // app and the manual sync together.
        int uploadsBefore = recorded("UpdateScannedRFIDsV2").size();
        startApp();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(6)); // past activeSync's 5 s throttle
        AppController.getInstance().activeSync(true);

        assertTrue(tableEmpties());
        List<JSONObject> uploads = recorded("UpdateScannedRFIDsV2");
        assertEquals(uploadsBefore + 1, uploads.size());
        // The new request sits at index uploadsBefore; its body lists rows in the order they were
        // saved, with RFID, LogTimeOffLine and ReaderId taken from the row's fields.
        JSONArray rows = uploads.get(uploadsBefore).getJSONArray("body");
        assertEquals(2, rows.length());
        assertEquals("04A23B", rows.getJSONObject(0).getString("RFID"));
        assertEquals("17-12-2026 08:01:09", rows.getJSONObject(1).getString("LogTimeOffLine"));
        assertEquals("101", rows.getJSONObject(1).getString("ReaderId"));
    }

    @Test
    public void connectivityBroadcastStartsAnUpload() throws Exception {
        ReadNFCManager.getReadNFCManager().saveSchoolAttandanceData(row("0C0D", "17-12-2026 09:00:00"));
        startApp();

        // There is no activeSync call and no clock advance here, so the table empties only if
        // something started by startApp answers this broadcast with an upload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(tableEmpties());
    }

    @Test
    public void syncFlagRules() throws Exception {
        SyncAdapter syncAdapter = new SyncAdapter(RuntimeEnvironment.getApplication(), true);
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();

        // with no rows nothing is sent and the flag is cleared
        syncAdapter.syncAttendance();
        assertFalse(preferenceHelper.isSyncUnderProcess());

        // a call while the upload is pending is refused; the answer clears the flag
        ReadNFCManager.getReadNFCManager().saveSchoolAttandanceData(row("0E0F", "17-12-2026 09:30:00"));
        int uploadsBefore = recorded("UpdateScannedRFIDsV2").size();
        syncAdapter.syncAttendance();
        syncAdapter.syncAttendance();
        // The flag is still set right after both calls, so the answer comes later; the count below
        // shows that the second call sent nothing.
        assertTrue(preferenceHelper.isSyncUnderProcess());
        assertTrue(tableEmpties());
        assertFalse(preferenceHelper.isSyncUnderProcess());
        assertEquals(uploadsBefore + 1, recorded("UpdateScannedRFIDsV2").size());

        // an error answer to the upload clears it; one to another request does not
        preferenceHelper.setSyncUnderProcess(true);
        // Worked example: the flag is set true, onError(1) leaves it true, and onError(2) turns it
        // false, so code 2 is the one the upload is answered under.
        syncAdapter.onError(1, null);
        assertTrue(preferenceHelper.isSyncUnderProcess());
        syncAdapter.onError(2, null);
        assertFalse(preferenceHelper.isSyncUnderProcess());
    }
}
