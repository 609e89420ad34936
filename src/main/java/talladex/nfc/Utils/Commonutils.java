/*
 * Small helpers shared by the screens: a blocking progress dialog and its dismissal, toasts, input
 * checks, and a running-service check. Two wrappers pick the right Android API for the device's
 * version when building an activity PendingIntent or reading a parcelable extra.
 */
package talladex.nfc.Utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.Patterns;
import android.widget.Toast;

public class Commonutils {

    /**
     * Shown at once and not cancelable by the user, so the caller must keep the returned dialog
     * and close it with progressdialog_hide.
     */
    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void progressdialog_hide(ProgressDialog progressDialog) {
        progressDialog.dismiss();
    }

    public static void showtoast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Letters and spaces only.
     */
    public static boolean isValidName(String name) {
        // matches needs the whole string to fit and + needs at least one character, so an empty
        // name is invalid.
        return name.matches("[a-zA-Z ]+");
    }

    public static boolean isValidMail(String mail) {
        return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    /**
     * False for null, blank and the text "null".
     */
    public static boolean isValidString(String value) {
        return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name with each running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * From Android 12 on the intent must be mutable, so that the OS can fill in what it delivers
     * (the NFC tag).
     */
    public static PendingIntent getActivityPendingIntent(Context context, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 is used for every call.
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    public static <T extends Parcelable> T getParcelableData(Intent intent, String key, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The typed overload exists from API 33; older versions use the untyped one, whose
            // result is returned as T.
            return intent.getParcelableExtra(key, clazz);
        }
        return intent.getParcelableExtra(key);
    }
}
