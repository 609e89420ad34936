package talladex.nfc;

/**
 * Shows the app's privacy policy (string resource privacy_policy, set in the layout).
 */
public class NFCPolicyActivity extends BaseActivity {

    @Override
    protected void backPressed() {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_nfc_policy;
    }
}
