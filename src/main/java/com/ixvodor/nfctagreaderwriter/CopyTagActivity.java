/*
 * Copies the NDEF records of one NFC tag and writes them onto other tags. While the screen is in
 * front, foreground dispatch sends each tapped tag to onNewIntent, and the isCopy flag decides
 * whether that tag is read (CopyTag) or written (WriteTag). A successful read fills copyNdef,
 * switches to paste mode and opens a bottom sheet. Each paste builds one NdefMessage from copyNdef
 * and hands it to the static writeTag, whose outcome text comes back through the static toast_msg.
 * An adaptive banner ad is added at startup.
 */
package com.ixvodor.nfctagreaderwriter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvodor.nfctagreaderwriter.classes.TagReaderClass;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CopyTagActivity extends AppCompatActivity {
    public boolean isErased = false;
    public boolean isException = false;
    public String TAG = CopyTagActivity.class.getSimpleName();
    public SQLiteNFCTagQueries SQLite_nfc_queries;
    public String nfc_read_data = "";
    public ArrayList<TagReaderClass> array_tag_reader_data = new ArrayList<>();
    public TextView lbl_tag_hint;
    public NfcAdapter nfcAdapter = null;
    /**
     * Holds the most recently dispatched tag in both the copy and the paste phase; pasteTag is
     * only logged in this class.
     */
    public Tag copyTag, pasteTag;
    /**
     * Records read from the source tag. CopyTag replaces the list on every read, and every paste
     * reuses it unchanged, so one copy can be written to many tags.
     */
    public ArrayList<NdefRecord> copyNdef;
    /**
     * Successful writes shown in the bottom sheet; only OpenDialog resets it to zero.
     */
    public int count = 0;
    public TextView dialog_txt_alert, dialog_txt_count, dialog_txt_header;
    public CardView dialog_card_close;
    public BottomSheetDialog open_dialog;
    public LinearLayout dialog_lin_main;
    public boolean isDialogDisplayed = false;
    /**
     * When true, the next tag is read as the source; when false, it is written with copyNdef.
     */
    public boolean isCopy = true;
    public LottieAnimationView animationView;
    /**
     * Byte sizes from the last writeTag call, for the encoded message and for the tag's maximum
     * NDEF size; they are static because writeTag is static.
     */
    public static int message_text_size = 0, tag_size = 0;
    /**
     * Outcome text left by writeTag, which WriteTag shows when a write fails.
     */
    public static String toast_msg = "";
    public LinearLayout adContainerView;
    public AdView adView;

    /**
     * The ad unit id is set before BannerLoad because an AdView needs both its unit id and its
     * size before it can load.
     */
    public void BannerSetUp() {
        adContainerView = findViewById(R.id.adsmultyViews);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.AdMob_Banner));
        adContainerView.addView(adView);
        BannerLoad();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    public final void BannerLoad() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = BannerGetSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    public final AdSize BannerGetSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp. For example, 1080 px at density 2.625 gives
        // 411 dp after truncation, which is the width the anchored adaptive banner is sized for.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(CopyTagActivity.this);
        // SetView must run first, because it sets the layout in which BannerSetUp looks up the ad
        // container.
        SetView();
        BannerSetUp();
    }

    @SuppressLint("SetTextI18n")
    public final void SetView() {
        setContentView(R.layout.activity_copy_tag);
        setUpActionBar();

        SQLite_nfc_queries = new SQLiteNFCTagQueries(this);
        SQLite_nfc_queries.openToWrite();

        lbl_tag_hint = findViewById(R.id.read_txt_hint);
        lbl_tag_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any exception thrown while the tag is handled is caught and discarded below, so the
        // activity keeps running.
        try {
            // Only the three NFC actions replace copyTag. Any other intent leaves the tag from an
            // earlier tap in place, so the null check below stops only if no tag has arrived yet.
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                copyTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            }

            if (copyTag == null) {
                return;
            }

            if (isCopy) {
                Log.d("Tag", "onNewIntent: " + copyTag);
                if (copyTag != null) {
                    CopyTag(copyTag);
                }
                super.onNewIntent(intent);
            } else {
                // Paste phase: the tapped tag is held in copyTag too. WriteTag counts each
                // successful write.
                try {
                    WriteTag(copyTag);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d("Tag", "onNewIntent: " + pasteTag);
                super.onNewIntent(intent);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Builds the bottom sheet shown after a copy. Its count view and the open_dialog field are
     * shared with WriteTag, which updates the count and cancels the sheet after each successful
     * write.
     */
    @SuppressLint("InflateParams")
    public void OpenDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_conformation, null, false);

        open_dialog = new BottomSheetDialog(this, R.style.TransparentBackground);
        open_dialog.setContentView(view);
        // Expanded so that the whole sheet shows at once.
        open_dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        open_dialog.setContentView(view);
        Window window = open_dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            open_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            open_dialog.getWindow().getAttributes().windowAnimations = R.style.BottomToDownTop;
        }
        open_dialog.show();
        open_dialog.setCanceledOnTouchOutside(true);

        dialog_card_close = open_dialog.findViewById(R.id.dialog_open_card_close);
        dialog_lin_main = open_dialog.findViewById(R.id.dialog_open_lin_main);
        dialog_txt_header = open_dialog.findViewById(R.id.dialog_open_lbl_header);
        dialog_txt_count = open_dialog.findViewById(R.id.dialog_open_txt_count);
        dialog_txt_alert = open_dialog.findViewById(R.id.dialog_open_txt_alert);
        animationView = open_dialog.findViewById(R.id.animation_view);
        count = 0;
        dialog_txt_header.setText("Place blank NFC Tag for write copied data!");
        dialog_txt_count.setVisibility(View.VISIBLE);

        isDialogDisplayed = true;
        dialog_card_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open_dialog.cancel();
                // The list is cleared only in copy mode, so isCopy ends true there. After a copy
                // with records, isCopy is false, the records are kept and the next tap still
                // pastes.
                if (isCopy) {
                    if (copyNdef != null) {
                        copyNdef.clear();
                    }
                }
                isDialogDisplayed = false;
                isCopy = copyNdef.isEmpty();
            }
        });

        open_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, by close, outside touch or cancel after a write, leaves the
                // screen in paste mode, or in copy mode when nothing was copied.
                isDialogDisplayed = false;
                isCopy = copyNdef.isEmpty();
                isErased = false;
            }
        });

    }

    /**
     * Reads the message cached when the tag was discovered, so no connection is opened. copyNdef
     * is replaced before the NDEF check, so a tag without NDEF leaves an empty list, keeps the
     * mode and opens no sheet. A tag with no message keeps isCopy true, but the sheet still opens
     * and the toast reports 0 records.
     */
    public final void CopyTag(Tag copyTag) {
        Ndef ndef = Ndef.get(copyTag);
        copyNdef = new ArrayList<>();
        if (ndef == null) {
            return;
        }

        try {

            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage != null) {

                NdefRecord records[] = ndefMessage.getRecords();
                for (NdefRecord ndefRecord : records) {
                    copyNdef.add(ndefRecord);
                }
                isCopy = false;
            }
            OpenDialog();
            EUGeneralClass.ShowSuccessToast(this, "Tag data copied successfully! : " + copyNdef.size());
            Log.e("writeTag", "DATA COPIED: " + copyNdef.size());

        } catch (Exception e) {
            // An exception here also switches to paste mode, and any records added before it stay
            // in copyNdef.
            isCopy = false;
            e.printStackTrace();
        }
    }

    /**
     * Writes all copied records, in their copied order, as one NDEF message. On success the count
     * rises, a result dialog opens and the sheet is cancelled; its dismiss listener keeps paste
     * mode because copyNdef still holds records. On failure, the reason writeTag left in toast_msg
     * is shown.
     */
    public final void WriteTag(Tag tag) throws UnsupportedEncodingException {

        if (copyNdef.size() > 0) {
            NdefRecord[] ndefRecords = new NdefRecord[copyNdef.size()];
            for (int i = 0; i < copyNdef.size(); i++) {
                ndefRecords[i] = copyNdef.get(i);
            }

            if (writeTag(new NdefMessage(ndefRecords), tag)) {
                count = count + 1;
                dialog_txt_count.setText(count + "");
                toast_msg = "NFC Tag successfully write!";
                EUGeneralClass.ShowSuccessToast(this, "NFC Tag successfully write!");
                OpenSuccessDialog();
                open_dialog.cancel();
            } else {
                EUGeneralClass.ShowErrorToast(this, toast_msg);
            }
        } else {
            EUGeneralClass.ShowErrorToast(this, "No data found!");
        }

    }

    /**
     * The default text is set first, so a tag without NDEF returns false with that text. For
     * example, on a tag whose maximum size is 137 bytes, a 120-byte message is written if the tag
     * is writable, while a 180-byte message fails with the space message naming both sizes.
     */
    public static boolean writeTag(NdefMessage message, Tag tag) {

        toast_msg = "NFC Tag is null!";
        // Length of the whole encoded message, record headers included, which is the figure
        // compared with the tag's capacity.
        message_text_size = message.toByteArray().length;
        Log.e("NDEF Message Size:", String.valueOf(message_text_size));
        // Get an instance of Ndef for the tag; its connection is closed when the write ends.
        try (Ndef ndef = Ndef.get(tag)) {
            // A tag without NDEF support falls through and returns false with the null-tag message.
            if (ndef != null) {
                // connect must come before writeNdefMessage, which does its I/O over the open
                // connection.
                ndef.connect();
                tag_size = ndef.getMaxSize();
                // Make sure the tag has enough space and is writable
                if (message_text_size <= tag_size) {
                    if (!ndef.isWritable()) {
                        toast_msg = "NFC Tag is not writable!";
                        return false;
                    } else {
                        ndef.writeNdefMessage(message);
                        return true;
                    }
                } else {
                    toast_msg = "NFC Tag have no enough space to write data!\nRemove some details from tag!\nAvailable Tag size is: " + tag_size + " bytes\nMessage size is: " + message_text_size + " bytes";
                    return false;
                }
            }
        } catch (Exception e) {
            // Failures from connect, from the write and from the automatic close all end here with
            // one generic message.
            toast_msg = "NFC Tag write failed!";
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Shows a separate result dialog that an outside touch cannot dismiss; its close button also
     * leaves the screen through onBackPressed. isException is checked after isErased, so its
     * header text wins when both are set.
     */
    @SuppressLint("SetTextI18n")
    public final void OpenSuccessDialog() {

        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.dialog_done, null, false);

        final Dialog dialog = new Dialog(this, R.style.TransparentBackground);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.BottomToDownTop;
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        TextView header = dialog.findViewById(R.id.dialog_done_txt_header);
        LinearLayout cancel = dialog.findViewById(R.id.dialog_done_lin_cancel);
        LinearLayout close = dialog.findViewById(R.id.dialog_done_lin_close);
        LottieAnimationView animation_view = dialog.findViewById(R.id.animation_view);

        if (isErased) {
            header.setText("Erase Completed");
        }
        if (isException) {
            header.setText("Write Error!");
            cancel.setVisibility(View.VISIBLE);
            animation_view.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.GONE);
            animation_view.setVisibility(View.VISIBLE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                onBackPressed();
            }
        });

    }

    /**
     * The toolbar's own title view and back icon are used, so the built-in title and up arrow are
     * turned off.
     */
    public final void setUpActionBar() {
        TextView toolbar_title = findViewById(R.id.tool_txt_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_copy_tag));


        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(CopyTagActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // After setSupportActionBar with a toolbar, getSupportActionBar returns that toolbar's
        // action bar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // SINGLE_TOP delivers tag intents to onNewIntent of this running instance instead of
        // starting a new one. Android 12 and later require the mutability flag, and it must be
        // mutable so the system can add the tag extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        // One filter covers all three discovery actions. Together with the tech list, it routes
        // tapped tags to this screen while it is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        intentFilter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intentFilter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter[] intentFilters = new IntentFilter[]{intentFilter};
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Foreground dispatch may only be enabled while the activity is resumed, which is why it
        // is paired with the disable in onPause.
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, GeneralClass.techList);
    }

    @Override
    public void onPause() {
        super.onPause();
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Finishes the activity and plays the exit transition that matches the enter transition from
     * onCreate.
     */
    public final void BackScreen() {
        finish();
        AppConstants.overridePendingTransitionExit(CopyTagActivity.this);
    }
}
