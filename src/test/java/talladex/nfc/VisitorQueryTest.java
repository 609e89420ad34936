/*
 * Drives the visitor-query form AddVisitorQuery. Before each test, openForm sets the school
 * preferences, opens the form through SelectOperation's button and waits for the class spinner to
 * fill from the server. The tests check the spinner contents and how HttpRequester answers a
 * class-list GET depending on the host. They also check that an error closes the progress dialog,
 * that each field check gives its message, what a full submission records under
 * "AddVisitorQueryApi", and that the follow-up buttons fill the date and time.
 */
package talladex.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import talladex.nfc.Interfaces.AsyncTaskCompleteListener;
import talladex.nfc.Networking.HttpRequester;
import talladex.nfc.Utils.Const;
import talladex.nfc.Utils.PreferenceHelper;

public class VisitorQueryTest extends AppTest {

    private AddVisitorQuery screen;

    /** Logged in as the stand-in's school; the form is opened from SelectOperation's button. */
    @Before
    public void openForm() throws Exception {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // These values reach the server: school id "17" returns as SchoolId and the admin phone as
        // AdminPhoneNumber in the submitted form, and the class-list URLs below end in the same
        // 17.
        preferenceHelper.putPassword("chalk42");
        preferenceHelper.setAdminPhone("9876543210");
        preferenceHelper.setSchoolID("17");
        SelectOperation selectOperation = Robolectric.buildActivity(SelectOperation.class).setup().get();
        selectOperation.findViewById(R.id.visitorQuery).performClick();
        screen = Robolectric.buildActivity(AddVisitorQuery.class, shadowOf(selectOperation).getNextStartedActivity()).setup().get();
        // Waits until the class list has filled the ClassId spinner, so every test starts with its
        // items in place.
        waitFor(() -> spinner(R.id.ClassId).getCount() > 0);
    }

