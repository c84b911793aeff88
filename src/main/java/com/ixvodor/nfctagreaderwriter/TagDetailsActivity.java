/*
 * Shows the details of one stored NFC tag, read from AppConstants.selected_tag_data, as a column
 * of cards. SetView inflates the layout, sets the toolbar title, starts the banner ad, creates
 * SQLiteNFCTagQueries and calls openToWrite, then looks up every card and text view. SetUpUI then
 * copies the trimmed tag fields into string fields, switches each card with a non-empty value to
 * visible, and renders every value as HTML. The back image, the home item and the back key all end
 * in BackScreen, which finishes with the exit transition.
 */
package com.ixvodor.nfctagreaderwriter;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

public class TagDetailsActivity extends AppCompatActivity {

    public SQLiteNFCTagQueries SQLite_nfc_queries;

    /* components */
    public CardView card_date, card_content, card_id_hex, card_id_rev_hex, card_id_dec, card_id_rev_dec;
    public CardView card_max_length, card_max_time_out, card_technologies, card_mifare_classic_type, card_mifare_size, card_mifare_sectors, card_mifare_blocks;

    public TextView txt_date, txt_content, txt_id_hex, txt_id_rev_hex, txt_id_dec, txt_id_rev_dec;
    public TextView txt_max_length, txt_max_time_out, txt_technologies, txt_mifare_classic_type, txt_mifare_size, txt_mifare_sectors, txt_mifare_blocks;

    /* String variables */
    public String reading_date = "", nfc_tag_content = "";
    /**
     * Trimmed copies of the selected tag's fields; in SetUpUI, each one decides whether its
     * matching card is shown.
     */
    public String hex_id = "", rev_hex_id = "", dec_id = "", rev_dec_id = "";
    public String max_transceive_length = "", max_transceive_time = "";
    public String technologies = "";
    public String mifare_classic_type = "", mifare_size = "", mifare_sector = "", mifare_blocks = "";

    /* NFCTagData Variables */
    public NFCTagData tag_reader_data;

    /* Banner Ads */
    public LinearLayout adContainerView;
    public AdView adView;
    /* *
     * Banner Ads */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConstants.overridePendingTransitionEnter(TagDetailsActivity.this);

