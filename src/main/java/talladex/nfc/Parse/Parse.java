/*
 * Turns JSON response text from a server into results: isLoginSuccess reports whether the body
 * carries a true "Success" flag, and parseScannerData builds School_Operation_Entity objects from
 * the "Scanners" array inside "ResultObject". parseScannerData also saves each entity through
 * ReadNFCManager as it goes and returns them in array order. A Parse is built from either an
 * Activity or a Context, and methods that need a context fall back to the activity when none was
 * given. A JSONException is caught and printed rather than passed to the caller.
 */
package talladex.nfc.Parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import talladex.nfc.Entity.School_Operation_Entity;
import talladex.nfc.Manager.ReadNFCManager;
import talladex.nfc.Model.ScannerData;
import talladex.nfc.Utils.Commonutils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parse {
    private Activity activity;
    /**
     * Set only by the Context constructor; otherwise it is filled from activity the first time
     * isSuccessSaveFormDataData or isLoginSuccess runs.
     */
    Context context;
    private ArrayList<ScannerData> scannerDataList;

    /**
     * Each constructor sets only one of activity and context, so the other stays null until a
     * method copies activity across.
     */
    public Parse(Activity activity) {
        this.activity = activity;
    }

    public Parse(Context context) {
        this.context = context;
    }


    public boolean isSuccessSaveFormDataData(String response, Context context) {
        if (this.context == null)
            this.context = this.activity;
        try {
            JSONArray jsonArray = new JSONArray(response);

            Log.e("Parse", "length" + jsonArray.length());


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(response);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true only when the root has "Success" set to true and, if "ResultObject" is present,
     * that object holds a "Scanners" array; any JSONException ends in false. Example:
     * {"Success":true} gives true, {"Success":true,"ResultObject":{}} gives false because the
     * array lookup throws, and {"Success":false} gives false.
     */
    public boolean isLoginSuccess(String response) {
        if (context == null)
            context = activity;
        try {
            JSONObject rootobject = new JSONObject(response);
            if (rootobject.has("Success")) {
                boolean success = rootobject.getBoolean("Success");
                if (success) {

                    if (rootobject.has("ResultObject")) {
                        JSONObject jsonObject = rootobject.getJSONObject("ResultObject");
                       JSONArray array = jsonObject. getJSONArray("Scanners");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject scannerObject = array.getJSONObject(i);
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty list for malformed text, a missing or false "Success", or a missing
     * "ResultObject". Once "ResultObject" is found, the stored operations are deleted before
     * "Scanners" is read, so an empty or absent "Scanners" array still clears the store and
     * returns an empty list.
     */
    public List<School_Operation_Entity> parseScannerData(String response) {
        List<School_Operation_Entity> arrayList = new ArrayList<>();
        try {
            JSONObject rootobject = new JSONObject(response);
            if (rootobject.has("Success")) {
                boolean success = rootobject.getBoolean("Success");
                if (success) {

                    if (rootobject.has("ResultObject")) {
                        ReadNFCManager.getReadNFCManager().deleteOperations();
                        JSONObject jsonObject = rootobject.getJSONObject("ResultObject");
                       JSONArray array = jsonObject. getJSONArray("Scanners");
                        if (array != null && array.length() > 0) {
                            // Each entity is saved and then added to the list; if a later element
                            // fails to parse, the earlier ones stay saved and are still returned.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject scannerObject = array.getJSONObject(i);
                                School_Operation_Entity school_operation_entity = new School_Operation_Entity();
                                // Each of the three fields falls back to "NA" when its key is
                                // missing or Commonutils.isValidString rejects the value. For
                                // example, an element without "ScannerName" gets ScannerName "NA".
                                if (scannerObject.has("ScannerId") &&
                                        Commonutils.isValidString(scannerObject.getString(
                                                "ScannerId"))) {
                                    school_operation_entity.setScannerId(scannerObject.getString(
                                            "ScannerId"));
                                } else {

                                    school_operation_entity.setScannerId("NA");
                                }
                                if (scannerObject.has("ScannerName") &&
                                        Commonutils.isValidString(scannerObject.getString(
                                                "ScannerName"))) {
                                    school_operation_entity.setScannerName(scannerObject.getString(
                                            "ScannerName"));
                                } else {

                                    school_operation_entity.setScannerName("NA");
                                }
                                if (scannerObject.has("ScannerTypeId") &&
                                        Commonutils.isValidString(scannerObject.getString(
                                                "ScannerTypeId"))) {
                                    school_operation_entity.setSacnnerTypeId(scannerObject.getString(
                                            "ScannerTypeId"));
                                } else {

                                    school_operation_entity.setSacnnerTypeId("NA");
                                }
                                ReadNFCManager.getReadNFCManager().saveSchoolOperationData(school_operation_entity);
                                arrayList.add(school_operation_entity);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * True only when both values are non-null and equal ignoring case, so "abc" and "ABC" match;
     * any null gives false.
     */
    private boolean isSameValue(String value, String otherValue) {
        return value != null && otherValue != null && value.equalsIgnoreCase(otherValue);
    }
}
