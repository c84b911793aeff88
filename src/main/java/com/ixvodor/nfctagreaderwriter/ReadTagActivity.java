/*
 * Reads NFC tags while this screen is in the foreground, shows the tag's content, identifiers and
 * Mifare details on cards, and lets the user save the result under a name in a local SQLite store.
 * onResume turns on foreground dispatch so tag intents reach onNewIntent. That method decodes the
 * NDEF payloads into nfc_tag_content, dumpTagData fills the ID, technology and Mifare string
 * fields and the text in nfc_read_data, and SetUpUI copies those fields into a TagReaderClass and
 * renders them. The save button opens InputDialog, which stores nfc_read_data with that object.
 * The string fields are shared mutable state, so dumpTagData must run before SetUpUI for each tag.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixvodor.nfctagreaderwriter.classes.TagReaderClass;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;
import com.ixvodor.nfctagreaderwriter.utils.NfcUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ReadTagActivity extends AppCompatActivity {

    // TextView for the label
    public TextView lbl_tag_hint;

    // CardView for the basic information
    public CardView card_date, card_content, card_id_hex,
            card_id_rev_hex, card_id_dec, card_id_rev_dec, card_max_length,
            card_max_time_out, card_technologies;

    // CardView for the mifare information
    public CardView card_mifare_classic_type, card_mifare_size, card_mifare_sectors,
            card_mifare_blocks;

    // TextView for the basic information
    public TextView txt_date, txt_content, txt_id_hex,
            txt_id_rev_hex, txt_id_dec, txt_id_rev_dec, txt_max_length,
            txt_max_time_out, txt_technologies;

    // TextView for the mifare information
    public TextView txt_mifare_classic_type, txt_mifare_size, txt_mifare_sectors,
            txt_mifare_blocks;

    // Tag reader class
    public TagReaderClass tag_reader_data;

    // Class Name
    public String TAG = ReadTagActivity.class.getSimpleName();

    // String Variable for read data
    public String nfc_read_data = "";

    // The Toast message
    public static String toast_msg = "";

    // Database object creation
    public SQLiteNFCTagQueries SQLite_nfc_queries;

    // ArrayList for the Tag reader class
    public ArrayList<TagReaderClass> array_tag_reader_data = new ArrayList<>();

    // Basic Std Variable
    public String reading_date = "", nfc_tag_content = "", hex_id = "",
            rev_hex_id = "", dec_id = "", rev_dec_id = "", max_transceive_length = "",
            max_transceive_time = "", technologies = "";

    // Mifare Std Variable
    public String mifare_classic_type = "", mifare_size = "",
            mifare_sector = "", mifare_blocks = "";

    // Adaptor Object
    public NfcAdapter nfcAdapter = null;

    // Banner ad views
    public AdView adView;
    /**
     * Layout container that BannerSetUp finds and adds the AdView to; it stays null until
     * BannerSetUp runs.
     */
    public LinearLayout adContainerView;

    // add banner ads
    public void BannerSetUp() {
        // The AdView is built in code and added to the container before loading. The listener's
        // empty failure callback means a failed load only leaves an empty view in the container.
        adContainerView = findViewById(R.id.adsmultyViews);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.AdMob_Banner));
        adContainerView.addView(adView);
        BannerLoad();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorcode) {
            }
        });
    }

    /**
     * The ad size must be set on the view before loadAd is called; the adaptive size comes from
     * BannerGetSize.
     */
    public final void BannerLoad() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = BannerGetSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Finds the screen width in density-independent pixels for the anchored adaptive banner.
     */
    public final AdSize BannerGetSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives dp, and the cast truncates: 1080 px at density 2.625 is
        // 411.43, so 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SetView must run before BannerSetUp, because BannerSetUp looks up the ad container
        // inside the layout that SetView sets.
        AppConstants.overridePendingTransitionEnter(ReadTagActivity.this);
        SetView();

        //ads initailize
        BannerSetUp();
    }

    /**
     * Sets the layout, toolbar and database, then looks up every card and text view used by
     * SetUpUI and ResetAllTexts. The database handle opened here is the one InputDialog writes
     * through.
     */
    public final void SetView() {
        // Set the content view
        setContentView(R.layout.activity_read_tag);

        // Set Up Action Bar
        setUpActionBar();

        // initialize database
        SQLite_nfc_queries = new SQLiteNFCTagQueries(ReadTagActivity.this);

        // open database
        SQLite_nfc_queries.openToWrite();

        // Initialize TextView for the label
        lbl_tag_hint = findViewById(R.id.read_txt_hint);
        // The hint shows until the first tag is rendered; SetUpUI hides it.
        lbl_tag_hint.setVisibility(View.VISIBLE);

        // Initialize CardView for the basic information
        card_date = findViewById(R.id.read_card_date);
        // SetUpUI only ever sets these cards VISIBLE, so once a card is shown it stays visible for
        // later tags, even when its value is then empty.
        card_content = findViewById(R.id.read_card_content);
        card_id_hex = findViewById(R.id.read_card_id_hex);
        card_id_rev_hex = findViewById(R.id.read_card_id_rev_hex);
        card_id_dec = findViewById(R.id.read_card_id_dec);
        card_id_rev_dec = findViewById(R.id.read_card_id_rev_dec);
        card_max_length = findViewById(R.id.read_card_max_length);
        card_max_time_out = findViewById(R.id.read_card_max_time);
        card_technologies = findViewById(R.id.read_card_technologies);

        // Initialize CardView for the mifare information
        card_mifare_classic_type = findViewById(R.id.read_card_classic_type);
        card_mifare_size = findViewById(R.id.read_card_mifare_size);
        card_mifare_sectors = findViewById(R.id.read_card_mifare_sectors);
        card_mifare_blocks = findViewById(R.id.read_card_mifare_blocks);

        // Initialize TextView for the basic information
        txt_date = findViewById(R.id.read_txt_date);
        txt_content = findViewById(R.id.read_txt_content);
        txt_id_hex = findViewById(R.id.read_txt_id_hex);
        txt_id_rev_hex = findViewById(R.id.read_txt_id_rev_hex);
        txt_id_dec = findViewById(R.id.read_txt_id_dec);
        txt_id_rev_dec = findViewById(R.id.read_txt_id_rev_dec);
        txt_max_length = findViewById(R.id.read_txt_max_length);
        txt_max_time_out = findViewById(R.id.read_txt_max_time);
        txt_technologies = findViewById(R.id.read_txt_technologies);

        // Initialize TextView for the mifare information
        txt_mifare_classic_type = findViewById(R.id.read_txt_classic_type);
        txt_mifare_size = findViewById(R.id.read_txt_mifare_size);
        txt_mifare_sectors = findViewById(R.id.read_txt_mifare_sectors);
        txt_mifare_blocks = findViewById(R.id.read_txt_mifare_blocks);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Foreground dispatch from onResume sends discovered tags here, on this running instance.
        super.onNewIntent(intent);

        // Any exception thrown while handling the tag ends here: the previous result stays on
        // screen and an error toast tells that the read failed.
        try {
            // Action check
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) ||
                    NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) ||
                    NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                // Start with empty content for this tag
                nfc_tag_content = "";

                // NFC tag read current content
                NdefMessage currentMsg = NfcUtils.getNdefMessageFromIntent(intent);
                // With no NDEF message, nfc_tag_content stays empty, and SetUpUI then shows the
                // no-content label in the content card.
                if (currentMsg != null) {
                    // The records stored in the tag
                    NdefRecord[] record = currentMsg.getRecords();
                    // Find the NDEF record
                    if (record.length > 0) {
                        // Payloads of all records are joined with no separator and decoded with
                        // the platform default charset. A Text record's payload starts with a
                        // status byte (bit 7 set for UTF-16, low six bits the language code's
                        // length) and the language code; only the text after them is content.
                        for (NdefRecord ndefRecord : record) {
                            // Null entries in the record array are skipped.
                            if (ndefRecord != null) {
                                byte[] record_payload = ndefRecord.getPayload();
                                // Logs the whole payload decoded with the default charset,
                                // including any Text-record status byte and language code.
                                Log.e("Actual Record :", "Content:\n" + new String(record_payload));
                                // Example: Text payload 0x02 'e' 'n' 'H' 'i' has language length
                                // 2, so text_start is 3 and "Hi" is kept; a status byte of 0x82
                                // would decode the rest as UTF-16. Math.min keeps text_start
                                // within the payload, so the length passed below is never
                                // negative. Any other record gets text_start 0 and is decoded
                                // whole.
                                int text_start = ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)
                                        && record_payload.length > 0 ? Math.min(1 + (record_payload[0] & 0x3F), record_payload.length) : 0;
                                // Fill Nfc Tag Content
                                nfc_tag_content += new String(record_payload, text_start, record_payload.length - text_start,
                                        text_start > 0 && (record_payload[0] & 0x80) != 0 ? StandardCharsets.UTF_16 : Charset.defaultCharset());
                            }
                        }
                    }
                    // Only the log is trimmed; the field keeps its whitespace until SetUpUI trims
                    // it.
                    Log.e("NFC Tag Content:", nfc_tag_content.trim());
                }

                // Read the tag details
                Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (detectedTag != null) {
                    // The tag id comes from the intent extra rather than from the Tag object that
                    // dumpTagData uses.
                    byte[] tag_id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                    String str = dumpTagData(detectedTag);
                    // dumpTagData returns null after catching its own exception; getBytes then
                    // throws, the outer catch shows the failure toast, and SetUpUI is skipped, so
                    // the screen keeps the previous tag.
                    byte[] payload = str.getBytes();
                    // Renders the fields dumpTagData just refreshed. Because this runs before the
                    // record is built, a later throw still leaves the new result on screen even
                    // though the failure toast appears.
                    SetUpUI();
                    // Record of unknown type holding the tag dump
                    NdefRecord rec = new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], tag_id, payload);
                    // TNF_UNKNOWN requires an empty type, which is why an empty array is passed
                    // above; a non-empty type makes the NdefRecord constructor throw
                    // IllegalArgumentException.
                    NdefMessage msg = new NdefMessage(new NdefRecord[]{rec});
                } else {
                    Log.e(TAG, "Parcelable NULL");
                }

                // Get NDEF
                Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                // rawMsgs is only checked for logging here.
                if (rawMsgs == null) {
                    // No NDEF messages in the intent
                    Log.d(TAG, "Not EXTRA_NDEF_MESSAGES");
                }

                // The same tag extra is read again. If it is null, Ndef.get throws on it, and the
                // outer catch shows the failure toast.
                Tag myTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                Ndef ndef = Ndef.get(myTag);
                if (ndef != null) {
                    // NDEF tag found
                    Log.d("onNewIntent:", "NfcAdapter.EXTRA_TAG");
                    rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                } else {
                    Log.d(TAG, "Write to an unformatted tag not implemented");
                }
            } else {
                // toast_msg is static and assigned only in this branch within this class.
                toast_msg = "NFC Tag not discovered!";
                EUGeneralClass.ShowErrorToast(ReadTagActivity.this, "NFC Tag not discovered!");
            }
        } catch (Exception e) {
            EUGeneralClass.ShowErrorToast(ReadTagActivity.this, "NFC Tag read failed!");
        }
    }

    /**
     * Snapshots the trimmed fields into a new TagReaderClass and then rewrites the same fields for
     * HTML display. The order matters: the saved object keeps plain text with newlines, while the
     * fields afterwards hold <br> markup until dumpTagData and onNewIntent reset them for the next
     * tag.
     */
    public final void SetUpUI() {
        // clear all array data
        array_tag_reader_data.clear();

        // Make label invisible
        lbl_tag_hint.setVisibility(View.GONE);

        // reset all label text
        ResetAllTexts();

        // initialize tag reader class
        tag_reader_data = new TagReaderClass();

        // Std Variable SetUp
        tag_reader_data.reading_date = reading_date;
        // InputDialog uses this trimmed content for its duplicate check.
        tag_reader_data.tag_content = nfc_tag_content.trim();
        tag_reader_data.hex_id = hex_id.trim();
        tag_reader_data.rev_hex_id = rev_hex_id.trim();
        tag_reader_data.dec_id = dec_id.trim();
        tag_reader_data.rev_dec_id = rev_dec_id.trim();
        tag_reader_data.max_Transceive_length = max_transceive_length.trim();
        tag_reader_data.max_Transceive_time_out = max_transceive_time.trim();
        tag_reader_data.tag_technologies = technologies.trim();
        tag_reader_data.mifare_classic_type = mifare_classic_type.trim();
        tag_reader_data.mifare_size = mifare_size.trim();
        tag_reader_data.mifare_sector = mifare_sector.trim();
        tag_reader_data.mifare_blocks = mifare_blocks.trim();

        // Add tag reader class
        array_tag_reader_data.add(tag_reader_data);

        //String Html Tags
        reading_date = reading_date.replace("\n", "<br>");
        // Html.fromHtml treats a newline as plain whitespace, so "a\nb" would show as "a b"; as
        // "a<br>b" it shows on two lines.
        nfc_tag_content = nfc_tag_content.replace("\n", "<br>");
        hex_id = hex_id.replace("\n", "<br>");
        rev_hex_id = rev_hex_id.replace("\n", "<br>");
        dec_id = dec_id.replace("\n", "<br>");
        rev_dec_id = rev_dec_id.replace("\n", "<br>");
        max_transceive_length = max_transceive_length.replace("\n", "<br>");
        max_transceive_time = max_transceive_time.replace("\n", "<br>");
        technologies = technologies.replace("\n", "<br>");
        mifare_classic_type = mifare_classic_type.replace("\n", "<br>");
        mifare_size = mifare_size.replace("\n", "<br>");
        mifare_sector = mifare_sector.replace("\n", "<br>");
        mifare_blocks = mifare_blocks.replace("\n", "<br>");

        // Trimming after the replacement only strips spaces, since trailing newlines are already
        // <br>. For example, technologies "NfcA, Ndef, " becomes "NfcA, Ndef," with the comma
        // kept.
        reading_date = reading_date.trim();
        nfc_tag_content = nfc_tag_content.trim();
        hex_id = hex_id.trim();
        rev_hex_id = rev_hex_id.trim();
        dec_id = dec_id.trim();
        rev_dec_id = rev_dec_id.trim();
        max_transceive_length = max_transceive_length.trim();
        max_transceive_time = max_transceive_time.trim();
        technologies = technologies.trim();
        mifare_classic_type = mifare_classic_type.trim();
        mifare_size = mifare_size.trim();
        mifare_sector = mifare_sector.trim();
        mifare_blocks = mifare_blocks.trim();

        // Set the text for all text views
        // basic information
        txt_date.setText(Html.fromHtml(reading_date));
        txt_id_hex.setText(Html.fromHtml(hex_id));
        txt_id_rev_hex.setText(Html.fromHtml(rev_hex_id));
        txt_id_dec.setText(Html.fromHtml(dec_id));
        txt_id_rev_dec.setText(Html.fromHtml(rev_dec_id));
        txt_max_length.setText(Html.fromHtml(max_transceive_length));
        txt_max_time_out.setText(Html.fromHtml(max_transceive_time));
        txt_technologies.setText(Html.fromHtml(technologies));

        // mifare information
        txt_mifare_classic_type.setText(Html.fromHtml(mifare_classic_type));
        txt_mifare_size.setText(Html.fromHtml(mifare_size));
        txt_mifare_sectors.setText(Html.fromHtml(mifare_sector));
        txt_mifare_blocks.setText(Html.fromHtml(mifare_blocks));

        // Make all card view visible
        // basic information
        if (reading_date.length() > 0) {
            // After a successful dumpTagData, reading_date is never empty, so the date card always
            // appears.
            card_date.setVisibility(View.VISIBLE);
        }
        // The content card is shown in both branches. Tag text is parsed as HTML here, so text
        // that looks like markup, such as "<b>x</b>", renders as formatting rather than literally.
        if (nfc_tag_content.length() > 0) {
            card_content.setVisibility(View.VISIBLE);
            txt_content.setText(Html.fromHtml(nfc_tag_content));
        } else {
            card_content.setVisibility(View.VISIBLE);
            txt_content.setText(getResources().getString(R.string.lbl_no_content_written_on_tag));
        }

        // The ID strings are empty only when the tag id has no bytes.
        if (hex_id.length() > 0) {
            card_id_hex.setVisibility(View.VISIBLE);
        }
        if (rev_hex_id.length() > 0) {
            card_id_rev_hex.setVisibility(View.VISIBLE);
        }
        if (dec_id.length() > 0) {
            card_id_dec.setVisibility(View.VISIBLE);
        }
        if (rev_dec_id.length() > 0) {
            card_id_rev_dec.setVisibility(View.VISIBLE);
        }
        // Both transceive values are fixed text set in dumpTagData, so these two cards always
        // appear.
        if (max_transceive_length.length() > 0) {
            card_max_length.setVisibility(View.VISIBLE);
        }
        if (max_transceive_time.length() > 0) {
            card_max_time_out.setVisibility(View.VISIBLE);
        }
        if (technologies.length() > 0) {
            card_technologies.setVisibility(View.VISIBLE);
        }

        // mifare information
        if (mifare_classic_type.length() > 0) {
            // These four fields are set only when dumpTagData read a MifareClassic tag without
            // error; Ultralight details go into the dump text only and get no card.
            card_mifare_classic_type.setVisibility(View.VISIBLE);
        }
        if (mifare_size.length() > 0) {
            card_mifare_size.setVisibility(View.VISIBLE);
        }
        if (mifare_sector.length() > 0) {
            card_mifare_sectors.setVisibility(View.VISIBLE);
        }
        if (mifare_blocks.length() > 0) {
            card_mifare_blocks.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the text; card visibility is left as it was.
     */
    public final void ResetAllTexts() {
        // It's reset all texts
        // basic textView
        txt_date.setText("");
        txt_content.setText("");
        txt_id_hex.setText("");
        txt_id_rev_hex.setText("");
        txt_id_dec.setText("");
        txt_id_rev_dec.setText("");
        txt_max_length.setText("");
        txt_max_time_out.setText("");
        txt_technologies.setText("");

        // mifare textView
        txt_mifare_classic_type.setText("");
        txt_mifare_size.setText("");
        txt_mifare_sectors.setText("");
        txt_mifare_blocks.setText("");
    }

    /**
     * Refreshes the identifier, technology and Mifare fields and reading_date, and builds a text
     * report. It stores the report without the date in nfc_read_data and returns it with the date
     * on the first line. Any exception outside the Mifare Classic block is printed and gives null,
     * with the fields possibly updated only in part. The content section relies on onNewIntent
     * having set nfc_tag_content first.
     */
    public final String dumpTagData(Tag tag) {
        try {
            array_tag_reader_data.clear();
            StringBuilder sb = new StringBuilder();
            byte[] id = tag.getId();
            // add Content
            if (nfc_tag_content.length() > 0) {
                sb.append("Content : ").append('\n');
                sb.append(nfc_tag_content).append('\n');
            }

            // initialize variables
            hex_id = toHex(id).trim();
            rev_hex_id = toReversedHex(id).trim();
            dec_id = String.valueOf(toDec(id));
            rev_dec_id = String.valueOf(toReversedDec(id));
            // These two values are fixed strings and are not queried from the tag.
            max_transceive_length = "253 bytes";
            max_transceive_time = "618 ms";
            // The technology and Mifare fields are reset so values from a previous tag don't carry
            // over to one without those technologies.
            technologies = "";
            mifare_classic_type = "";
            mifare_size = "";
            mifare_sector = "";
            mifare_blocks = "";

            // Add basic info
            sb.append("ID (hex) : ").append(toHex(id).trim()).append('\n');
            sb.append("ID (reversed hex) : ").append(toReversedHex(id).trim()).append('\n');
            sb.append("ID (dec) : ").append(toDec(id)).append('\n');
            sb.append("ID (reversed dec) : ").append(toReversedDec(id)).append('\n');
            sb.append("Maximum Transceive Length : ").append("253 bytes").append('\n');
            sb.append("Maximum Transceive Time-Out : ").append("618 ms").append('\n');
            sb.append("Technologies : ").append('\n');

            // Add Technologies (without the "android.nfc.tech." prefix)
            for (String tech : tag.getTechList()) {
                // The cut assumes each name is at least 17 characters long; a shorter one would
                // throw and make the method return null.
                sb.append(tech.substring(17));
                sb.append(", ");
                technologies += tech.substring(17) + ", ";
            }
            // Drops the trailing ", " after the last technology. With an empty list it would cut
            // the last two characters of the heading line instead. The technologies field keeps
            // its ", " until SetUpUI trims it.
            sb.delete(sb.length() - 2, sb.length());

            // Add mifare info
            for (String tech : tag.getTechList()) {
                // Any exception in this block, including a null from MifareClassic.get, is written
                // into the report as an error line and does not end the dump.
                if (tech.equals(MifareClassic.class.getName())) {
                    sb.append('\n');
                    try {
                        String type = "Unknown";
                        MifareClassic mifareTag = MifareClassic.get(tag);

                        // A type not matched below keeps "Unknown".
                        switch (mifareTag.getType()) {
                            case MifareClassic.TYPE_CLASSIC:
                                type = "Classic";
                                break;
                            case MifareClassic.TYPE_PLUS:
                                type = "Plus";
                                break;
                            case MifareClassic.TYPE_PRO:
                                type = "Pro";
                                break;
                        }

                        sb.append("Mifare Classic Type : ");
                        sb.append(type);
                        sb.append('\n');

                        sb.append("Mifare Size : ");
                        sb.append(mifareTag.getSize() + " bytes");
                        sb.append('\n');

                        sb.append("Mifare Sectors : ");
                        sb.append(mifareTag.getSectorCount());
                        sb.append('\n');

                        sb.append("Mifare Blocks : ");
                        sb.append(mifareTag.getBlockCount());

                        // The fields are assigned only after every getter above has succeeded, so
                        // a failure part-way leaves all four empty.
                        mifare_classic_type = type.trim();
                        mifare_size = mifareTag.getSize() + " bytes";
                        mifare_sector = String.valueOf(mifareTag.getSectorCount());
                        mifare_blocks = String.valueOf(mifareTag.getBlockCount());

                    } catch (Exception e) {
                        sb.append("Mifare classic error : " + e.getMessage());
                    }
                }

                // Unlike the Classic branch, this one has no inner catch, so an exception here
                // makes the whole method return null. The Ultralight type goes into the report
                // only.
                if (tech.equals(MifareUltralight.class.getName())) {
                    sb.append('\n');
                    MifareUltralight mifareUlTag = MifareUltralight.get(tag);
                    String type = "Unknown";
                    switch (mifareUlTag.getType()) {
                        case MifareUltralight.TYPE_ULTRALIGHT:
                            type = "Ultralight";
                            break;
                        case MifareUltralight.TYPE_ULTRALIGHT_C:
                            type = "Ultralight C";
                            break;
                    }
                    sb.append("Mifare Ultralight type : ");
                    sb.append(type);
                }
            }
            // The date uses the default locale's date-time format. nfc_read_data excludes it, and
            // it also gates the save button.
            reading_date = DateFormat.getDateTimeInstance().format(new Date());
            nfc_read_data = sb.toString().trim();
            return reading_date + "\n" + sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Despite its name, this walks from the last byte to the first, writing each byte as two
     * lowercase hex digits joined by ':'.
     */
    public final String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = bytes.length - 1; i >= 0; --i) {
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if (i > 0) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Walks the bytes in array order, padding each byte to two lowercase hex digits and joining
     * them with ':'.
     */
    public final String toReversedHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            if (i > 0) {
                sb.append(":");
            }
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Treats byte 0 as the least significant (little-endian). From the ninth byte on, factor has
     * wrapped to 0, so further bytes add nothing.
     */
    public final long toDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (byte aByte : bytes) {
            long value = aByte & 0xffL;
            result += value * factor;
            factor *= 256L;
        }
        return result;
    }

    /**
     * Treats the last byte as the least significant (big-endian), so it reads the bytes in the
     * order toReversedHex prints them.
     */
    public final long toReversedDec(byte[] bytes) {
        long result = 0;
        long factor = 1;
        for (int i = bytes.length - 1; i >= 0; --i) {
            long value = bytes[i] & 0xffL;
            result += value * factor;
            factor *= 256L;
        }
        return result;
    }

    /**
     * Called from SetView after the layout is set. The save action is allowed only once
     * nfc_read_data is non-empty, which only a successful dumpTagData achieves.
     */
    public final void setUpActionBar() {
        // Set up the title text
        TextView toolbar_txt_title = findViewById(R.id.tool_txt_title);
        toolbar_txt_title.setText(getResources().getString(R.string.lbl_header_read_tag));

        // Save button
        ImageView img_save = findViewById(R.id.tool_img_save);
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(ReadTagActivity.this, R.anim.view_push));
                if (nfc_read_data.length() > 0) {
                    InputDialog();
                } else {
                    EUGeneralClass.ShowErrorToast(ReadTagActivity.this, "There is no data for save!");
                }
            }
        });

        // Back Button
        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(ReadTagActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        // Action Bar Setup
        Toolbar actionbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(actionbar);
        ActionBar bar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home item is handled; every item also goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a name and saves the current read. nfc_read_data loses its single quotes
     * permanently each time the dialog opens, so a later save also stores the stripped text.
     */
    public void InputDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(ReadTagActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enter_name);
        // set the custom dialog components - text, image and button
        Button btn_ok = dialog.findViewById(R.id.dialog_input_btn_ok);
        Button btn_cancel = dialog.findViewById(R.id.dialog_input_btn_cancel);

        TextView txt_header = dialog.findViewById(R.id.dialog_input_txt_header);
        final EditText et_name = dialog.findViewById(R.id.dialog_input_et_name);

        btn_ok.setText("OK");
        btn_cancel.setText("CANCEL");

        // Strip single quotes from the content before saving
        nfc_read_data = nfc_read_data.replaceAll("'", "");
        Log.e("Save Content:", nfc_read_data);

        // OK button click listener
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_name = et_name.getText().toString().trim();

                if (str_name.length() > 0) {
                    // The duplicate check uses the trimmed tag content from SetUpUI, while the row
                    // stores nfc_read_data, so the two texts can differ in quotes and layout.
                    if (!SQLiteNFCTagQueries.CheckTagDataExist(str_name, tag_reader_data.tag_content)) {
                        // Insert method
                        SQLite_nfc_queries.InsertTagData(str_name, nfc_read_data, tag_reader_data);
                        EUGeneralClass.ShowSuccessToast(ReadTagActivity.this, "Data inserted successfully!");
                    } else {
                        EUGeneralClass.ShowErrorToast(ReadTagActivity.this, "Data already inserted!");
                    }
                    // Only a given name closes the dialog; an empty one keeps it open with its error.
                    dialog.dismiss();
                } else {
                    // setError shows the message on the field, and the dialog stays open for
                    // another try.
                    et_name.setError("Please enter text!");
                }

            }
        });

        // Cancel button click listener
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // SINGLE_TOP delivers tag intents to onNewIntent of this running instance instead of
        // starting a new activity. The intent is mutable so the system can add the tag extras.
        Intent intent = new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent nfcPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);

        // Creating intent receiver for NFC events:
        IntentFilter filter = new IntentFilter();
        filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);

        // Enabling foreground dispatch for getting intent from NFC event:
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // GeneralClass.techList supplies the technology lists matched for TECH_DISCOVERED. This
        // local variable shadows the nfcAdapter field, which stays null.
        nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, new IntentFilter[]{filter}, GeneralClass.techList);
    }

    @Override
    public void onPause() {
        // Dispatch must be turned off before the activity leaves the foreground; onResume turns it
        // on again each time.
        super.onPause();
        // Disabling dispatching:
        NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and BackScreen then replaces any TagToolsActivity instance
        // held in the static field with a freshly started one.
        super.onBackPressed();
        BackScreen();

    }

    public final void BackScreen() {
        // Finishing the old instance first leaves only the TagToolsActivity started below.
        if (TagToolsActivity.tag_tools_activity != null) {
            TagToolsActivity.tag_tools_activity.finish();
        }
        Intent intent = new Intent(ReadTagActivity.this, TagToolsActivity.class);
        startActivity(intent);
        finish();
    }
}
