/*
 * Each instance sends one HTTP request through Volley and reports the result to an
 * AsyncTaskCompleteListener, along with its servicecode and, where given, a dbID. The work starts
 * in the constructor. The JSONObject constructor posts JSON and expects a JSON array back. The map
 * constructors take the target from the map's "url" entry, then either send the other entries as a
 * form-encoded POST or, for Const.GET, make a JSON GET that ignores them. Every request gets the
 * same retry policy and a fresh HurlStack from HttpsSSLConnection before it goes to
 * AppController's queue with servicecode.
 */
package talladex.nfc.Networking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import talladex.nfc.App.AppController;
import talladex.nfc.Interfaces.AsyncTaskCompleteListener;
import talladex.nfc.Utils.Commonutils;
import talladex.nfc.Utils.Const;
import talladex.nfc.Utils.PreferenceHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequester {
    /**
     * Used as the retry count for DefaultRetryPolicy, so a request is attempted at most three
     * times.
     */
    private static final int MAX_RETRIES = 2;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    /**
     * Read by the error listeners to decide whether a no-connection toast can be shown.
     */
    private Context activity;
    private Map<String, String> map;
    private Map<String, String> headers;

    /**
     * Passed back unchanged in every onTaskCompleted and onError call, so one listener can tell
     * several requests apart. The GET path also treats the value 1 as authenticated.
     */
    int servicecode;

    //JSONArray String Request with JSONObj


    public HttpRequester(Context activity, int type, String url, JSONObject jsonObject, int servicecode, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.servicecode = servicecode;

        // The dbID passed here is null, so both callbacks get null for it. The type argument is
        // never read, so this request is always a POST.
        jsonobjectRequest(url, jsonObject, null);

    }

    public void jsonobjectRequest(String url, final JSONObject jsonObject, final String dbID) {
        Log.d("JSON_OBJ", jsonObject + "");
        // Sends jsonObject as the JSON body and parses the reply as a JSONArray. A reply that is
        // not an array goes to the error listener instead of onResponse.
        JsonArrayRequest str = new JsonArrayRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode, dbID);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                asyncTaskCompleteListener.onError(servicecode, dbID);
            }

        });
        // 30 s initial timeout, 2 retries and a multiplier of 1. Volley adds the timeout times the
        // multiplier after each failed try, so the attempts wait 30 s, then 60 s, then 120 s.
        str.setRetryPolicy(new DefaultRetryPolicy(30000,
                MAX_RETRIES,
                1f));
        // A new HttpsSSLConnection for each request provides the stack that limits https trust to
        // the bundled CA.
        HurlStack hurlStack = new HttpsSSLConnection().hurlStack;
        AppController.getInstance().addToRequestQueue(str, hurlStack, servicecode);
    }

    public HttpRequester(Context activity, int type, Map<String, String> map,
                         int servicecode, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;
        int requestmethod = type == Const.GET ? Request.Method.GET : Request.Method.POST;

        // The map must contain "url" and must be mutable. The entry is read and then removed, so
        // it is not sent as a form field, and the caller's map changes too. For example, {"url":
        // u, "id": "7"} posts only id=7 to u.
        String url = map.get("url");
        map.remove("url");


        if (requestmethod == Request.Method.POST) {
            volley_requester(requestmethod, url, map);
        } else {

            // The GET path uses only the url. The other map entries are never sent.
            volley_requester(url);
        }
    }

    /**
     * Same as the previous constructor, except a POST passes dbID to both callbacks and sends an
     * empty header map. A GET ignores dbID and reports "1" on success.
     */
    public HttpRequester(Context activity, int type, Map<String, String> map,
                         int servicecode, String dbID, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.map = map;
        this.servicecode = servicecode;
        int requestmethod = type == Const.GET ? Request.Method.GET : Request.Method.POST;

        String url = map.get("url");
        map.remove("url");


        if (requestmethod == Request.Method.POST) {
            volley_requester(requestmethod, url, map, new HashMap<String, String>(), dbID);
        } else {

            volley_requester(url);
        }
    }


    /**
     * Adds the caller's headers and dbID to a POST. As in the other constructors, the GET branch
     * uses neither.
     */
    public HttpRequester(Context activity, int type, Map<String, String> map, Map<String, String> headers,
                         int servicecode, String dbID, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.map = map;
        this.headers = headers;

        this.servicecode = servicecode;
        int requestmethod = type == Const.GET ? Request.Method.GET : Request.Method.POST;

        String url = map.get("url");
        map.remove("url");


        if (requestmethod == Request.Method.POST) {
            volley_requester(requestmethod, url, map, headers, dbID);
        } else {
            volley_requester(url);
        }
    }

    /**
     * POST with caller headers but no dbID, so both callbacks get null for it.
     */
    public HttpRequester(Context activity, int type, Map<String, String> map, Map<String, String> headers, int servicecode, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.map = map;
        this.headers = headers;
        this.servicecode = servicecode;
        int requestmethod = type == Const.GET ? Request.Method.GET : Request.Method.POST;

        String url = map.get("url");
        map.remove("url");
        if (requestmethod == Request.Method.POST) {
            volley_requester(requestmethod, url, map, headers, null);
        } else {
            volley_requester(url);
        }
    }

    /**
     * Form-encoded POST without custom headers. Both callbacks get a null dbID.
     */
    public void volley_requester(int method, String url, final Map<String, String> requestbody) {
        StringRequest st = new StringRequest(method, url, s -> asyncTaskCompleteListener.onTaskCompleted(s, servicecode, null), e -> {
            NetworkResponse networkResponse = e.networkResponse;
            if (networkResponse != null && networkResponse.statusCode == 401 && activity != null) {
                PreferenceHelper.getInstance();
            }
            if (networkResponse != null && networkResponse.statusCode == 400 && activity != null) {
                PreferenceHelper.getInstance();
            }
            // onError always runs first, before any toast, whatever kind of failure occurred.
            asyncTaskCompleteListener.onError(servicecode, null);
            String errorMessage = null;

            if (e instanceof NoConnectionError) {
                errorMessage = "No network connection.Please check your internet";
            }

            // A toast appears only for a NoConnectionError and only when the stored context is an
            // Activity. Every other failure is reported only through onError.
            if (activity instanceof Activity && errorMessage != null) {
                Commonutils.showtoast(errorMessage, activity);
            }
        }) {
            // Volley form-encodes these entries into the body, which matches the content type
            // declared below.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestbody;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        st.setRetryPolicy(new DefaultRetryPolicy(30000,
                MAX_RETRIES,
                1f));
        HurlStack hurlStack = new HttpsSSLConnection().hurlStack;
        AppController.getInstance().addToRequestQueue(st, hurlStack, servicecode);
    }

    /**
     * Same flow as the three-argument version, with three differences: dbID is passed back to the
     * listener, the given map is sent as request headers, and any non-null context can get the
     * toast, not just an Activity.
     */
    public void volley_requester(int method, String url, final Map<String, String> requestbody, final Map<String, String> requesttoken, final String dbID) {
        StringRequest st = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                asyncTaskCompleteListener.onTaskCompleted(response, servicecode, dbID);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401 && activity != null) {
                    PreferenceHelper.getInstance();
                }
                if (networkResponse != null && networkResponse.statusCode == 400 && activity != null) {
                    PreferenceHelper.getInstance();
                }
                asyncTaskCompleteListener.onError(servicecode, dbID);
                String errorMessage = null;

                if (error instanceof NoConnectionError) {
                    errorMessage = "No network connection.Please check your internet";
                }

                if (activity != null && errorMessage != null) {
                    Commonutils.showtoast(errorMessage, activity);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestbody;
            }

            // The constructor that takes dbID but no headers passes an empty HashMap, so in that
            // case no extra headers are sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return requesttoken;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        st.setRetryPolicy(new DefaultRetryPolicy(30000,
                MAX_RETRIES,
                1f));
        HurlStack hurlStack = new HttpsSSLConnection().hurlStack;
        AppController.getInstance().addToRequestQueue(st, hurlStack, servicecode);

    }

    /**
     * JSON GET with no body, where url is the only input. The error path calls onError with a null
     * dbID.
     */
    public void volley_requester(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                url,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Success is passed on only when isSessionValid returns true, with dbID
                        // fixed to "1". If it returns false, neither callback runs for that
                        // response.
                        if (isSessionValid(response)) {
                            asyncTaskCompleteListener.onTaskCompleted(response.toString(), servicecode, "1");
                        }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 401 && activity != null) {
                            PreferenceHelper.getInstance();
                        }
                        if (networkResponse != null && networkResponse.statusCode == 400 && activity != null) {
                            PreferenceHelper.getInstance();
                        }
                        asyncTaskCompleteListener.onError(servicecode, null);

                        String errorMessage = null;

                        if (error instanceof NoConnectionError) {
                            errorMessage = "No network connection.Please check your internet";
                        }

                        Commonutils.showtoast(errorMessage, activity);
                    }

                });


        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                MAX_RETRIES,
                1f));
        HurlStack hurlStack = new HttpsSSLConnection().hurlStack;
        AppController.getInstance().addToRequestQueue(jsonObjReq, hurlStack, servicecode);
    }

    /**
     * A missing key, or a value getBoolean cannot read as a boolean, throws inside the try. The
     * exception is swallowed and the result stays false. For example, {"isAuthenticated":true}
     * gives true, while {} gives false unless servicecode is 1.
     */
    private boolean isSessionValid(JSONObject response) {
        boolean IsAuthenticated = false;
        try {
            IsAuthenticated = response.getBoolean("isAuthenticated");

        } catch (Exception e) {

        }

        // service code 1 is always treated as authenticated
        if (servicecode == 1) {
            IsAuthenticated = true;
        }

        return IsAuthenticated;
    }

}
