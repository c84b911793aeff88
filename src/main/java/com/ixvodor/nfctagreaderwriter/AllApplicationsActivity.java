/*
 * Shows the device's installed packages in two tabbed RecyclerViews, one for user-installed apps
 * and one for system apps. onCreate calls SetView, which binds the views, reads the package list
 * on the main thread and starts GetInstalledAppsDataTask. The task fills the activity's list
 * fields on a background thread, then posts message 0 to data_handler. That handler runs on the
 * main looper and attaches the adapters. Tapping a category header swaps which label color,
 * indicator image and list are visible, and every back path finishes with a custom exit
 * transition.
 */
package com.ixvodor.nfctagreaderwriter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvodor.nfctagreaderwriter.adapters.InstalledAppsAdapter;
import com.ixvodor.nfctagreaderwriter.adapters.SystemAppsAdapter;
import com.ixvodor.nfctagreaderwriter.classes.InstalledAppsData;
import com.ixvodor.nfctagreaderwriter.classes.SystemAppsData;

import java.util.ArrayList;
import java.util.List;

public class AllApplicationsActivity extends AppCompatActivity {

    /**
     * Static handle, set in SetView to the most recently created instance.
     */
    public static AllApplicationsActivity list_of_apps_activity;

    public PackageManager packageManager;
    /**
     * Read once in SetView. The background task iterates it, so it must be assigned before the
     * task starts.
     */
    public List<PackageInfo> packageList;
    /**
     * Receives every package the loop reaches, system or not, so after a successful run its size
     * equals the two category lists combined.
     */
    public List<PackageInfo> array_package_info = new ArrayList<>();
    /**
     * Filled on the background thread and only handed to an adapter when message 0 arrives on the
     * main thread.
     */
    public ArrayList<InstalledAppsData> array_installed_apps = new ArrayList<>();
    public ArrayList<SystemAppsData> array_system_apps = new ArrayList<>();

    /**
     * Scratch references reused on each loop iteration. After the task, each holds the last entry
     * added to its list, or null if none was added.
     */
    public InstalledAppsData installed_apps_data;
    public SystemAppsData system_apps_data;

    public InstalledAppsAdapter adapter_install_apps;
    public SystemAppsAdapter adapter_system_apps;

    public GetInstalledAppsDataTask get_apps_data_task;

    public LottieAnimationView lottie_loading_view;
    public TextView txt_no_data;

    public RelativeLayout rel_cat_installed_apps, rel_cat_system_apps;
    public TextView txt_cat_installed_apps, txt_cat_system_apps;
    public ImageView img_cat_installed_apps, img_cat_system_apps;

