/*
 * Lists the stored operations by scanner name and, while the screen is resumed, takes over NFC tag
 * dispatch so each touched card arrives in onNewIntent. There the tag ID becomes a hex string, and
 * a row is saved with the chosen operation's scanner ID and the synced time. A successful save is
 * followed by a sync request. The spinner's positions follow the operations list, so the list is
 * kept as a field for that lookup.
 */
package talladex.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import talladex.nfc.App.AppController;
import talladex.nfc.Entity.School_Attendance_Entity;
import talladex.nfc.Entity.School_Operation_Entity;
import talladex.nfc.Manager.ReadNFCManager;
import talladex.nfc.Utils.Commonutils;
import talladex.nfc.Utils.ConnectionDetector;
import talladex.nfc.Utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the school's operations (scanners); the chosen one is the reader for every card touched
 * while this screen is in front.
 */
public class SelectOperation extends BaseActivity {
    private NfcAdapter mNfcAdapter;
    private PendingIntent mNfcPendingIntent;
    Spinner operation;
    List<School_Operation_Entity> operations;

    @Override
    protected void backPressed() {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_operation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Names are added in the same order as this list, so spinner position p is
        // operations.get(p) in onNewIntent.
        operations = ReadNFCManager.getReadNFCManager().getSchoolOperation();
        List<String> names = new ArrayList<>();
        for (School_Operation_Entity school_operation_entity : operations) {
            names.add(school_operation_entity.getScannerName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        operation = findViewById(R.id.operation);
        operation.setAdapter(adapter);

        findViewById(R.id.visitorQuery).setOnClickListener(v -> startActivity(new Intent(this, AddVisitorQuery.class)));
        findViewById(R.id.writeCard).setOnClickListener(v -> startActivity(new Intent(this, WriteNFC2.class)));

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes the tag intent reach this running instance through onNewIntent instead
        // of starting a new copy.
        Intent nfcIntent = new Intent(this, SelectOperation.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mNfcPendingIntent = Commonutils.getActivityPendingIntent(this, nfcIntent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // Only plain tag-discovered intents are asked for, and no tech lists are passed.
            IntentFilter[] filters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
            mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, filters, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch may only stay on while the activity is resumed, so it is turned off
        // here to match onResume.
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tag = Commonutils.getParcelableData(intent, NfcAdapter.EXTRA_TAG, Tag.class);
            StringBuilder cardId = new StringBuilder();
            // Two upper-case hex digits per ID byte; a negative byte prints as its unsigned value,
            // so bytes 0x04, 0xA2, 0x3B give "04A23B".
            for (byte b : tag.getId()) {
                cardId.append(String.format("%02X", b));
            }
            School_Attendance_Entity school_attendance_entity = new School_Attendance_Entity();
            // With no operations stored the spinner is empty and this is INVALID_POSITION; the
            // reader then stays null, and the save below refuses the row.
            int position = operation.getSelectedItemPosition();
            if (position != Spinner.INVALID_POSITION) {
                school_attendance_entity.setReaderId(operations.get(position).getScannerId());
            }
            school_attendance_entity.setRFIDs(cardId.toString());
            school_attendance_entity.setReadTime(TimeUtils.getCurrentSyncedTime());
            if (ReadNFCManager.getReadNFCManager().saveSchoolAttandanceData(school_attendance_entity)) {
                Commonutils.showtoast("Attendance saved for card " + cardId, getApplicationContext());
                // The sync request is told whether a network connection is up at this moment.
                AppController.getInstance().activeSync(ConnectionDetector.isConnectingToInternet(this));
            } else {
                Commonutils.showtoast("Attendance not saved: no operation chosen", getApplicationContext());
            }
        }
    }
}