        SetView();
    }

    public final void SetView() {
        // The layout is set before setUpActionBar and BannerSetUp because both look up views in
        // it.
        setContentView(R.layout.activity_tag_details);

        setUpActionBar();

        BannerSetUp();

        SQLite_nfc_queries = new SQLiteNFCTagQueries(TagDetailsActivity.this);
        SQLite_nfc_queries.openToWrite();

        /* Card Views */
        card_date = findViewById(R.id.read_card_date);
        card_content = findViewById(R.id.read_card_content);
        card_id_hex = findViewById(R.id.read_card_id_hex);
        card_id_rev_hex = findViewById(R.id.read_card_id_rev_hex);
        card_id_dec = findViewById(R.id.read_card_id_dec);
        card_id_rev_dec = findViewById(R.id.read_card_id_rev_dec);
        card_max_length = findViewById(R.id.read_card_max_length);
        card_max_time_out = findViewById(R.id.read_card_max_time);
        card_technologies = findViewById(R.id.read_card_technologies);
        card_mifare_classic_type = findViewById(R.id.read_card_classic_type);
        card_mifare_size = findViewById(R.id.read_card_mifare_size);
        card_mifare_sectors = findViewById(R.id.read_card_mifare_sectors);
        card_mifare_blocks = findViewById(R.id.read_card_mifare_blocks);
        /* *
         * Card Views */

        /* Text Views */
        txt_date = findViewById(R.id.read_txt_date);
        txt_content = findViewById(R.id.read_txt_content);
        txt_id_hex = findViewById(R.id.read_txt_id_hex);
        txt_id_rev_hex = findViewById(R.id.read_txt_id_rev_hex);
        txt_id_dec = findViewById(R.id.read_txt_id_dec);
        txt_id_rev_dec = findViewById(R.id.read_txt_id_rev_dec);
        txt_max_length = findViewById(R.id.read_txt_max_length);
        txt_max_time_out = findViewById(R.id.read_txt_max_time);
        txt_technologies = findViewById(R.id.read_txt_technologies);
        txt_mifare_classic_type = findViewById(R.id.read_txt_classic_type);
        txt_mifare_size = findViewById(R.id.read_txt_mifare_size);
        txt_mifare_sectors = findViewById(R.id.read_txt_mifare_sectors);
        txt_mifare_blocks = findViewById(R.id.read_txt_mifare_blocks);
        /* *
         * Text Views */

        SetUpUI();
    }

    /**
     * Clears all texts, copies the tag fields, then handles visibility and text separately. A card
     * is only ever switched to VISIBLE here and never hidden, so an empty field leaves its card as
     * the layout defines it. Its text view still receives the empty string.
     */
    public final void SetUpUI() {

        ResetAllTexts();

        // The tag must be stored in AppConstants.selected_tag_data before this screen starts,
        // because it is used here without a null check.
        tag_reader_data = AppConstants.selected_tag_data;

        reading_date = tag_reader_data.tag_created_date.trim();

        nfc_tag_content = tag_reader_data.tag_content.trim();

        hex_id = tag_reader_data.hex_id.trim();
        rev_hex_id = tag_reader_data.rev_hex_id.trim();
        dec_id = tag_reader_data.dec_id.trim();
        rev_dec_id = tag_reader_data.rev_dec_id.trim();

        max_transceive_length = tag_reader_data.max_Transceive_length.trim();
        max_transceive_time = tag_reader_data.max_Transceive_time_out.trim();

        technologies = tag_reader_data.tag_technologies.trim();

        mifare_classic_type = tag_reader_data.mifare_classic_type.trim();
        mifare_size = tag_reader_data.mifare_size.trim();
        mifare_sector = tag_reader_data.mifare_sector.trim();
        mifare_blocks = tag_reader_data.mifare_blocks.trim();

        // For example, a tag with a hex id but no MIFARE data shows the hex card and leaves the
        // four MIFARE cards untouched.
        if (reading_date.length() > 0) {
            card_date.setVisibility(View.VISIBLE);
        }

        if (nfc_tag_content.length() > 0) {
            card_content.setVisibility(View.VISIBLE);
        }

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

        if (max_transceive_length.length() > 0) {
            card_max_length.setVisibility(View.VISIBLE);
        }

        if (max_transceive_time.length() > 0) {
            card_max_time_out.setVisibility(View.VISIBLE);
        }

        if (technologies.length() > 0) {
            card_technologies.setVisibility(View.VISIBLE);
        }

        if (mifare_classic_type.length() > 0) {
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

        /* Set Texts to Text Views */
        txt_date.setText(Html.fromHtml(reading_date));
        txt_content.setText(Html.fromHtml(nfc_tag_content));
        txt_id_hex.setText(Html.fromHtml(hex_id));
        txt_id_rev_hex.setText(Html.fromHtml(rev_hex_id));
        txt_id_dec.setText(Html.fromHtml(dec_id));
        txt_id_rev_dec.setText(Html.fromHtml(rev_dec_id));
        txt_max_length.setText(Html.fromHtml(max_transceive_length));
        txt_max_time_out.setText(Html.fromHtml(max_transceive_time));
        txt_technologies.setText(Html.fromHtml(technologies));
        txt_mifare_classic_type.setText(Html.fromHtml(mifare_classic_type));
        txt_mifare_size.setText(Html.fromHtml(mifare_size));
        txt_mifare_sectors.setText(Html.fromHtml(mifare_sector));
        txt_mifare_blocks.setText(Html.fromHtml(mifare_blocks));
        /* *
         * Set Texts to Text Views */

    }

    /**
     * Blanks every text view before the new values arrive; it needs the text fields to be looked
     * up already.
     */
    public final void ResetAllTexts() {
        txt_date.setText("");
        txt_content.setText("");
        txt_id_hex.setText("");
        txt_id_rev_hex.setText("");
        txt_id_dec.setText("");
        txt_id_rev_dec.setText("");
        txt_max_length.setText("");
        txt_max_time_out.setText("");
        txt_technologies.setText("");
        txt_mifare_classic_type.setText("");
        txt_mifare_size.setText("");
        txt_mifare_sectors.setText("");
        txt_mifare_blocks.setText("");
    }

    /**
     * Uses the selected tag's name as the title when it is non-empty and the default details
     * header otherwise. That name must be non-null because its length is read. The back image
     * replaces the action bar's title and up arrow, which are disabled after the toolbar is
     * installed.
     */
    public final void setUpActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        TextView tool_txt_title = findViewById(R.id.tool_txt_title);
        if (AppConstants.selected_tag_name.length() > 0) {
            tool_txt_title.setText(AppConstants.selected_tag_name);
        } else {
            tool_txt_title.setText(getResources().getString(R.string.lbl_header_tag_details));
        }

        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back image plays the push animation on itself and then leaves at once
                // through onBackPressed.
                v.startAnimation(AnimationUtils.loadAnimation(TagDetailsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home id is still routed to onBackPressed even though the up arrow is turned off.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs before BackScreen, which finishes the activity and requests the
        // exit transition that matches the one onCreate started with.
        super.onBackPressed();
        BackScreen();
    }

    public final void BackScreen() {
        finish();
        AppConstants.overridePendingTransitionExit(TagDetailsActivity.this);
    }

    /* Banner Ads */
    public void BannerSetUp() {
        adContainerView = findViewById(R.id.adsmultyViews);
        // The AdView is created on the application context, placed in the layout's container and
        // loaded by BannerLoad. The failure listener is set afterwards and is empty.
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

        // Adaptive ad size based on the screen width.
        AdSize adSize = BannerGetSize();
        // The adaptive size is set on the view before loadAd is called.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    public final AdSize BannerGetSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is the pixel width divided by density, truncated; for example, 720 px at
        // density 2.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /* *
     * Banner Ads */

}
