/*
 * Reports each request's response text or failure with code and dbID.
 */
package talladex.nfc.Interfaces;

public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int requestCode, String dbID);

    void onError(int requestCode, String dbID);
}