    public RecyclerView rv_installed_apps, rv_system_apps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);

        SetView();
    }

    public final void SetView() {
        // One catch covers every step. An exception prints a stack trace and skips the remaining
        // steps, so later views stay unbound and the task may never start.
        try {

            // Must come first, because every findViewById below resolves against this layout.
            setContentView(R.layout.activity_all_apps);

            list_of_apps_activity = this;

            setUpActionBar();

            packageManager = getPackageManager();
            // GET_PERMISSIONS asks for each PackageInfo's permission fields to be filled. This
            // query runs on the main thread, before the task that consumes it.
            packageList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

            lottie_loading_view = findViewById(R.id.all_apps_animation_view);
            // Hidden until onPreExecute shows it when the task starts.
            lottie_loading_view.setVisibility(View.GONE);

            txt_no_data = findViewById(R.id.lbl_no_installed_apps);
            txt_no_data.setVisibility(View.GONE);

            rel_cat_installed_apps = findViewById(R.id.all_apps_cat_rel_installed_apps);
            rel_cat_system_apps = findViewById(R.id.all_apps_cat_rel_system_apps);

            txt_cat_installed_apps = findViewById(R.id.all_apps_cat_txt_installed_apps);
            txt_cat_system_apps = findViewById(R.id.all_apps_cat_txt_system_apps);

            img_cat_installed_apps = findViewById(R.id.all_apps_img_installed_apps);
            img_cat_system_apps = findViewById(R.id.all_apps_img_system_apps);

            rv_installed_apps = findViewById(R.id.all_apps_rv_installed_apps);
            rv_installed_apps.setHasFixedSize(true);
            rv_installed_apps.setLayoutManager(new LinearLayoutManager(this));

            rv_system_apps = findViewById(R.id.all_apps_rv_system_apps);
            rv_system_apps.setHasFixedSize(true);
            rv_system_apps.setLayoutManager(new LinearLayoutManager(this));

            // The task reads packageManager and packageList, so it starts only after both are
            // assigned. AsyncTask.execute must be called from the main thread.
            get_apps_data_task = new GetInstalledAppsDataTask();
            get_apps_data_task.execute();

            // Installed apps are the initial tab. The lists are still empty here, so this call
            // only sets tab styling and visibility.
            SetInstalledAppsView();

            rel_cat_installed_apps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetInstalledAppsView();
                }
            });

            rel_cat_system_apps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetSystemAppsView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Highlights the installed tab's label and shows its indicator and list. The system tab's
     * views are set to INVISIBLE, so they keep their layout space.
     */
    public void SetInstalledAppsView() {

        txt_cat_installed_apps.setTextColor(getResources().getColor(R.color.category_selected_text_color));
        txt_cat_system_apps.setTextColor(getResources().getColor(R.color.category_normal_text_color));

        img_cat_installed_apps.setVisibility(View.VISIBLE);
        img_cat_system_apps.setVisibility(View.INVISIBLE);

        rv_installed_apps.setVisibility(View.VISIBLE);
        rv_system_apps.setVisibility(View.INVISIBLE);

    }

    /**
     * Mirror of SetInstalledAppsView. Both methods set the same six views, so only one tab's list
     * is ever visible.
     */
    public void SetSystemAppsView() {

        txt_cat_installed_apps.setTextColor(getResources().getColor(R.color.category_normal_text_color));
        txt_cat_system_apps.setTextColor(getResources().getColor(R.color.category_selected_text_color));

        img_cat_installed_apps.setVisibility(View.INVISIBLE);
        img_cat_system_apps.setVisibility(View.VISIBLE);

        rv_installed_apps.setVisibility(View.INVISIBLE);
        rv_system_apps.setVisibility(View.VISIBLE);

    }

    /**
     * Takes no parameters and always returns null. Results reach the UI through data_handler
     * rather than through onPostExecute.
     */
    public class GetInstalledAppsDataTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground.
            showProgressBar();
        }

        @Override
        public String doInBackground(String... strings) {
            try {

                // Clearing first means a rerun rebuilds the lists instead of appending duplicates.
                array_package_info.clear();
                array_installed_apps.clear();
                array_system_apps.clear();

                for (PackageInfo packageInfo : packageList) {
                    // The FLAG_SYSTEM bit puts each package into exactly one category. Both
                    // branches build the same set of fields.
                    if (!isSystemPackage(packageInfo)) {
                        // The label comes from the ApplicationInfo through the package manager,
                        // not from packageName. Each stored string is trimmed of surrounding
                        // whitespace.
                        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String appPackage = packageInfo.packageName;
                        String appVersion = packageInfo.versionName == null ? "" : packageInfo.versionName;
                        // firstInstallTime and lastUpdateTime are epoch milliseconds, which
                        // GeneralClass.formatDate turns into the strings stored below.
                        String installTime = GeneralClass.formatDate(packageInfo.firstInstallTime);
                        String updateTime = GeneralClass.formatDate(packageInfo.lastUpdateTime);
                        Drawable drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                        // A new object is created per package, so each list entry is distinct even
                        // though the field holding it is shared.
                        installed_apps_data = new InstalledAppsData();
                        installed_apps_data.app_name = appName.trim();
                        installed_apps_data.app_package = appPackage.trim();
                        // versionName may be null; the app is then listed with an empty version.
                        installed_apps_data.app_version = appVersion.trim();
                        installed_apps_data.install_time = installTime.trim();
                        installed_apps_data.last_update_time = updateTime.trim();
                        installed_apps_data.icon_drawable = drawable;
                        installed_apps_data.packageInfo = packageInfo;
                        array_installed_apps.add(installed_apps_data);
                    } else {
                        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        String appPackage = packageInfo.packageName;
                        // Same null guard as the installed branch: a missing versionName becomes
                        // an empty string.
                        String appVersion = packageInfo.versionName == null ? "" : packageInfo.versionName;
                        String installTime = GeneralClass.formatDate(packageInfo.firstInstallTime);
                        String updateTime = GeneralClass.formatDate(packageInfo.lastUpdateTime);
                        Drawable drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                        system_apps_data = new SystemAppsData();
                        system_apps_data.app_name = appName.trim();
                        system_apps_data.app_package = appPackage.trim();
                        system_apps_data.app_version = appVersion.trim();
                        system_apps_data.install_time = installTime.trim();
                        system_apps_data.last_update_time = updateTime.trim();
                        system_apps_data.icon_drawable = drawable;
                        system_apps_data.packageInfo = packageInfo;
                        array_system_apps.add(system_apps_data);
                    }
                    array_package_info.add(packageInfo);
                }

                // Sent only after the whole loop finishes. If any package throws, the catch skips
                // this call, no adapter is attached, and the lists keep whatever was added before
                // the failure.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread and hides the loading animation whether or not the loop
            // succeeded.
            dismissProgressBar();
        }
    }

    public boolean isSystemPackage(PackageInfo pkgInfo) {
        // Bitwise test of the application flags. Flags containing FLAG_SYSTEM give a nonzero AND
        // and return true; flags without that bit give 0 and return false.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    // what 0: show the loaded app lists, what 99: hide the progress view
    public Handler data_handler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so this runs on the UI thread even though
        // doInBackground sends the message. Any other what value matches no case and does nothing.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // txt_no_data is one label shared by both tabs, and the system check below
                        // runs last and decides its final state. For example, 0 installed apps and
                        // 40 system apps first shows the installed message, then hides it again.
                        if (array_installed_apps.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);

                            // Each message 0 creates a new adapter over the same list object,
                            // replacing any earlier one.
                            adapter_install_apps = new InstalledAppsAdapter(AllApplicationsActivity.this, array_installed_apps);
                            rv_installed_apps.setAdapter(adapter_install_apps);

                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                            txt_no_data.setText(getResources().getString(R.string.lbl_no_installed_apps));
                        }

                        if (array_system_apps.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);

                            adapter_system_apps = new SystemAppsAdapter(AllApplicationsActivity.this, array_system_apps);
                            rv_system_apps.setAdapter(adapter_system_apps);

                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                            txt_no_data.setText(getResources().getString(R.string.lbl_no_system_apps));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    public void showProgressBar() {
        // The null check covers calls made before SetView binds the view, or after SetView failed
        // early.
        if (lottie_loading_view != null)
            lottie_loading_view.setVisibility(View.VISIBLE);
    }

    /**
     * Same null guard as showProgressBar. Called from onPostExecute and for message 99.
     */
    public void dismissProgressBar() {
        if (lottie_loading_view != null)
            lottie_loading_view.setVisibility(View.GONE);
    }

    /**
     * The title text and back image are plain views inside the custom toolbar, so the action bar's
     * own title and up arrow are turned off.
     */
    public final void setUpActionBar() {

        TextView txt_tool_title = findViewById(R.id.tool_txt_title);
        txt_tool_title.setText(getResources().getString(R.string.lbl_header_all_apps));

        ImageView img_header_left = findViewById(R.id.tool_img_back);
        img_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(AllApplicationsActivity.this, R.anim.view_push));

                // Routed through onBackPressed, so the back image, the home item and the system
                // back key all take the same exit path.
                onBackPressed();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar was just given a toolbar.
        final ActionBar actionBar = getSupportActionBar();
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
        int id = item.getItemId();

        // The home item triggers onBackPressed and then still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes the activity. BackScreen then calls
        // finish again and sets the exit animation.
        super.onBackPressed();
        BackScreen();
    }

    public void BackScreen() {
        finish();

        // Must follow finish, because overridePendingTransition applies to the transition that the
        // preceding finish call started.
        AppConstants.overridePendingTransitionExit(AllApplicationsActivity.this);
    }

}
