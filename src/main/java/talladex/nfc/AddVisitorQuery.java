/*
 * Collects a visitor's enquiry for a school and posts it to the server. On create it loads the
 * class list for the school ID saved in preferences (request code 4) and fills the class spinner,
 * while the day-care spinner gets a fixed No/Yes map. Pickers fill the birth date, the derived age
 * and the follow-up time fields. Submitting runs the field checks in onClick, and then
 * sendDataToServer posts every field (request code 3). Both requests answer through
 * onTaskCompleted or onError, which branch on those codes and hide the shared progressDialog.
 */
package talladex.nfc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import talladex.nfc.Adapters.ClassListAdapter;
import talladex.nfc.Interfaces.AsyncTaskCompleteListener;
import talladex.nfc.Networking.HttpRequester;
import talladex.nfc.Utils.Commonutils;
import talladex.nfc.Utils.ConnectionDetector;
import talladex.nfc.Utils.Const;
import talladex.nfc.Utils.PreferenceHelper;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for network results, the submit button and the date-time
 * picker, so each of those callbacks arrives here.
 */
public class AddVisitorQuery extends BaseActivity implements
        AsyncTaskCompleteListener, View.OnClickListener, SingleDateAndTimePickerDialog.Listener {
    Button visitorQuerySubmit;
    EditText phoneNumber, visitorName, emailID, query, age, dob, parentName;
    String adminPhoneNumber, schoolID;
    int oldYear;
    private static final String TAG = Login.class.getName();
    /**
     * It is static so that the static nested picker fragments can write into it. It holds the view
     * from whichever activity instance last ran onCreate.
     */
    static EditText expectedFollowUpTime;
    ProgressDialog progressDialog;
    PreferenceHelper preferenceHelper;
    private SingleDateAndTimePickerDialog dateTimePicker;
    Spinner dayCareSpinner, classSpinner;
    /**
     * The keys are the values sent as DayCare, and the values are the labels given to the spinner
     * adapter.
     */
    Map<String, String> dayCareOptions = new HashMap<String, String>();
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    /**
     * Filled from the class-list response with ClassId as key and ClassName as value, so a
     * repeated ClassId keeps only the last name.
     */
    Map<String, String> classOptions = new HashMap<>();
    /**
     * Used by onDateSelected with a 12-hour clock and AM/PM, so a time of 14:05 is written as
     * 02:05 PM after the day-month-year part.
     */
    SimpleDateFormat expectedFollowUpFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

    @Override
    protected void backPressed() {
        // Both the toolbar home arrow (through onBackPressed) and the system back gesture end
        // here, and the form closes without sending anything.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the toolbar arrow through the same back handling as the system back key.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come first because the base class sets the layout here, and every findViewById
        // below depends on it.
        super.onCreate(savedInstanceState);

        // Display the Home Icon
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }

        preferenceHelper = PreferenceHelper.getInstance();

        visitorQuerySubmit = findViewById(R.id.submit);
        phoneNumber = findViewById(R.id.phoneNumber);
        visitorName = findViewById(R.id.visitorName);
        emailID = findViewById(R.id.emailId);
        query = findViewById(R.id.query);
        age = findViewById(R.id.age);
        dob = findViewById(R.id.dob);
        parentName = findViewById(R.id.parentName);
        // The admin phone and school ID are the values Login stored at sign-in, and they are sent
        // unchanged with the form.
        adminPhoneNumber = preferenceHelper.getAdminPhone();
        dayCareSpinner = findViewById(R.id.dayCare);
        classSpinner = findViewById(R.id.ClassId);
        expectedFollowUpTime = findViewById(R.id.expectedFollowUpTime);
        schoolID = preferenceHelper.getSchoolID();
        visitorQuerySubmit.setOnClickListener(this);
        // Built once and reused. Each confirmed choice comes back through onDateSelected because
        // this activity is the listener.
        dateTimePicker = new SingleDateAndTimePickerDialog.Builder(this)
                .bottomSheet()
                .curved()
                .displayHours(true)
                .displayMinutes(true)
                .todayText("Today")
                .displayListener(picker -> {
                })
                .title("Expected FollowUp Date & Time")
                .listener(this)
                .build();

        // There are only two fixed choices, and the key is what the server receives.
        dayCareOptions.put("0", "No");
        dayCareOptions.put("1", "Yes");

        dob.setOnClickListener(v -> {
            DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Setting this text also fires the TextWatcher below, which recomputes the age.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                String days = sdf.format(cal.getTime());
                dob.setText(days);
            };

            Calendar currentDate = Calendar.getInstance();
            int year1 = currentDate.get(Calendar.YEAR);
            int monthOfYear = currentDate.get(Calendar.MONTH);
            int dayOfMonth = currentDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(AddVisitorQuery.this, dateSetListener, year1, monthOfYear, dayOfMonth);
            // Caps the picker at the current moment so that a future birth date cannot be chosen.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        // Derive the age from the year of the chosen date of birth
        dob.addTextChangedListener(new TextWatcher() {
            // Runs after every change to the field, including the picker's setText. It takes the
            // third dash-separated part as the year, which is where the dd-MM-yyyy format puts it.
            public void afterTextChanged(Editable s) {

                String enterDate = s.toString();

                String[] splitDate = enterDate.split("-");
                oldYear = Integer.parseInt(splitDate[2]);

                int thisyear = Calendar.getInstance().get(Calendar.YEAR);

                // The age is only the difference of the years, so a birth year ten before the
                // current one gives 10 whether or not the birthday has passed.
                age.setText(String.valueOf(thisyear - oldYear));
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Day-care choices are set up front, but the class spinner gets its adapter only when the
        // class list arrives.
        ClassListAdapter ad = new ClassListAdapter(dayCareOptions);
        dayCareSpinner.setAdapter(ad);
        expectedFollowUpTime.setOnClickListener(v -> openDateAndTimePicker());
        // Starts the class-list request as soon as the form opens, and until it answers the class
        // spinner has no adapter.
        getListSchoolFromServer(schoolID);
    }

    void openDateAndTimePicker() {
        // Shows the shared bottom-sheet picker built in onCreate.
        dateTimePicker.display();
    }

    @Override
    public void onDateSelected(Date date) {
        // Formats with the shared field pattern, giving day-month-year followed by the 12-hour
        // time and AM/PM.
        String expectedFollow = expectedFollowUpFormat.format(date);
        expectedFollowUpTime.setText(expectedFollow);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_addvisitor_query;
    }

    @Override
    protected void onResume() {
        // Calling super keeps the base class's back-callback registration on Android 13 and later.
        super.onResume();
        // Without a connection the form can neither load classes nor submit, so a dialog that
        // cannot be cancelled offers only OK, which closes the activity.
        if (!ConnectionDetector
                .isConnectingToInternet(AddVisitorQuery.this)) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(
                    AddVisitorQuery.this);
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

    // fetches the class list of the school
    public void getListSchoolFromServer(String schoolID) {
        // Shows a progress dialog that onTaskCompleted or onError hides. The school ID is added to
        // the end of the path, and code 4 routes the answer to the class-list branch.
        progressDialog = Commonutils.getProgressDialog(AddVisitorQuery.this, getResources().getString(R.string.getClassList));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", "https://rfid.example/api/GetClassListApi/" + schoolID);
        Log.e("URLDATA", params.toString());
        new HttpRequester(AddVisitorQuery.this, Const.GET, params,
                4, AddVisitorQuery.this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode, String dbName) {
        // Either request may be answering here, and the shared dialog is hidden first in both
        // cases.
        if (progressDialog != null && progressDialog.isShowing()) {
            Commonutils.progressdialog_hide(progressDialog);
        }
        Log.e(TAG, "Response is" + response);
        switch (serviceCode) {

            // visitor query submitted
            case 3:
                // Code 3 is the form submission. The response body is not read, so any completed
                // reply shows success and closes the form.
                Toast.makeText(AddVisitorQuery.this, "Form submitted successfully", Toast.LENGTH_LONG).show();
                finish();
                break;

            // class list received
            case 4:
                try {
                    System.out.println("Class List" + response);
                    Log.e(TAG, response);
                    // The reply's ResultObject is read as text and parsed as an array of objects
                    // holding ClassName and ClassId. Any exception in this block is caught and
                    // nothing more happens, which leaves the class spinner as it was.
                    JSONObject jObj = new JSONObject(response);
                    String resultObject = jObj.getString("ResultObject");

                    JSONArray jsonArray = new JSONArray(resultObject);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String ClassName = jsonObject.getString("ClassName");

                        String ClassId = jsonObject.getString("ClassId");
                        classOptions.put(ClassId, ClassName);

                    }
                    // The spinner gets its adapter only after every entry is in the map.
                    ClassListAdapter ad = new ClassListAdapter(classOptions);
                    classSpinner.setAdapter(ad);
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onError(int serviceCode, String dbName) {
        // Hides the shared dialog. Failures are only logged, so the user stays on the form and
        // sees no message.
        if (progressDialog != null && progressDialog.isShowing()) {
            Commonutils.progressdialog_hide(progressDialog);
        }
        switch (serviceCode) {
            case 3:
                Log.e(TAG, "onError submit query");
                break;

            case 4:
                Log.e(TAG, "onError getting class list");
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // The checks run in order and stop at the first failure, so only one field shows an error
        // per tap, and the form is sent only when every check passes.
        switch (v.getId()) {
            case R.id.submit:
                if (visitorName.length() < 1) {
                    visitorName.setError("Enter Name");
                } else if (!Commonutils.isValidName(visitorName.getText()
                        .toString())) {
                    visitorName.setError("Enter Valid Name");
                } else if (phoneNumber.length() < 10) {
                    phoneNumber.setError("Enter phone Number 10 digit");
                } else if (emailID.length() < 1) {
                    emailID.setError("Enter EmailID");
                } else if (emailID.length() > 0
                        && !Commonutils.isValidMail(emailID.getText().toString())) {
                    emailID.setError("Enter a valid mail id");
                } else if (query.length() < 1) {
                    query.setError("Enter Query");

                } else if (!Commonutils.isValidName(query.getText()
                        .toString())) {
                    query.setError("Enter Valid Query");

                } else {
                    // Parent name, birth date, age, follow-up time and both spinners are not
                    // checked, and they are sent as they stand.
                    sendDataToServer();
                }
                break;

        }

    }

    // method call for send data to server
    public void sendDataToServer() {

        // show loading dialog
        progressDialog = Commonutils.getProgressDialog(AddVisitorQuery.this,
                getResources().getString(R.string.submitProgresssBar));

        // Every text field is trimmed. The admin phone and school ID come from preferences, and
        // the URL travels in the same map for HttpRequester.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", "https://rfid.example/api/AddVisitorQueryApi");
        params.put("PhoneNumber", phoneNumber.getText().toString().trim());
        params.put("Name", visitorName.getText().toString().trim());
        params.put("EmailId", emailID.getText().toString().trim());
        params.put("Query", query.getText().toString().trim());
        params.put("AdminPhoneNumber", adminPhoneNumber);
        params.put("SchoolId", schoolID);
        // Position 0 sends no DayCare key. Any later position n sends the key at index n-1 of the
        // map's key set, in its iteration order.
        if (dayCareSpinner.getSelectedItemPosition() > 0) {
            params.put("DayCare", dayCareOptions.keySet().toArray()[dayCareSpinner.getSelectedItemPosition() - 1].toString());
        }
        // Uses the same position-to-key rule as day care, applied to the class map filled from the
        // server.
        if (classSpinner.getSelectedItemPosition() > 0) {
            params.put("ClassId", classOptions.keySet().toArray()[classSpinner.getSelectedItemPosition() - 1].toString());
        }
        params.put("ParentName", parentName.getText().toString().trim());
        params.put("dob", dob.getText().toString().trim());
        params.put("ExpectedFollowUpTime", expectedFollowUpTime.getText().toString().trim());
        params.put("age", age.getText().toString().trim());
        Log.e("URLDATA", params.toString());
        // Code 3 ties the reply to the submission branch of onTaskCompleted.
        new HttpRequester(AddVisitorQuery.this, Const.POST, params,
                3, AddVisitorQuery.this);
    }

    /**
     * Shows the date fragment, which writes the date into the static follow-up field.
     */
    public void showTruitonDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");

    }

    /**
     * Shows the time fragment, which appends a time to whatever that field already holds.
     */
    public void showTruitonTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Being static, it reaches the follow-up field only through the static reference set in
     * onCreate.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Sets the earliest selectable day to today, which keeps past follow-up dates out of
            // the picker.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            int sYear = year - 1900;
            // The Date constructor counts years from 1900, hence the subtraction above: a picked
            // year of 2030 becomes 130. Month is zero-based in both the picker and Date, so it
            // passes through unchanged.
            Date date = new Date(sYear, month, day);

            SimpleDateFormat sd = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String days1 = sd.format(date);
            // Replaces the field's whole text with just the date, and the time fragment can then
            // add the time.
            expectedFollowUpTime.setText(days1);
        }
    }

    /**
     * Pairs with the date fragment. Run after it, the field ends up as dd-MM-yyyy followed by
     * hh:mm a, the same shape that onDateSelected writes.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // Opens on the current time, in 24-hour mode only when the device setting asks for it.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int min) {

            // Only the hour and minute are set on today's calendar, and the hh:mm a pattern drops
            // the date part.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String days1 = sdf.format(cal.getTime());
            // Appends rather than replaces, so running it twice adds a second time after the
            // first.
            expectedFollowUpTime.setText(expectedFollowUpTime.getText() + " " + days1);

        }

    }
}
