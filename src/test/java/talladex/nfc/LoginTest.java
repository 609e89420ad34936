/*
 * Tests the login screen: a right or wrong password sent through the real request path, an empty
 * field, a password already stored, the privacy policy link and the no-connection dialog, plus
 * HttpRequester's echo of a record ID. The request-based tests run the main looper until a toast
 * shows, since the answer arrives asynchronously. After a good login the school's settings and its
 * scanners must be stored, and SelectOperation must be opened in place of the login screen.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talladex.nfc.Entity.School_Operation_Entity;
import talladex.nfc.Interfaces.AsyncTaskCompleteListener;
import talladex.nfc.Manager.ReadNFCManager;
import talladex.nfc.Networking.HttpRequester;
import talladex.nfc.Utils.Const;
import talladex.nfc.Utils.PreferenceHelper;

public class LoginTest extends AppTest {

    /**
     * Builds a fresh Login screen, fills both fields and clicks; it waits up to ten seconds for a
     * toast and returns even if none came, leaving the failure to the caller's assertions.
     */
    private Login logIn(String userName, String password) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.userlogin)).setText(userName);
        ((EditText) login.findViewById(R.id.passwordlogin)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return login;
    }

    @Test
    public void rightPasswordStoresTheSchoolAndItsScannersAndOpensSelectOperation() throws Exception {
        Login login = logIn("greenfield", "chalk42");

        assertEquals("Login Successfully ", ShadowToast.getTextOfLatestToast());
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        assertEquals("9876543210", preferenceHelper.getAdminPhone());
        assertEquals("17", preferenceHelper.getSchoolID());
        List<String> scanners = new ArrayList<>();
        for (School_Operation_Entity operation : ReadNFCManager.getReadNFCManager().getSchoolOperation()) {
            scanners.add(operation.getScannerId() + " " + operation.getScannerName());
        }
        // Both scanners must be stored, each with its ID and name, in this order.
        assertEquals(List.of("101 Main Gate In", "102 Main Gate Out"), scanners);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectOperation.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that Login closed itself after starting the next screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPostSentForARecordAnswersWithThatRecordsId() throws Exception {
        List<String> told = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://rfid.example/Service/VerifySchool");
        params.put("UserName", "greenfield");
        params.put("Password", "chalk42");
        // Service code 1 and the record ID are given at construction; the listener must get back
        // exactly that ID, once, on success and not through onError.
        new HttpRequester(RuntimeEnvironment.getApplication(), Const.POST, params, 1, "row-7", new AsyncTaskCompleteListener() {
            public void onTaskCompleted(String response, int serviceCode, String dbID) {
                told.add(dbID);
            }

            public void onError(int serviceCode, String dbID) {
                told.add("error " + dbID);
            }
        });
        // Fails if no callback came within waitFor's ten seconds.
        assertTrue(waitFor(() -> !told.isEmpty()));
        assertEquals(List.of("row-7"), told);
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        Login login = logIn("greenfield", "wrong");

        assertEquals("Incorrect username & password", ShadowToast.getTextOfLatestToast());
        // The password still reads as the unset default "NA", so a wrong password is never saved.
        assertEquals("NA", PreferenceHelper.getInstance().getPassword());
        assertNull(PreferenceHelper.getInstance().getSchoolID());
        assertTrue(ReadNFCManager.getReadNFCManager().getSchoolOperation().isEmpty());
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.userlogin)).setText("greenfield");
        // Only the user name was filled in before the click.
        login.findViewById(R.id.btnLogin).performClick();

        // The error is set on the empty field alone.
        assertNull(((EditText) login.findViewById(R.id.userlogin)).getError());
        assertEquals("Please Enter Value", ((EditText) login.findViewById(R.id.passwordlogin)).getError().toString());
        // every request starts with the progress dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedPasswordOpensSelectOperationAtOnce() {
        // Stored before the screen is built, so Login finds it during setup and goes straight to
        // SelectOperation.
        PreferenceHelper.getInstance().putPassword("chalk42");

        Login login = Robolectric.buildActivity(Login.class).setup().get();

        assertEquals(SelectOperation.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void policyLinkOpensThePrivacyPolicy() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.privacyPolicyTv).performClick();

        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(NFCPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The policy screen is started with the very intent Login sent, and its text view must
        // show the privacy_policy string.
        NFCPolicyActivity policy = Robolectric.buildActivity(NFCPolicyActivity.class, intent).setup().get();
        TextView text = policy.findViewById(R.id.policyText);
        assertTrue(text.isShown());
        assertEquals(policy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void withoutConnectionTheDialogClosesLogin() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline, and Login must show its dialog
        // during setup.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the click's work run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.isFinishing());
    }
}
