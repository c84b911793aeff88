/*
 * Writes a prepared NDEF message, taken from GeneralHelper.final_ndef_message, to the NFC tag the
 * user presents. While the screen is resumed, foreground dispatch routes tag intents to this
 * instance through onNewIntent. That method extracts the Tag and passes it to WriteTag, which
 * calls the static writeTag. On success a toast is shown and the screen closes; on failure the
 * reason is shown in lbl_status and a toast. writeTag reports its reason through the static
 * toast_msg and records byte sizes in static fields, so WriteTag must read toast_msg right after
 * the call. onTagDiscovered only shows a toast.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;

public class WriteTagActivity extends AppCompatActivity implements NfcAdapter.ReaderCallback {

    public NfcAdapter nfcAdapter = null;
    public Intent newIntent;

    /**
     * These static fields are set from this instance in SetView so that the static writeTag can
     * reach the status label.
     */
    public static Activity write_tag_activity;
    public static LottieAnimationView animation_view = null;
    public static TextView lbl_status = null;
    /**
     * Byte sizes from the most recent writeTag call: the serialized message and the tag's maximum
     * NDEF size.
     */
    public static int message_text_size = 0, tag_size = 0;
    /**
     * Holds the failure reason that writeTag sets and WriteTag then displays.
     */
    public static String toast_msg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    public Animation push_animation;

    public final void SetView() {
        setContentView(R.layout.activity_write_tag);

        write_tag_activity = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        setUpActionBar();

        lbl_status = findViewById(R.id.write_lbl_status);
        // The status label stays hidden until a write fails.
        lbl_status.setVisibility(View.GONE);
        animation_view = findViewById(R.id.animation_view);
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        if (tag != null) {
            EUGeneralClass.ShowInfoToast(WriteTagActivity.this, "New tag found !!!");

        } else {
            EUGeneralClass.ShowInfoToast(WriteTagActivity.this, "No new tag found !!!");
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        newIntent = intent;

        // Any of the three NFC discovery actions leads to a write attempt; any other intent only
        // shows an error toast.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED
                .equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

            Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            WriteTag(detectedTag);

        } else {
            toast_msg = "NFC Tag not discovered!";
            EUGeneralClass.ShowErrorToast(WriteTagActivity.this, toast_msg);
        }
    }

    public final void WriteTag(Tag detectedTag) {

        // The progress view is hidden again on every branch below.
        ShowProgressBar();

        NdefMessage message = GeneralHelper.final_ndef_message;

        if (message != null) {
            // The write happens synchronously on the calling thread, inside the NFC intent
            // callback.
            if (writeTag(message, detectedTag)) {

                toast_msg = "NFC Tag successfully write!";
                EUGeneralClass.ShowSuccessToast(WriteTagActivity.this, toast_msg);
                HideProgressBar();
                // On success the screen closes right after the toast.
                BackScreen();

            } else {
                HideProgressBar();
                // toast_msg here is whatever reason writeTag set on its failing path.
                lbl_status.setVisibility(View.VISIBLE);
                lbl_status.setText(toast_msg);
                EUGeneralClass.ShowErrorToast(WriteTagActivity.this, toast_msg);
            }
        } else {
            HideProgressBar();
            EUGeneralClass.ShowErrorToast(WriteTagActivity.this, "NDEF message is null!");
        }
    }


    /**
     * Returns true only after writing to a tag that supports Ndef, is writable and has room. Every
     * other path returns false with the reason in toast_msg, and exceptions are printed.
     */
    public static boolean writeTag(NdefMessage message, Tag tag) {

        // Default reason, kept when Ndef.get returns null for a tag without NDEF support, which
        // falls through to the final return false.
        toast_msg = "NFC Tag is null!";

        // The size of the whole serialized message, including record headers, is what is compared
        // with the tag's capacity.
        message_text_size = message.toByteArray().length;

        Log.e("NDEF Message Size:", String.valueOf(message_text_size));

        // The connection to the tag is closed when the write ends, whatever its result.
        try (Ndef ndef = Ndef.get(tag)) {

            if (ndef != null) {

                // The connection must be open before getMaxSize, isWritable and writeNdefMessage
                // are used.
                ndef.connect();
                tag_size = ndef.getMaxSize();

                // A message fits when it is no larger than getMaxSize. Example: a tag with
                // getMaxSize 137 accepts a 137-byte message and rejects a 138-byte one.
                if ((message_text_size <= tag_size)) {

                    // Writability is checked only after the size test, so an oversized message on
                    // a read-only tag reports the space problem.
                    if (!ndef.isWritable()) {
                        toast_msg = "NFC Tag is not writable!";
                        return false;
                    }

                    ndef.writeNdefMessage(message);
                    return true;

                } else {
                    lbl_status.setVisibility(View.VISIBLE);
                    // For example, it ends with "Available Tag size is: 137 bytes" and "Message
                    // size is: 138 bytes".
                    toast_msg = "NFC Tag have no enough space to write data!\nRemove some details from tag!\nAvailable Tag size is: "+tag_size
                            +" bytes"+"\nMessage size is: "+message_text_size+" bytes";
                    return false;
                }
            }
        } catch (Exception e) {
            // Catches failures from connect, from the write, and from the automatic close; a close
            // failure after a successful write also ends here and returns false.
            toast_msg = "NFC Tag write failed!";
            e.printStackTrace();
        }
        return false;
    }

    public final void ShowProgressBar() {
        // animation_view is static and null until SetView has run, hence the check.
        if (animation_view != null)
            animation_view.setVisibility(View.VISIBLE);
    }

    public final void HideProgressBar() {
        if (animation_view != null)
            animation_view.setVisibility(View.GONE);
    }

    /**
     * Sets up the toolbar title and the back button of this screen.
     */
    public final void setUpActionBar() {

        TextView actionbar_title = findViewById(R.id.tool_txt_title);
        actionbar_title.setText(getResources().getString(R.string.lbl_header_write_tag));

        ImageView back = findViewById(R.id.tool_img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(WriteTagActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // SINGLE_TOP delivers the tag intent to this running instance through onNewIntent
            // instead of starting a new copy. Android 12 and later require a mutability flag, and
            // FLAG_MUTABLE lets the system add the tag extras.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            // A single filter accepts the tag, NDEF and tech discovery actions; the tech lists
            // come from GeneralClass.techList.
            IntentFilter ndef = new IntentFilter();
            ndef.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            ndef.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            ndef.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // If getDefaultAdapter returns null, as it does on a device without NFC, the call
            // throws and the catch below drops the exception.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[]{ndef}, GeneralClass.techList);
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // nfcAdapter stays null when onResume failed before setting it, so no dispatch is disabled
        // then.
        if (nfcAdapter != null) {
            try {
                nfcAdapter.disableForegroundDispatch(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, BackScreen finishes the screen with the exit
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Closes this screen with the exit transition.
     */
    public void BackScreen() {
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
