/*
 * Single callback for a back press, taking and returning nothing.
 */
package talladex.nfc.Interfaces;

public interface OnBackPressListener {
    void onBackPressed();
}
