package talladex.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import talladex.nfc.App.AppController;
import talladex.nfc.RoomDataBase.RDatabase;

/**
 * Base of the app's tests: each runs on a new AppController, and the app's statics that would
 * carry the previous test's application are cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The host is a device with NFC. */
    @Before
    public void nfcHost() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void clearStatics() throws Exception {
        RDatabase.destroyInstance();
        Field context = AppController.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    /** Runs the main looper, where Volley answers arrive, until the condition holds (10 s at most). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** What the stand-in server recorded for that API, oldest first. */
    static List<JSONObject> recorded(String api) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.record")))) {
            JSONObject entry = new JSONObject(line);
            if (api.equals(entry.getString("api"))) {
                bodies.add(entry);
            }
        }
        return bodies;
    }

    /**
     * Touches a tag to the activity in front, as the OS does it under foreground dispatch: the
     * activity's PendingIntent, filled in with the tag, comes back to it through onNewIntent.
     */
    static void touch(ActivityController<? extends Activity> controller, Tag tag) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent dispatch = shadowOf(NfcAdapter.getDefaultAdapter(app)).getIntent();
        dispatch.send(app, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
