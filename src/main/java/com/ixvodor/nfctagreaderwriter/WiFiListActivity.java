/*
 * Lists nearby Wi-Fi networks and lets the user pick one. The pick's SSID, capabilities and BSSID
 * are stored in AppConstants, and the SSID is copied into the write screen's field when that field
 * exists. onCreate builds the screen, registers a receiver for scan-result broadcasts, starts a
 * scan and loads an anchored adaptive banner. Each broadcast rebuilds the adapter from the latest
 * scan results and hides the loading view, and a swipe refresh only starts another scan. The
 * receiver is unregistered in onPause and registered again in onResume.
 */
package com.ixvodor.nfctagreaderwriter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ixvodor.nfctagreaderwriter.adapters.WiFiListAdapter;
import com.ixvodor.nfctagreaderwriter.classes.WiFiBean;
import com.ixvodor.nfctagreaderwriter.classes.WiFiSupport;
import com.ixvodor.nfctagreaderwriter.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WiFiListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced on every scan broadcast; the row click handler reads SSID, capabilities and BSSID
     * from it by adapter position.
     */
    public List<ScanResult> mScanResults;

    public WifiManager wifiManager;
    public Animation push_animation;
    public LinearLayout animation_view = null;
    public SwipeRefreshLayout swipeLayout;
    public WifiReceiver wifiListReceiver;
    public RecyclerView wifi_list;

    public WiFiListAdapter wifi_list_adapter;
    /**
     * Cleared and refilled only by sortScanResult, then handed to each new adapter together with
     * mScanResults.
     */
    public List<WiFiBean> realWifiList = new ArrayList<>();

    /**
     * Google AdMob - Media Ads Object
     */
    public AdView adView;
    public LinearLayout adContainerView;

    /**
     * Adds a new AdView to the adsmultyViews container and sizes and loads it through BannerLoad;
     * the listener is attached after loading starts, and its failure callback does nothing.
     */
    public void BannerSetUp() {

        adContainerView = findViewById(R.id.adsmultyViews);

        // Create an ad.
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.AdMob_Banner));
        adContainerView.addView(adView);

        BannerLoad();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    /**
     * AdMob needs the ad size set on the AdView before loadAd, so the size is applied first.
     */
    public final void BannerLoad(){
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = BannerGetSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    public final AdSize BannerGetSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating the fraction: a width of 1080 px at density 2.75 gives
        // 392.7, so adWidth is 392.
        int adWidth = (int) (widthPixels / density);

        // Generate an Anchored Adaptive Banner Ad.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is set before the content view so it applies to this screen's
        // opening.
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
        BannerSetUp();
    }

    /**
     * The content view must be set before any findViewById call below.
     */
    public final void SetView() {
        setContentView(R.layout.activity_wifi_list);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        setUpActionBar();
        animation_view = findViewById(R.id.animation_view);

        // Clears the stored name and security type so a choice from an earlier visit is not
        // reused.
        AppConstants.wifi_name = "";
        AppConstants.security_type = "";

        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifi_list = findViewById(R.id.wifi_list);
        swipeLayout = findViewById(R.id.swipe_container);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(android.R.color.black, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);

        wifiListReceiver = new WifiReceiver();
        // The receiver is registered before startScan so the broadcast from this scan is caught.
        registerReceiver(wifiListReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
        // Fills realWifiList now; the adapter itself is only created when the first scan broadcast
        // arrives.
        sortScanResult();
        mScanResults = wifiManager.getScanResults();
    }

    @Override
    public void onPause() {
        // wifiListReceiver is set in SetView, so once onCreate has run this check passes and the
        // receiver is removed on every pause.
        if (wifiListReceiver != null) {
            unregisterReceiver(wifiListReceiver);
        }
        super.onPause();
    }

    /**
     * Kept as an inner class so onReceive can reach the activity's fields and views directly.
     */
    public class WifiReceiver extends BroadcastReceiver {

        private WifiReceiver() {
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            // Any exception while rebuilding the list is printed and the current list stays on
            // screen.
            try {

                if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    mScanResults = wifiManager.getScanResults();
                    // A new adapter is built for each broadcast from fresh scan results, but with
                    // the realWifiList that sortScanResult last built.
                    wifi_list_adapter = new WiFiListAdapter(WiFiListActivity.this, mScanResults, realWifiList) {
                        @Override
                        public void onWiFiClickItem(int position, View view) {
                            switch (view.getId()) {
                                case R.id.wifi_row_lin_main:

                                    // All three values come from the same scan entry at the tapped
                                    // position.
                                    AppConstants.wifi_name = WiFiListActivity.this.mScanResults.get(position).SSID;
                                    AppConstants.security_type = WiFiListActivity.this.mScanResults.get(position).capabilities;
                                    AppConstants.mac_address = WiFiListActivity.this.mScanResults.get(position).BSSID;

                                    // et_wifi_ssid is a static field of the write screen and is
                                    // null when that screen has not set it; setSelection puts the
                                    // cursor after the copied SSID.
                                    if (WriteTagDataActivity.et_wifi_ssid != null){
                                        WriteTagDataActivity.et_wifi_ssid.setText(AppConstants.wifi_name);
                                        WriteTagDataActivity.et_wifi_ssid.setSelection(WriteTagDataActivity.et_wifi_ssid.getText().length());
                                    }

                                    // Leaving the list immediately returns the user to the
                                    // previous screen with the chosen network.
                                    WiFiListActivity.this.onBackPressed();

                                    break;
                            }
                        }
                    };

                    wifi_list.setLayoutManager(new LinearLayoutManager(WiFiListActivity.this));
                    wifi_list.setAdapter(wifi_list_adapter);

                    // The loading view stays visible until the first scan broadcast has produced a
                    // list.
                    animation_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one WiFiBean per network from WiFiSupport's results after noSameName filtering; each
     * bean stores the level as a string and has its state set to "not connected".
     */
    public void sortScanResult() {

        List<ScanResult> scanResults = WiFiSupport.getWifiScanResult(WiFiListActivity.this);
        scanResults = WiFiSupport.noSameName(scanResults);
        realWifiList.clear();

        // On a null or empty result the list stays empty, because it was cleared just before.
        if (CollectionUtils.isNullOrEmpty(scanResults)) {
            return;
        }

        for (int i = 0; i < scanResults.size(); i++) {

            WiFiBean wiFiBean = new WiFiBean();
            wiFiBean.setWifiName(scanResults.get(i).SSID);
            wiFiBean.setState("not connected");
            wiFiBean.setCapabilities(scanResults.get(i).capabilities);
            wiFiBean.setLevel("" + WiFiSupport.getLevel(scanResults.get(i).level));
            realWifiList.add(wiFiBean);
            // Sorting inside the loop re-sorts after each add; the order comes from WiFiBean's own
            // comparison.
            Collections.sort(realWifiList);
        }
    }


    @Override
    public void onRefresh() {
        wifiManager.startScan();
        EUGeneralClass.ShowInfoToast(WiFiListActivity.this, "Start Scanning!");
        swipeLayout.setRefreshing(false);
    }

    /**
     * Sets up the toolbar title and the back button of this screen.
     */
    public final void setUpActionBar() {

        TextView actionbar_title = findViewById(R.id.tool_txt_title);
        actionbar_title.setText(getResources().getString(R.string.lbl_header_all_wifi));

        ImageView back = findViewById(R.id.tool_img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation is started on the tapped view, and the screen then closes.
                v.startAnimation(AnimationUtils.loadAnimation(WiFiListActivity.this, R.anim.view_push));

                onBackPressed();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The title comes from the custom TextView, so the toolbar's own title and up arrow are
        // turned off.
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
            // Routes the system home item to the same back handling as the custom back image.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers the receiver again after onPause has removed it.
        if (wifiListReceiver != null) {
            registerReceiver(wifiListReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Closes this screen with the exit transition.
     */
    public final void BackScreen() {
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }
}
