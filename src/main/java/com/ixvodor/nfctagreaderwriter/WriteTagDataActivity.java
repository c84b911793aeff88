/*
 * Collects the content for one kind of NFC tag (plain text, URL, SMS, email, contact, app launch,
 * location, Bluetooth or Wi-Fi), checks it, and hands the result to the tag-writing screen.
 * onCreate shows the input panel matching GeneralHelper.write_tag_type and wires the pickers and
 * the write button. A write tap, from the button or the menu item, runs TagWriteProcess, which
 * builds an NdefMessage into the shared GeneralHelper.final_ndef_message before TagWriteScreen
 * starts WriteTagActivity and finishes this screen. A fused-location request fills the latitude
 * and longitude fields, and NFC foreground dispatch is switched on in onResume and off in onPause.
 * An anchored adaptive banner ad sits at the bottom.
 */
package com.ixvodor.nfctagreaderwriter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WriteTagDataActivity extends AppCompatActivity
{
    /**
     * Banner created in BannerSetUp and placed into adContainerView, the layout slot found there.
     */
    public AdView adView;
    public LinearLayout adContainerView;

    /**
     * Static, so other code can reach the latest created instance of this screen without an object
     * reference; it is overwritten on every SetView.
     */
    public static Activity write_tag_data_activity;
    /**
     * Set in onResume and read in onPause; it stays null when the device has no NFC adapter, which
     * makes onPause skip the disable call.
     */
    public NfcAdapter nfcAdapter = null;

    /**
     * Press animation loaded once in SetView and reused by the picker and location buttons.
     */
    public Animation push_animation;

    public static LottieAnimationView animation_view;

    public RelativeLayout rel_input_plain_text, rel_input_web_url, rel_input_sms, rel_input_email, rel_input_contact,
                   rel_input_app_data, rel_input_location, rel_input_bluetooth, rel_input_wifi, rel_write_tag;

    public RelativeLayout rel_pick_contact, rel_pick_app, rel_pick_device, rel_current_location, rel_select_wifi;

    /**
     * These four input fields are static, so they point at the views of the most recently created
     * instance of this screen.
     */
    public static EditText et_sms_number, et_app_package, et_bluetooth_address, et_wifi_ssid;
    public EditText et_input_plain_text, et_text_url, et_sms_body, et_email_address, et_email_subject, et_email_body;
    public EditText et_contact_name, et_contact_number, et_contact_company, et_contact_address, et_contact_email;

    public EditText et_location_lat, et_location_lng, et_wifi_password;

    public LocationManager location_manager;

    public Spinner spinner_authentication, spinner_encryption;
    /**
     * Display strings loaded from the same array resources as the spinner adapters, so a spinner
     * position indexes straight into them.
     */
    public String[] array_authentication, array_encryption;
    /**
     * Text of the chosen spinner entries; the listeners set them and TagWriteProcess reads them
     * again just before building the Wi-Fi payload.
     */
    public String selected_wifi_authentication, selected_wifi_encryption;

    public ArrayAdapter adapter_authentication, adapter_encryption;

    /**
     * Payload strings built by TagWriteProcess, one per tag kind; most of them become the body of
     * the NDEF record.
     */
    public String plain_text_message = "", web_url_message = "", sms_message = "", email_message = "", contact_message = "",
           app_message = "", location_message = "", bluetooth_message = "", wifi_message = "";

    /**
     * Trimmed copies of the form fields taken at write time; the Wi-Fi pair has no initial value
     * and stays null until a Wi-Fi write is attempted.
     */
    public String nfc_text_message = "", nfc_url = "", nfc_sms_number = "", nfc_email_address = "", nfc_email_subject = "",
           nfc_email_body = "", nfc_sms_body = "", nfc_contact_name = "", nfc_contact_number = "",
           nfc_contact_company = "", nfc_contact_address = "", nfc_contact_email = "", nfc_app_name = "",
           nfc_app_package_name = "", nfc_latitude = "", nfc_longitude = "", nfc_bluetooth_address = "",
           nfc_wifi_name, nfc_wifi_password;

    /**
     * Recreated on every RequestCurrentLocation call; onDestroy uses whichever client is stored
     * last to cancel the request.
     */
    public FusedLocationProviderClient mFusedLocationClient;
    public LocationRequest mLocationRequest;

    /**
     * Last fix stored by the location callback; both stay 0 until a location arrives.
     */
    public double mLatitude = 0, mLongitude = 0;

    //Call Back
    public LocationCallback mLocationCallback = new LocationCallback()
    {
        // One-shot fix. The first delivered result fills the latitude and longitude fields and
        // then unregisters this callback, so the 30 s interval set in RequestCurrentLocation never
        // produces a second update.
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            // A null result is ignored and the request stays registered for the next delivery.
            if (locationResult == null)
            {
                return;
            }
            // Updates are removed inside the first pass, but the loop still runs over the whole
            // batch, so with several locations the text fields end up holding the last one.
            for (Location location : locationResult.getLocations())
            {
                try
                {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    mLatitude = latitude;
                    mLongitude = longitude;

                    // The fix is written into the editable fields, so the user can still change it
                    // before writing; TagWriteProcess reads the fields, not mLatitude or
                    // mLongitude.
                    et_location_lat.setText(String.valueOf(latitude));
                    et_location_lng.setText(String.valueOf(longitude));

                    Log.e("My Location", "Location: " + latitude + ", " + longitude);
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                } catch (Exception e)
                {
                    Log.e("LocationError", "Error updating location: ", e);
                }
            }
        }
    };

    /*Banner Ad*/
    public void BannerSetUp()
    {
        // The ad view is built in code and added to this container rather than declared in the
        // layout.
        adContainerView = findViewById(R.id.adsmultyViews);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.AdMob_Banner));
        adContainerView.addView(adView);
        // The request is sent before the listener is attached; a failed load is ignored, leaving
        // an empty ad view in the container.
        BannerLoad();
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * Sets the size just before loading, because an AdView needs its size set before its first
     * loadAd.
     */
    public final void BannerLoad()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = BannerGetSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner,
     * e.g. 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The enter transition is applied before the layout is set, then the view setup and the
        // banner follow.
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
        BannerSetUp();
    }

    //To set the screen design
    public final void SetView()
    {
        // Binds every panel and field once, then reveals the panel for the current tag kind and
        // attaches the listeners.
        setContentView(R.layout.activity_write_tag_data);

        write_tag_data_activity = this;

        push_animation = AnimationUtils.loadAnimation(WriteTagDataActivity.this, R.anim.view_push);

        setUpActionBar();

        array_authentication = getResources().getStringArray(R.array.array_wifi_authentication);
        array_encryption = getResources().getStringArray(R.array.array_wifi_encryption);

        animation_view = findViewById(R.id.animation_view);

        rel_input_plain_text = findViewById(R.id.settings_rel_input_plain_text);
        et_input_plain_text = findViewById(R.id.write_et_plain_text);

        rel_input_web_url = findViewById(R.id.settings_rel_input_web_url);
        et_text_url = findViewById(R.id.write_et_url);

        rel_input_sms = findViewById(R.id.settings_rel_input_sms);
        et_sms_number = findViewById(R.id.write_et_sms_phone_number);
        et_sms_body = findViewById(R.id.write_et_sms_body);

        rel_pick_contact = findViewById(R.id.write_rel_pick_contact);

        rel_input_email = findViewById(R.id.settings_rel_input_email);
        et_email_address = findViewById(R.id.write_et_email_address);
        et_email_subject = findViewById(R.id.write_et_subject);
        et_email_body = findViewById(R.id.write_et_body);

        rel_input_contact = findViewById(R.id.settings_rel_input_contact);

        et_contact_name = findViewById(R.id.contact_et_name);
        et_contact_number = findViewById(R.id.contact_et_phone_number);
        et_contact_company = findViewById(R.id.contact_et_company);
        et_contact_address = findViewById(R.id.contact_et_address);
        et_contact_email = findViewById(R.id.contact_et_email);

        rel_input_app_data = findViewById(R.id.settings_rel_input_app_data);
        et_app_package = findViewById(R.id.app_data_et_package_name);

        rel_pick_app = findViewById(R.id.app_data_rel_pick_app);

        rel_input_location = findViewById(R.id.settings_rel_input_location);
        et_location_lat = findViewById(R.id.location_et_latitude);
        et_location_lng = findViewById(R.id.location_et_longitude);

        rel_current_location = findViewById(R.id.location_rel_img_current);

        rel_input_bluetooth = findViewById(R.id.settings_rel_input_bluetooth);
        et_bluetooth_address = findViewById(R.id.bluetooth_et_device_address);

        rel_pick_device = findViewById(R.id.bluetooth_rel_pick_device);

        rel_input_wifi = findViewById(R.id.settings_rel_input_wifi);
        spinner_authentication = findViewById(R.id.wifi_spinner_authentication);
        spinner_encryption = findViewById(R.id.wifi_spinner_encryption);
        et_wifi_ssid = findViewById(R.id.wifi_et_ssid);
        et_wifi_password = findViewById(R.id.wifi_et_password);

        rel_select_wifi = findViewById(R.id.wifi_rel_select_wifi);

        rel_write_tag = findViewById(R.id.settings_rel_write_tag);

        // Both spinners use the same array resources as array_authentication and array_encryption,
        // which keeps adapter positions and array indexes in step.
        adapter_authentication = ArrayAdapter.createFromResource(WriteTagDataActivity.this, R.array.array_wifi_authentication, R.layout.spinner_list);
        adapter_authentication.setDropDownViewResource(R.layout.spinner_dropdown_list);
        spinner_authentication.setAdapter(adapter_authentication);

        adapter_encryption = ArrayAdapter.createFromResource(WriteTagDataActivity.this, R.array.array_wifi_encryption, R.layout.spinner_list);
        adapter_encryption.setDropDownViewResource(R.layout.spinner_dropdown_list);
        spinner_encryption.setAdapter(adapter_encryption);

        // The type is compared case-insensitively against each constant, and every matching panel
        // is made visible; the panels are expected to start hidden in the layout.
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.PLAIN_TEXT_TAG))
        {
            rel_input_plain_text.setVisibility(View.VISIBLE);
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.URL_TAG))
        {
            rel_input_web_url.setVisibility(View.VISIBLE);
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.SMS_TAG))
        {
            rel_input_sms.setVisibility(View.VISIBLE);
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.EMAIL_TAG))
        {
            rel_input_email.setVisibility(View.VISIBLE);
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.CONTACT_TAG))
        {
            rel_input_contact.setVisibility(View.VISIBLE);

        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.APP_DATA_TAG))
        {
            rel_input_app_data.setVisibility(View.VISIBLE);
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.LOCATION_DATA_TAG))
        {
            rel_input_location.setVisibility(View.VISIBLE);
            // The location panel asks for a fix as soon as it opens, so the latitude and longitude
            // fields can fill without a tap.
            location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            RequestCurrentLocation();
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.BLUETOOTH_DATA_TAG))
        {
            rel_input_bluetooth.setVisibility(View.VISIBLE);
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.WIFI_DATA_TAG))
        {
            rel_input_wifi.setVisibility(View.VISIBLE);
        }

        spinner_authentication.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Uses the spinner's current position instead of the callback argument; both give
                // the same index into the string array.
                selected_wifi_authentication = array_authentication[spinner_authentication.getSelectedItemPosition()];
                Log.e("Write Tag", "Selected WiFi Authentication :- " + selected_wifi_authentication);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        spinner_encryption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selected_wifi_encryption = array_encryption[spinner_encryption.getSelectedItemPosition()];
                Log.e("Write Tag", "Selected WiFi Encryption :- " + selected_wifi_encryption);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        //Button Click
        rel_pick_contact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(push_animation);
                SelectContactScreen();
            }
        });
        rel_pick_device.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(push_animation);
                PairedDevicesScreen();
            }
        });
        rel_pick_app.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                ApplicationsScreen();
            }
        });
        // Re-requests a fix; a new client is created each time, while the same callback object is
        // registered.
        rel_current_location.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(push_animation);
                location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                RequestCurrentLocation();
            }
        });
        rel_select_wifi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Unlike the other pickers, this button plays no press animation.
                WiFiListScreen();
            }
        });
        // An NFC adapter that is present but switched off gets the same "not supported" toast as a
        // device without one.
        rel_write_tag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NfcAdapter adapter = ((NfcManager) getSystemService(NFC_SERVICE)).getDefaultAdapter();
                if (adapter != null && adapter.isEnabled())
                {
                    TagWriteProcess();
                } else
                {
                    EUGeneralClass.ShowErrorToast(WriteTagDataActivity.this, "NFC not supported");
                }
            }
        });
    }

    //To get current Latitude & Longitude
    public void RequestCurrentLocation()
    {
        // Priority is high accuracy with 30 s intervals, but the callback removes itself after the
        // first fix, so in practice this is a single reading.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30000)
                .setFastestInterval(30000);

        // Either fine or coarse permission is enough; when neither is granted no request is made
        // and the fields stay as they are.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // Request location updates
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }
    //Application Screen
    public void ApplicationsScreen()
    {
        // The picker screens are started without a result request; this file reads their picks
        // only from the input fields when a write is attempted.
        Intent open_applications_screen = new Intent(WriteTagDataActivity.this, AllApplicationsActivity.class);
        startActivity(open_applications_screen);
    }
    //Contact Screen
    public void SelectContactScreen()
    {
        Intent open_contacts_screen = new Intent(WriteTagDataActivity.this, SelectContactActivity.class);
        startActivity(open_contacts_screen);
    }
    //Paired Devices Screen
    public void PairedDevicesScreen()
    {
        Intent open_paired_devices_screen = new Intent(WriteTagDataActivity.this, PairedDevicesActivity.class);
        startActivity(open_paired_devices_screen);
    }
    //WiFi Screen
    public void WiFiListScreen()
    {
        Intent open_wifi_screen = new Intent(WriteTagDataActivity.this, WiFiListActivity.class);
        startActivity(open_wifi_screen);
    }
    //Action Bar
    public final void setUpActionBar()
    {
        // Builds a custom toolbar: the title text and back arrow are views in the layout, so the
        // built-in title and home-as-up are turned off below.
        TextView tv_header = findViewById(R.id.tool_txt_title);
        tv_header.setText(getResources().getString(R.string.lbl_header_write_tag));

        //Back Button
        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Loads a fresh copy of the press animation on each tap instead of using
                // push_animation.
                v.startAnimation(AnimationUtils.loadAnimation(WriteTagDataActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar installed by the line above, so it is not null
        // here.
        final ActionBar abar = getSupportActionBar();
        abar.setDisplayShowTitleEnabled(false);
        abar.setDisplayHomeAsUpEnabled(false);
    }

    //Action bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    //Action bar click
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The write item repeats the write button's adapter check, so both paths reach
        // TagWriteProcess under the same conditions.
        switch (item.getItemId()) //respond to menu item selection
        {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_write_tag:
                NfcAdapter adapter = ((NfcManager) getSystemService(NFC_SERVICE)).getDefaultAdapter();
                if (adapter != null && adapter.isEnabled())
                {
                    TagWriteProcess();
                } else
                {
                    EUGeneralClass.ShowErrorToast(this, "NFC not supported");
                }
                break;

            default:
                break;
        }
        // The superclass call runs after every handled case as well, so the return value comes
        // from the superclass.
        return super.onOptionsItemSelected(item);
    }

    //Write data into TAG
    public void TagWriteProcess()
    {
        // Each tag-kind block runs when its constant matches write_tag_type; every block checks
        // its inputs, sets GeneralHelper.final_ndef_message and only then calls TagWriteScreen,
        // which depends on that message already being set.
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.PLAIN_TEXT_TAG))
        {
            nfc_text_message = et_input_plain_text.getText().toString().trim();
            if (nfc_text_message.length() > 0)
            {
                plain_text_message = nfc_text_message.trim();

                try {
                    // A failure while building the record is rethrown unchecked rather than shown
                    // to the user as a toast.
                    GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", plain_text_message));
                    TagWriteScreen();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.URL_TAG))
        {
            nfc_url = et_text_url.getText().toString().trim();
            if (nfc_url.length() > 0)
            {
                // The lowercased copy is validated, while the URL is written as typed, as a
                // text/plain record.
                if (AppConstants.IsValidUrl((nfc_url.toLowerCase().trim())))
                {
                    web_url_message = nfc_url.trim();

                    try {
                        GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", web_url_message));
                        TagWriteScreen();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    et_text_url.setError("Please enter valid url!");
                }
            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.SMS_TAG))
        {
            nfc_sms_number = et_sms_number.getText().toString().trim();
            nfc_sms_body = et_sms_body.getText().toString().trim();

            // Both the number and the body are required; an empty body gets the same "no data"
            // toast as an empty number.
            if (nfc_sms_number.length() > 0 && nfc_sms_body.length() > 0)
            {
                if (AppConstants.isValidMobile(nfc_sms_number))
                {
                    try {
                        // The body is URL-encoded in UTF-8, e.g. number 5551234 with body "Hi
                        // there" gives "sms:5551234?body=Hi+there"; if encoding throws, only a
                        // stack trace is printed and no tag is prepared.
                        sms_message = String.format("sms:%s?body=%s", nfc_sms_number, URLEncoder.encode(nfc_sms_body.trim(), StandardCharsets.UTF_8.toString()));

                        try {
                            GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", sms_message));
                            TagWriteScreen();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    et_sms_number.setError("Please enter valid contact number!");
                }
            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.EMAIL_TAG))
        {
            nfc_email_address = et_email_address.getText().toString().trim();
            nfc_email_subject = et_email_subject.getText().toString().trim();
            nfc_email_body = et_email_body.getText().toString().trim();

            // The subject is optional; an empty one leaves an empty middle line in the payload.
            if (nfc_email_address.length() > 0 && nfc_email_body.length() > 0) {
                if (AppConstants.isValidEmail(nfc_email_address.toLowerCase().trim()))
                {
                    email_message = "mailto:" + nfc_email_address + "\n" + nfc_email_subject + "\n" + nfc_email_body;

                    try {
                        GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", email_message));
                        TagWriteScreen();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    et_email_address.setError("Please enter valid email id!");
                }
            } else {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.CONTACT_TAG))
        {
            nfc_contact_name = et_contact_name.getText().toString().trim();
            nfc_contact_number = et_contact_number.getText().toString().trim();
            nfc_contact_company = et_contact_company.getText().toString().trim();
            nfc_contact_address = et_contact_address.getText().toString().trim();
            nfc_contact_email = et_contact_email.getText().toString().trim();

            // Name and number are required; company, address and email may be empty and still
            // leave their newline-separated slots in the payload.
            if (nfc_contact_name.length() > 0 && nfc_contact_number.length() > 0)
            {
                if (AppConstants.isValidMobile(nfc_contact_number))
                {
                    // Email is optional, but when given it must validate; both branches build the
                    // same five-line string, e.g. "Ann\ntel:5551234\n\n\n" when only name and
                    // number are set.
                    if (nfc_contact_email.length() > 0) {
                        if (AppConstants.isValidEmail(nfc_contact_email)) {
                            contact_message = nfc_contact_name + "\n" + "tel:" + nfc_contact_number + "\n" + nfc_contact_company + "\n" + nfc_contact_address + "\n" + nfc_contact_email;

                            try {
                                GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", contact_message));
                                TagWriteScreen();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }

                        } else {
                            et_contact_email.setError("Please enter valid contact email!");
                        }
                    } else {
                        contact_message = nfc_contact_name + "\n" + "tel:" + nfc_contact_number + "\n" + nfc_contact_company + "\n" + nfc_contact_address + "\n" + nfc_contact_email;

                        try {
                            GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", contact_message));
                            TagWriteScreen();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                } else {
                    et_contact_number.setError("Please enter valid contact number!");
                }
            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.APP_DATA_TAG))
        {
            // The display name comes from the shared GeneralHelper value rather than a field on
            // this screen; it only goes into app_message, which is not what gets written.
            nfc_app_name = GeneralHelper.nfc_app_name.trim();
            nfc_app_package_name = et_app_package.getText().toString().trim();

            if (nfc_app_package_name.length() > 0)
            {
                app_message = nfc_app_name + "\n" + nfc_app_package_name;

                try {
                   // Writes an Android Application Record holding just the package name, so
                   // scanning the tag asks the system to open that package.
                   GeneralHelper.final_ndef_message = new NdefMessage(NdefRecord.createApplicationRecord(nfc_app_package_name));
                   TagWriteScreen();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.LOCATION_DATA_TAG))
        {
            nfc_latitude = et_location_lat.getText().toString().trim();
            nfc_longitude = et_location_lng.getText().toString().trim();

            if (nfc_latitude.length() > 0 && nfc_longitude.length() > 0)
            {
                // Both coordinates must pass; when both fail, only the latitude field gets the
                // error marker.
                if (AppConstants.isValidLatitude(nfc_latitude) && AppConstants.isValidLongitude(nfc_longitude))
                {
                    // Builds a map query at zoom 18, e.g. latitude 12.5 and longitude 77.25 end in
                    // "z=18&q=12.5,77.25".
                    location_message = "http://maps.google.com/maps?z=18&q=" + nfc_latitude + "," + nfc_longitude;

                    try {
                        GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("text/plain", location_message));
                        TagWriteScreen();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    if (!AppConstants.isValidLatitude(nfc_latitude)) {
                        et_location_lat.setError("Please enter valid latitude!");
                    } else if (!AppConstants.isValidLongitude(nfc_longitude)) {
                        et_location_lng.setError("Please enter valid longitude!");
                    }
                }
            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.BLUETOOTH_DATA_TAG))
        {
            nfc_bluetooth_address = et_bluetooth_address.getText().toString().trim();

            if (nfc_bluetooth_address.length() > 0)
            {
                // The address is checked before the record is built, so createNdefRecord only gets
                // an address that passed IsValidBluetoothAddress.
                if (AppConstants.IsValidBluetoothAddress(nfc_bluetooth_address))
                {
                    bluetooth_message = nfc_bluetooth_address.trim();

                    try {
                        // createNdefRecord turns the address into the Bluetooth OOB pairing
                        // bytes of a record with that MIME type.
                        GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("application/vnd.bluetooth.ep.oob", bluetooth_message));
                        TagWriteScreen();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                } else {
                    et_bluetooth_address.setError("Please enter valid Bluetooth Device address!");
                }
            } else {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
        if (GeneralHelper.write_tag_type.equalsIgnoreCase(GeneralHelper.WIFI_DATA_TAG))
        {
            // Reread here so the strings match what the spinners show at tap time, without relying
            // on the selection listeners having run.
            selected_wifi_authentication = array_authentication[spinner_authentication.getSelectedItemPosition()];
            Log.e("Write Tag", "Selected WiFi Authentication :- " + selected_wifi_authentication);

            selected_wifi_encryption = array_encryption[spinner_encryption.getSelectedItemPosition()];
            Log.e("Write Tag", "Selected WiFi Encryption :- " + selected_wifi_encryption);

            nfc_wifi_name = et_wifi_ssid.getText().toString().trim();
            nfc_wifi_password = et_wifi_password.getText().toString().trim();

            // An open network without a password cannot be written, because both SSID and password
            // are required.
            if (nfc_wifi_name.length() > 0 && nfc_wifi_password.length() > 0)
            {
                // Four newline-separated lines in this order (SSID, authentication, encryption,
                // password), passed to createNdefRecord with the Wi-Fi Simple Config MIME type.
                wifi_message = nfc_wifi_name.trim() + "\n" + selected_wifi_authentication + "\n" + selected_wifi_encryption + "\n" + nfc_wifi_password;

                try {
                    GeneralHelper.final_ndef_message = new NdefMessage(AppConstants.createNdefRecord("application/vnd.wfa.wsc", wifi_message));
                    TagWriteScreen();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            }else
            {
                EUGeneralClass.ShowErrorToast(this, "No data for write tag!");
            }
        }
    }

    //To next Tag Write Screen
    public final void TagWriteScreen()
    {
        // The message travels to WriteTagActivity through the static GeneralHelper field, not
        // through the intent.
        Intent open_tag_write_screen = new Intent(WriteTagDataActivity.this, WriteTagActivity.class);
        startActivity(open_tag_write_screen);
        // Finishing removes this form from the back stack, so Back from the writing screen does
        // not return to it.
        finish();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Foreground dispatch has to be turned off before the activity leaves the foreground; the
        // IllegalStateException catch covers a call made when the activity is not in the resumed
        // state.
        if (nfcAdapter != null)
        {
            try {
                nfcAdapter.disableForegroundDispatch(WriteTagDataActivity.this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // The pending intent targets this same activity with SINGLE_TOP, so a scanned tag is
            // delivered to the running instance instead of starting a new one; FLAG_IMMUTABLE is
            // the mutability flag newer platform versions require.
            PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
            // One filter carries all three discovery actions, and GeneralClass.techList is passed
            // as the tech lists for the dispatch.
            IntentFilter tech = new IntentFilter();
            tech.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            tech.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            tech.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            // On a device without NFC this returns null and the next line throws; the catch below
            // drops that exception, leaving nfcAdapter null so onPause skips the disable call.
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            nfcAdapter.enableForegroundDispatch(this, pi, new IntentFilter[]{tech}, GeneralClass.techList);
        } catch (Exception e)
        {
            e.toString();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A location request still waiting for its first fix ends with the screen.
        if (mFusedLocationClient != null)
        {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The superclass call finishes the activity; BackScreen then finishes it again and applies
        // the exit transition that matches the enter transition set in onCreate.
        super.onBackPressed();
        BackScreen();
    }

    public void BackScreen()
    {
        finish();
        // Must come right after finish for the exit animation to replace the default one.
        AppConstants.overridePendingTransitionExit(this);
    }
}