    private Spinner spinner(int id) {
        return screen.findViewById(id);
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    /**
     * Depth-first in pre-order: returns the view itself if it has the type, or else the first
     * match among its children in order, or null; used to reach pickers that carry no ids.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks OK, then runs the main looper so the click handler and anything it posts finish
     * before the assertions; the cast holds for DatePickerDialog and TimePickerDialog, both
     * AlertDialogs.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinnersHoldThePromptThenDayCareAndTheSchoolsClasses() {
        Spinner classes = spinner(R.id.ClassId);
        assertEquals(4, classes.getCount());
        // Index 0 is a prompt in both spinners; the full-form test picks index 2 of each.
        assertEquals("Select", classes.getAdapter().getItem(0));
        assertEquals("Nursery", classes.getAdapter().getItem(1));
        assertEquals("Class 1", classes.getAdapter().getItem(3));
        Spinner dayCare = spinner(R.id.dayCare);
        assertEquals(3, dayCare.getCount());
        assertEquals("No", dayCare.getAdapter().getItem(1));
        assertEquals("Yes", dayCare.getAdapter().getItem(2));
    }

    /** What the listener of a class-list GET is told, in order. */
    private static List<String> classListAnswers(String url) throws InterruptedException {
        // Records callbacks in arrival order and returns once the first is in, so the list holds
        // that one and anything that arrived by then.
        List<String> told = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // Service code 4 is the code under which the form's class-list request is failed in
        // aFailedRequestClosesItsProgressDialog.
        new HttpRequester(RuntimeEnvironment.getApplication(), Const.GET, params, 4, new AsyncTaskCompleteListener() {
            public void onTaskCompleted(String response, int serviceCode, String dbID) {
                told.add("answer");
            }

            public void onError(int serviceCode, String dbID) {
                told.add("error");
            }
        });
        waitFor(() -> !told.isEmpty());
        return told;
    }

    @Test
    public void classListIsAnsweredOnceAndOnlyByAHostItsCertificateNames() throws Exception {
        // The URLs differ only in host: rfid.example gets an answer, localhost ends in onError.
        assertEquals(List.of("answer"), classListAnswers("https://rfid.example/api/GetClassListApi/17"));
        assertEquals(List.of("error"), classListAnswers("https://localhost/api/GetClassListApi/17"));
    }

    @Test
    public void aFailedRequestClosesItsProgressDialog() {
        screen.getListSchoolFromServer("17");
        // progressDialog is read directly from the activity; starting the request shows it, and
        // onError under code 4 must hide it.
        assertTrue(screen.progressDialog.isShowing());
        screen.onError(4, null);
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void eachCheckShowsItsErrorAndSendsNothing() throws Exception {
        Object[][] checks = {
                {R.id.visitorName, "", "Enter Name"},
                {R.id.visitorName, "Asha 2", "Enter Valid Name"},
                {R.id.phoneNumber, "98123", "Enter phone Number 10 digit"},
                {R.id.emailId, "", "Enter EmailID"},
                {R.id.emailId, "asha.example.com", "Enter a valid mail id"},
                {R.id.query, "", "Enter Query"},
                {R.id.query, "Fees?", "Enter Valid Query"},
        };
        String[] good = {"Asha Rao", "9812345678", "asha@example.com", "Admission for next year"};
        int[] ids = {R.id.visitorName, R.id.phoneNumber, R.id.emailId, R.id.query};
        int sentBefore = recorded("AddVisitorQueryApi").size();
        // Each pass refills all four fields with good values and clears their errors before
        // spoiling one, so only that field can fail and a stale error cannot match.
        for (Object[] check : checks) {
            for (int i = 0; i < ids.length; i++) {
                field(ids[i]).setText(good[i]);
                field(ids[i]).setError(null);
            }
            field((int) check[0]).setText((String) check[1]);
            screen.findViewById(R.id.submit).performClick();
            // String.valueOf turns a missing error into "null", which matches no expected message.
            assertEquals(check[2], String.valueOf(field((int) check[0]).getError()));
        }
        // After all seven rejected submits the screen stays open and no request has been recorded.
        assertFalse(screen.isFinishing());
        assertEquals(sentBefore, recorded("AddVisitorQueryApi").size());
    }

    @Test
    public void fullFormReachesTheServer() throws Exception {
        field(R.id.visitorName).setText("Asha Rao");
        field(R.id.phoneNumber).setText("9812345678");
        field(R.id.emailId).setText("asha@example.com");
        field(R.id.parentName).setText("Ravi Rao");
        field(R.id.query).setText("Admission for next year");
        // Day care "Yes" is sent as DayCare "1" and the class at index 2 as ClassId "8", so ids go
        // out, not labels.
        spinner(R.id.dayCare).setSelection(2);
        spinner(R.id.ClassId).setSelection(2);

        field(R.id.dob).performClick();
        DatePickerDialog dobPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so MAY (4) shows as "05"; age is the current year minus
        // 2019, counted by year alone, not by birthday.
        dobPicker.updateDate(2019, Calendar.MAY, 12);
        ok(dobPicker);
        assertEquals("12-05-2019", field(R.id.dob).getText().toString());
        String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2019);
        assertEquals(age, field(R.id.age).getText().toString());

        field(R.id.expectedFollowUpTime).performClick();
        // Not a DatePickerDialog: the dialog holds a DatePicker and a TimePicker without ids,
        // which find digs out of its decor view; hour 10 and minute 30 show as "10:30 AM".
        Dialog followUpPicker = ShadowDialog.getLatestDialog();
        find(followUpPicker.getWindow().getDecorView(), DatePicker.class).updateDate(2027, Calendar.JANUARY, 20);
        TimePicker time = find(followUpPicker.getWindow().getDecorView(), TimePicker.class);
        time.setHour(10);
        time.setMinute(30);
        ok(followUpPicker);
        assertEquals("20-01-2027 10:30 AM", field(R.id.expectedFollowUpTime).getText().toString());

        int sentBefore = recorded("AddVisitorQueryApi").size();
        screen.findViewById(R.id.submit).performClick();
        // Submitting goes to the server first, so the test waits for the screen to finish before
        // checking the toast and the recorded body.
        assertTrue(waitFor(screen::isFinishing));

        assertEquals("Form submitted successfully", ShadowToast.getTextOfLatestToast());
        List<JSONObject> sent = recorded("AddVisitorQueryApi");
        assertEquals(sentBefore + 1, sent.size());
        JSONObject form = sent.get(sentBefore).getJSONObject("body");
        assertEquals("8", form.getString("ClassId"));
        assertEquals("1", form.getString("DayCare"));
        assertEquals("12-05-2019", form.getString("dob"));
        assertEquals(age, form.getString("age"));
        assertEquals("20-01-2027 10:30 AM", form.getString("ExpectedFollowUpTime"));
        assertEquals("17", form.getString("SchoolId"));
        assertEquals("9876543210", form.getString("AdminPhoneNumber"));
        assertEquals("Asha Rao", form.getString("Name"));
    }

    @Test
    public void followUpButtonsFillTheDateThenTheTime() {
        // followUpDate writes only the day-month-year date; followUpTime then appends its time in
        // 12-hour form, so 15:05 becomes "03:05 PM".
        screen.findViewById(R.id.followUpDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(2027, Calendar.MARCH, 3);
        ok(datePicker);
        assertEquals("03-03-2027", field(R.id.expectedFollowUpTime).getText().toString());

        screen.findViewById(R.id.followUpTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(15, 5);
        ok(timePicker);
        assertEquals("03-03-2027 03:05 PM", field(R.id.expectedFollowUpTime).getText().toString());
    }
}
