/*
 * Checks what the app does at startup before any screen: exactly one sync account of the app's
 * type, set to sync its authority automatically, and a Room database named "NFC" already built.
 * Then the login screen must show its user name and password fields and its login button.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import talladex.nfc.RoomDataBase.RDatabase;

public class StartTest extends AppTest {

    @Test
    public void appCreatesSyncAccountAndDatabaseThenLoginShowsItsFields() {
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("talladex.nfc");
        assertEquals(1, accounts.length);
        // The type and authority match SyncUtils' constants.
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], "talladex.nfc.Database.NFC"));
        // Built by AppController.onCreate: with an instance there, getDatabase needs no context.
        assertEquals("NFC", RDatabase.getDatabase(null).getOpenHelper().getDatabaseName());

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        for (int id : new int[]{R.id.userlogin, R.id.passwordlogin, R.id.btnLogin}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }
}
