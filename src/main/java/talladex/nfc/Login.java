/*
 * Signs a school user in and hands over to SelectOperation. On create it skips the form entirely
 * when a stored password exists and is not "NA". Otherwise the button checks both fields, and
 * LoginRequest posts them with request code 1. onTaskCompleted checks the reply with Parse, stores
 * the credentials plus the admin phone and school ID that AddVisitorQuery later reads, parses the
 * scanner data, and only then opens SelectOperation and closes itself.
 */
package talladex.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import talladex.nfc.Interfaces.AsyncTaskCompleteListener;
import talladex.nfc.Networking.HttpRequester;
import talladex.nfc.Parse.Parse;
import talladex.nfc.Utils.Commonutils;
import talladex.nfc.Utils.ConnectionDetector;
import talladex.nfc.Utils.Const;
import talladex.nfc.Utils.PreferenceHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class Login extends BaseActivity implements AsyncTaskCompleteListener {
    private static final String TAG = Login.class.getName();

    AppCompatEditText username, password;
    PreferenceHelper preferenceHelper;

    private static final int SETTINGS_REQUEST_CODE = 1;
    ProgressDialog progressDialog;

    @Override
    protected void backPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        username = findViewById(R.id.userlogin);
        // Tapping a field clears the error that the login button set on it.
        username.setOnClickListener(v -> {
            username.setError(null);
        });

        password = findViewById(R.id.passwordlogin);
        password.setOnClickListener(v -> {
            password.setError(null);
        });

        Button btnLogin = findViewById(R.id.btnLogin);

        AppCompatTextView privacyPolicyTv = findViewById(R.id.privacyPolicyTv);
        privacyPolicyTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTv.setOnClickListener(v -> privacyPolicy());

        preferenceHelper = PreferenceHelper.getInstance();
        // A stored password other than "NA", in any letter case, counts as already signed in. In
        // that case the button listener is never attached, because the activity finishes at once.
        if (preferenceHelper.getPassword() != null && !preferenceHelper.getPassword().equalsIgnoreCase("NA")) {
            startActivity(new Intent(getApplicationContext(), SelectOperation.class));
            finish();
        } else {
            // on clicking signin button
            btnLogin.setOnClickListener(v -> {
                // Both fields must be non-empty. Otherwise each empty one is flagged, so both can
                // show errors at the same time.
                if (username.length() > 0 && password.length() > 0) {
                    LoginRequest(username.getText().toString().trim(), password
                            .getText().toString().trim());
                } else {
                    if (username.length() < 1) {
                        username.setError("Please Enter Value");
                    }
                    if (password.length() < 1) {
                        password.setError("Please Enter Value");
                    }
                }
            });

        }
    }

    private void privacyPolicy() {
        startActivity(new Intent(this, NFCPolicyActivity.class));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    private void LoginRequest(String username, String password) {
        // Show loading dialog
        progressDialog = Commonutils.getProgressDialog(Login.this, getResources().getString(R.string.authorizationProgresssBar));

        HashMap<String, String> params = new HashMap<>();
        params.put("url", "https://rfid.example/Service/VerifySchool");
        params.put("UserName", username);
        params.put("Password", password);

        // Only the URL is logged, not the credentials.
        Log.i("URLDATA", params.get("url"));

        // pass params to service url
        new HttpRequester(Login.this, Const.POST, params,
                1, Login.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same no-connection dialog as AddVisitorQuery: only OK dismisses it, and that
        // closes the activity.
        if (!ConnectionDetector.isConnectingToInternet(Login.this)) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Login.this);
            builder1.setMessage("No Internet Connection!").setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String dbId) {
        Log.e(TAG, "Response is" + response);
        // login response
        if (serviceCode == 1) {
            // dismis progressbar
            if (progressDialog != null && progressDialog.isShowing()) {
                Commonutils.progressdialog_hide(progressDialog);
            }
            // Parse decides success. On failure only a toast is shown, and the form stays open for
            // another try.
            boolean isSuccess = new Parse(this).isLoginSuccess(response);
            if (isSuccess) {
                JSONObject jObj = null;
                try {
                    // The credentials are stored before the JSON is read, and together with the
                    // check in onCreate this makes the next launch skip the form.
                    preferenceHelper.putUsername(username.getText().toString().trim());
                    preferenceHelper.putPassword(password.getText().toString().trim());

                    jObj = new JSONObject(response);
                    // ResultObject must be an object holding PhoneNumber and SchoolId. If either
                    // is missing, the exception is printed and the user stays on this screen with
                    // no message.
                    JSONObject resultObject = jObj.getJSONObject("ResultObject");
                    String phone = resultObject.getString("PhoneNumber");
                    String schoolID = resultObject.getString("SchoolId");
                    preferenceHelper.setAdminPhone(phone);
                    preferenceHelper.setSchoolID(schoolID);
                    // the school's scanners are the operations SelectOperation offers
                    new Parse(this).parseScannerData(response);

                    Commonutils.showtoast("Login Successfully ", getApplicationContext());
                    // Navigation happens only after every step above has succeeded.
                    startActivity(new Intent(this, SelectOperation.class));
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Commonutils.showtoast("Incorrect username & password", getApplicationContext());
            }

        }

    }

    /**
     * Only hides the dialog. The user gets no message and can tap login again.
     */
    @Override
    public void onError(int serviceCode, String dbId) {
        // dismis progressbar
        if (progressDialog != null && progressDialog.isShowing()) {
            Commonutils.progressdialog_hide(progressDialog);
        }
    }

}
