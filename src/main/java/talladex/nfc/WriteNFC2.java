/*
 * Activity that writes one NFC text record to a tag. The record holds the current time in seconds
 * as a roll number, the Name and Class field texts, and a Base64 JPEG of a bundled drawable,
 * joined by commas. Pressing the button sets write mode, enables foreground tag dispatch to this
 * activity and shows a dialog; cancelling the dialog turns both off. While write mode is on, each
 * discovered tag arrives through onNewIntent, which builds the record with createRecord and passes
 * the message to writeTag.
 */
package talladex.nfc;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import talladex.nfc.Utils.Commonutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class WriteNFC2 extends BaseActivity {
    /**
     * onNewIntent checks this flag, so tags are written only between enableTagWriteMode and
     * disableTagWriteMode.
     */
    boolean mWriteMode = false;
    private PendingIntent mNfcPendingIntent;
    private NfcAdapter mNfcAdapter;
    @Override
    protected void backPressed() {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_write_nfc2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView rollNumber = findViewById(R.id.rollNumber);

        // Integer division drops the milliseconds, so 123456789 ms shows as 123456.
        rollNumber.setText("" + System.currentTimeMillis() / 1000);

        Button button = findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override


            public void onClick(View v) {
                mNfcAdapter = NfcAdapter.getDefaultAdapter(WriteNFC2.this);
                // SINGLE_TOP sends the tag intent to onNewIntent of this running instance instead
                // of starting a new activity.
                Intent nfcIntent = new Intent(WriteNFC2.this, WriteNFC2.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mNfcPendingIntent = Commonutils.getActivityPendingIntent(WriteNFC2.this, nfcIntent, 0);
                enableTagWriteMode();
                // Write mode stays on after a successful write, so each tag touched while the
                // dialog is open is written again; only cancelling the dialog ends it.
                AlertDialog.Builder builder = new AlertDialog.Builder(WriteNFC2.this).setTitle("Touch tag to write").setOnCancelListener(dialog -> {
                    disableTagWriteMode();
                });
                builder.create().show();

            }
        });

    }



    private void enableTagWriteMode() {
        mWriteMode = true;
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter[] mWriteTagFilters = new IntentFilter[]{tagDetected};
        // With null tech lists, the single ACTION_TAG_DISCOVERED filter alone decides what is
        // dispatched. Dispatch is enabled from a click, while the activity is resumed, as the
        // platform requires.
        mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
    }

    private void disableTagWriteMode() {
        mWriteMode = false;
        mNfcAdapter.disableForegroundDispatch(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mWriteMode && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            final Tag tag = Commonutils.getParcelableData(intent, NfcAdapter.EXTRA_TAG, Tag.class);
            Log.e(WriteNFC2.class.getName(), "&&&&&Tag Is" + tag);
            try {
                TextView rollNumber = findViewById(R.id.rollNumber);
                // The roll number is refreshed before the message is built, so each write carries
                // the time of that tag touch.
                rollNumber.setText("" + System.currentTimeMillis() / 1000);
                TextView name = findViewById(R.id.Name);
                TextView childclass = findViewById(R.id.Class);
                ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.child);
                // Quality 100 keeps the JPEG large, and writeTag refuses the message if it exceeds
                // the tag's capacity.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, imageStream);
                byte[] imageBytes = imageStream.toByteArray();
                // Base64.DEFAULT inserts line breaks into the encoded image, and these become part
                // of the last comma-separated field.
                String encoded = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                // Fields are joined by commas, so a comma inside Name or Class would shift the
                // fields a reader splits out.
                String msg = "" + rollNumber.getText().toString() + "," + name.getText().toString() + "," + childclass.getText().toString() + "," + encoded;
                if (!msg.isEmpty()) {
                    NdefRecord record = createRecord(msg);
                    NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{record});
                    if (writeTag(ndefMessage, tag)) {
                        Commonutils.showtoast("Success: Wrote content to nfc tag", getApplicationContext());
                    }
                } else {
                    Commonutils.showtoast("Error: Please Enter number only..", getApplicationContext());
                }
            } catch (UnsupportedEncodingException e) {
                Commonutils.showtoast("Error: Not able to write ", getApplicationContext());
                e.printStackTrace();
            }

        }
    }


    public static boolean isNumeric(String str) {
        // Matches the whole string: an optional minus, digits, then an optional dot followed by
        // digits. "-12.5" matches, while "12." and ".5" do not.
        return str.matches("-?\\d+(\\.\\d+)?");
    }


    /**
     * Returns true only after a write or format completes. An NDEF tag is checked for writability
     * and capacity first. A non-NDEF but formatable tag is formatted with the message in the same
     * step. Any other exception yields false with an error toast. The Ndef connection is closed
     * in every case.
     */
    public boolean writeTag(NdefMessage message, Tag tag) {
        Ndef ndef = Ndef.get(tag);
        // This is the size of the whole serialized message, record headers included, and
        // getMaxSize is compared against it below.
        int size = message.toByteArray().length;
        Log.e(WriteNFC2.class.getName(), "Size is" + size);
        try {
            if (ndef != null) {
                ndef.connect();

                if (!ndef.isWritable()) {
                    Commonutils.showtoast("Error: tag not writable", getApplicationContext());
                    return false;
                }

                // For example, a 5,000-byte message on a tag whose getMaxSize is 4,000 is refused
                // before any write.
                if (ndef.getMaxSize() < size) {
                    Commonutils.showtoast("Error: tag too small", getApplicationContext());

                    return false;
                }
                ndef.writeNdefMessage(message);
                return true;
            } else {
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        // format writes the message as part of formatting, so no separate write
                        // follows.
                        format.format(message);
                    } catch (IOException e) {
                        Commonutils.showtoast("Error: Not able to write ", getApplicationContext());
                        return false;
                    } finally {
                        // An IOException from close escapes to the outer catch, which shows the
                        // error toast and returns false.
                        format.close();
                    }
                    return true;
                } else {
                    // Falls through to the final return false.
                    Commonutils.showtoast("The tag can not be formated", this);
                }


            }
        } catch (Exception e) {
            Commonutils.showtoast("Error: Not able to write ", getApplicationContext());
        } finally {
            // Only the Ndef connection is closed here; the formatable connection is closed in its
            // own finally above.
            if (ndef != null) {
                try {
                    ndef.close();
                } catch (IOException ignore) {
                }
            }
        }
        return false;
    }


    private NdefRecord createRecord(String text) throws UnsupportedEncodingException {
        String lang = "en";
        byte[] textBytes = text.getBytes();
        byte[] langBytes = lang.getBytes("US-ASCII");
        int langLength = langBytes.length;
        int textLength = textBytes.length;
        // The payload follows the text-record layout: a status byte, the language code, then the
        // text. For "en" and "1,a" it is 1 + 2 + 3 = 6 bytes.
        byte[] payload = new byte[1 + langLength + textLength];
        // The status byte holds only the language length, 2, leaving the high encoding bit clear,
        // which marks the text as UTF-8. getBytes() above uses the platform default charset.
        payload[0] = (byte) langLength;
        System.arraycopy(langBytes, 0, payload, 1, langLength);
        System.arraycopy(textBytes, 0, payload, 1 + langLength, textLength);
        // The record id is a zero-length array.
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

}
