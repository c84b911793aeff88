/*
 * Lists the device contacts that have a phone number, lets the user narrow the list with a search
 * box, and passes the chosen number back to the tag-writing screen. onCreate builds the view,
 * which queries the contacts provider inside a BackgroundTask. The query posts code 0 or 99 to
 * listHandler, which runs on the main looper and shows either the list with its search bar or the
 * no-data label. SetAdapter builds the adapter over array_contacts, and the search box either
 * filters that adapter or rebuilds it. A row click copies the contact into AppConstants, fills
 * WriteTagDataActivity's SMS field when that field exists, and closes the screen.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixvodor.nfctagreaderwriter.adapters.PhotoContactsAdapter;
import com.ixvodor.nfctagreaderwriter.classes.ContactsData;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends AppCompatActivity {

    /**
     * Static handle to the running instance, reassigned each time SetView runs, so it can be read
     * without holding a reference to this activity.
     */
    public static Activity select_contact_activity;

    public Animation push_animation;

    public TextView txt_no_data;

    public CardView card_loading_layout;
    public PhotoContactsAdapter contactAdapter;

    /**
     * The background query clears and refills this list, and the handler and adapter read it. It
     * is refilled in place rather than replaced, so an adapter built from it sees the new entries.
     */
    public List<ContactsData> array_contacts = new ArrayList<>();

    public EditText et_search;
    public RelativeLayout rel_search;
    public RecyclerView rv_contacts;

    /* Banner Ads */
    public LinearLayout adContainerView;
    public AdView adView;
    /* *
     * Banner Ads */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The entry transition is requested before the layout is set; BackScreen requests the
        // matching exit transition.
        AppConstants.overridePendingTransitionEnter(SelectContactActivity.this);

        SetView();

        // Runs after SetView because it looks up the ad container in the layout that SetView
        // inflates.
        BannerSetUp();
    }

    public final void SetView() {
        setContentView(R.layout.activity_select_contact);

        select_contact_activity = SelectContactActivity.this;

        push_animation = AnimationUtils.loadAnimation(SelectContactActivity.this, R.anim.view_push);

        setUpActionBar();

        txt_no_data = findViewById(R.id.lbl_no_data);
        // The label and the search bar both start hidden; listHandler reveals one of them once the
        // query reports back.
        txt_no_data.setVisibility(View.GONE);

        card_loading_layout = findViewById(R.id.card_loading);
        // The card is hidden first so its state is known; GetAllContacts shows it right away, and
        // the handler or onPostExecute hides it again.
        DismissProgressBar();

        rel_search = findViewById(R.id.select_contact_rel_search_bar);
        rel_search.setVisibility(View.GONE);
        et_search = findViewById(R.id.select_contact_et_search);
        rv_contacts = findViewById(R.id.select_contact_rv_data);

        // Must come after every view lookup above, because the handler it triggers touches
        // txt_no_data, rel_search and rv_contacts.
        GetAllContacts();

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text filters the adapter with the lowercased query. Text cleared to
                // empty rebuilds the adapter over the full array_contacts, which drops the old
                // filter. Nothing happens while no adapter exists yet.
                if (contactAdapter != null && !TextUtils.isEmpty(et_search.getText().toString())) {
                    contactAdapter.getFilter().filter(et_search.getText().toString().toLowerCase());
                } else {
                    if (contactAdapter != null && et_search.getText().toString().equals("")) {
                        SetAdapter();
                    }
                }
            }
        });
    }

    /**
     * This method and DismissProgressBar both skip the call when the card has not been looked up
     * yet.
     */
    public final void ShowProgressBar() {
        if (card_loading_layout != null) {
            card_loading_layout.setVisibility(View.VISIBLE);
        }
    }

    public void DismissProgressBar() {
        if (card_loading_layout != null) {
            card_loading_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading card, then in doInBackground walks every contact sorted by display name
     * and keeps only those whose HAS_PHONE_NUMBER is above zero. Results reach the views only
     * through listHandler messages, and onPostExecute hides the loading card.
     */
    public final void GetAllContacts() {
        ShowProgressBar();
        new BackgroundTask(SelectContactActivity.this) {

            @Override
            public void doInBackground() {
                // Cleared first so that a repeated load does not append duplicates.
                array_contacts.clear();
                ContentResolver cr = getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

                if (cur.getCount() <= 0) {
                    // An empty contacts table sends 99 and skips both the loop and message 0.
                    listHandler.sendMessage(listHandler.obtainMessage(99));
                } else {
                    while (cur.moveToNext()) {
                        // HAS_PHONE_NUMBER is read as text and parsed to an int; contacts with 0
                        // are left out of the list entirely.
                        if (Integer.parseInt(cur.getString(
                                cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            ContactsData data = new ContactsData();
                            data.contact_id = id;
                            data.contact_name = name;

                            // One extra phone query runs for each kept contact, matched on its id.
                            // Only the first row is used, so a contact with several numbers
                            // contributes just one of them.
                            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id}, null);
                            if (pCur.moveToNext()) {
                                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // All whitespace is removed, e.g. "+1 555 0100" becomes
                                // "+15550100". The photo uri is looked up only when a phone row
                                // was found.
                                data.contact_number = phoneNo.replaceAll("\\s+", "");
                                data.photo_uri = GetContactPhotoUri(id);
                            }
                            pCur.close();

                            // The contact is added even when the phone query returned no row; its
                            // number and photo then keep whatever ContactsData starts with.
                            array_contacts.add(data);
                        }
                    }

                    // Code 0 is sent even when no contact had a phone number; the handler then
                    // finds the list empty and shows the no-data label.
                    listHandler.sendMessage(listHandler.obtainMessage(0));
                }
                cur.close();

            }

            @Override
            public void onPostExecute() {
                DismissProgressBar();
            }
        }.execute();
    }

    /**
     * Returns the contact's photo directory uri only when a Data row with the photo mime type
     * exists for this id. It returns null when there is no such row, or when the query or the id
     * parse throws. For id "42", the result is the Contacts content uri with "/42/photo" appended.
     */
    public Uri GetContactPhotoUri(String contactID) {
        try {
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.CONTACT_ID + "=" + contactID + " AND "
                            + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The cursor is closed on both the found and the not-found paths before the
                    // method returns.
                    cursor.close();
                    return Uri.withAppendedPath(
                            ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                    Long.parseLong(contactID)),
                            ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    // 0: contacts loaded, 99: no contacts found
    public Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only this branch shows the search bar and builds the adapter for the first
                    // time.
                    if (array_contacts.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                        rel_search.setVisibility(View.VISIBLE);
                        SetAdapter();
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                        rel_search.setVisibility(View.GONE);
                    }
                    DismissProgressBar();
                    break;
                // Case 99 hides the progress card and shows the no-data label.
                case 99:
                    txt_no_data.setVisibility(View.VISIBLE);
                    DismissProgressBar();
                    break;

                default:
                    break;
            }
        }
    };

    public void SetAdapter() {
        // Each call makes a new adapter over the same array_contacts and attaches it, which is how
        // clearing the search restores the full list.
        contactAdapter = new PhotoContactsAdapter(array_contacts, SelectContactActivity.this) {
            @Override
            public void onContactsAdapterClickItem(int position, View view) {

                // Only taps on the row's main layout select the contact; other view ids passed in
                // by the adapter are ignored.
                if (view.getId() == R.id.row_contacts_rel_main) {

                    // The row is fetched through the adapter's GetFilterItem rather than from
                    // array_contacts. All three stored values are trimmed.
                    AppConstants.selected_contact_id = contactAdapter.GetFilterItem(position).contact_id.trim();
                    AppConstants.selected_contact_name = contactAdapter.GetFilterItem(position).contact_name.trim();
                    AppConstants.selected_contact_number = contactAdapter.GetFilterItem(position).contact_number.trim();

                    // The SMS field is static on WriteTagDataActivity and can be null, so it is
                    // written only when set. The cursor is then moved to the end of the inserted
                    // number.
                    if (WriteTagDataActivity.et_sms_number != null) {
                        WriteTagDataActivity.et_sms_number.setText(AppConstants.selected_contact_number);
                        WriteTagDataActivity.et_sms_number.setSelection(WriteTagDataActivity.et_sms_number.getText().length());
                    }

                    // Leaving through onBackPressed plays the same exit transition as the back
                    // key.
                    onBackPressed();
                }
            }
        };

        rv_contacts.setLayoutManager(new LinearLayoutManager(SelectContactActivity.this));
        rv_contacts.setAdapter(contactAdapter);
    }

    /**
     * The layout's own title text and back image stand in for the action bar's title and up arrow,
     * which are both turned off once the toolbar is installed.
     */
    public final void setUpActionBar() {

        TextView tool_txt_title = findViewById(R.id.tool_txt_title);
        tool_txt_title.setText(getResources().getString(R.string.lbl_header_select_contact));

        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(SelectContactActivity.this, R.anim.view_push));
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
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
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
    public void onBackPressed() {

        super.onBackPressed();
        BackScreen();
    }

    public void BackScreen() {
        finish();
        AppConstants.overridePendingTransitionExit(SelectContactActivity.this);
    }

    /* Banner Ads */
    public void BannerSetUp() {
        adContainerView = findViewById(R.id.adsmultyViews);
        // The AdView is built on the application context and added to the layout's container
        // before BannerLoad sizes and loads it. The failure listener is attached after loading
        // starts and does nothing.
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
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the anchored adaptive
     * banner. For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392.
     */
    public final AdSize BannerGetSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /* *
     * Banner Ads */

}
