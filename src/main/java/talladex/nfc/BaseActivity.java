/*
 * Shared base for the app's screens. It sets the subclass's layout in onCreate, and on start and
 * stop it reports foreground state to AppController and starts the sync service there. Back
 * handling goes to the subclass's backPressed, both through onBackPressed and, on Android 13 and
 * later, through a callback registered on each resume.
 */
package talladex.nfc;

import android.os.Build;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatActivity;

import talladex.nfc.App.AppController;

public abstract class BaseActivity extends AppCompatActivity {

    private OnBackInvokedDispatcher onBackInvokedDispatcher;
    private OnBackInvokedCallback onBackInvokedCallback;

    @Override
    protected void onStart() {
        super.onStart();
        AppController.getInstance().setIsRunningForeGround(true);

        AppController.getInstance().startSynService();
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppController.getInstance().setIsRunningForeGround(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must call super.onCreate before findViewById, because the layout is set here.
        setContentView(getLayoutResourceId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: the callback is dropped on pause and a fresh one is registered on
        // each resume. Below Android 13 it stays null, so this step is skipped.
        if (onBackInvokedCallback != null) {
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(onBackInvokedCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher = getOnBackInvokedDispatcher();
            onBackInvokedCallback = callback();
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);

        }
    }

    OnBackInvokedCallback callback() {
        return this::backPressed;
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    protected abstract void backPressed();

    protected abstract int getLayoutResourceId();
}
