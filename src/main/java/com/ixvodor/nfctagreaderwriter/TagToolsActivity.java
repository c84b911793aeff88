/*
 * Builds the start screen: read and copy buttons, one button per kind of content to write, and a
 * list of tags saved in SQLite. Each write button stores its type key in
 * GeneralHelper.write_tag_type before opening WriteTagDataActivity, so the choice travels through
 * that shared static rather than through the intent. The saved list is loaded once in SetView. A
 * row's delete icon removes the tag from both the database and the list, and any other tap opens
 * the tag's details by name. On creation the screen also asks for whichever contact, location and
 * Bluetooth permissions are not yet granted.
 */
package com.ixvodor.nfctagreaderwriter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvodor.nfctagreaderwriter.adapters.MyTagsAdapter;
import com.ixvodor.nfctagreaderwriter.classes.NFCTagData;
import com.ixvodor.nfctagreaderwriter.sqlite.SQLiteNFCTagQueries;

import java.util.ArrayList;

/**
 * The launcher: read, copy, one button per kind of tag content to write, and the saved tags.
 */
public class TagToolsActivity extends AppCompatActivity {

    /**
     * The running launcher, which ReadTagActivity.BackScreen finishes before starting a new one.
     */
    public static Activity tag_tools_activity;

    public RecyclerView rv_tags;
    public MyTagsAdapter adapter_tags;

    // Write buttons and the GeneralHelper key each one sets, in the same order
    public int[] write_buttons = {R.id.tools_btn_plain_text, R.id.tools_btn_url, R.id.tools_btn_sms,
            R.id.tools_btn_email, R.id.tools_btn_contact, R.id.tools_btn_app, R.id.tools_btn_location,
            R.id.tools_btn_bluetooth, R.id.tools_btn_wifi};
    /**
     * Must stay index-aligned with write_buttons and be at least as long: SetView pairs
     * write_buttons[i] with write_types[i], so a shorter array throws
     * ArrayIndexOutOfBoundsException and a reordered one opens the wrong form.
     */
    public String[] write_types = {GeneralHelper.PLAIN_TEXT_TAG, GeneralHelper.URL_TAG, GeneralHelper.SMS_TAG,
            GeneralHelper.EMAIL_TAG, GeneralHelper.CONTACT_TAG, GeneralHelper.APP_DATA_TAG,
            GeneralHelper.LOCATION_DATA_TAG, GeneralHelper.BLUETOOTH_DATA_TAG, GeneralHelper.WIFI_DATA_TAG};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new launcher overwrites this reference, so it always points to the latest one
        // created.
        tag_tools_activity = this;
        SetView();
        // Only permissions still missing are requested, so once everything is granted later
        // launches show no prompt.
        RequestPermissions();
    }

    public final void SetView() {
        setContentView(R.layout.activity_tag_tools);
        setUpActionBar();

        findViewById(R.id.tools_btn_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenScreen(ReadTagActivity.class);
            }
        });
        findViewById(R.id.tools_btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenScreen(CopyTagActivity.class);
            }
        });
        for (int i = 0; i < write_buttons.length; i++) {
            // Copied into a final local on each pass so that every listener keeps its own type;
            // for example, the third button always sets GeneralHelper.SMS_TAG.
            final String write_type = write_types[i];
            findViewById(write_buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralHelper.write_tag_type = write_type;
                    OpenScreen(WriteTagDataActivity.class);
                }
            });
        }

        rv_tags = findViewById(R.id.tools_rv_tags);
        rv_tags.setLayoutManager(new LinearLayoutManager(this));
        // The tag list is read once here and copied into a new ArrayList, so tags saved afterwards
        // appear only when this activity is created again.
        adapter_tags = new MyTagsAdapter(this, new ArrayList<NFCTagData>(new SQLiteNFCTagQueries(this).openToWrite().getTagsList())) {
            @Override
            public void onMyTagsAdapterClickItem(int position, View view) {
                if (view.getId() == R.id.row_tag_img_delete) {
                    // The database row is deleted first by its row_ID, then the same position is
                    // removed from the list, so the two stay in step; notifyItemRemoved updates
                    // only that row.
                    SQLite_NFC_query.deleteTagByID(array_tags_data.get(position).row_ID);
                    array_tags_data.remove(position);
                    notifyItemRemoved(position);
                } else {
                    // The details screen receives the tag by its name in a shared static, not
                    // through the intent.
                    AppConstants.selected_tag_name = array_tags_data.get(position).tag_name;
                    OpenScreen(TagDetailsActivity.class);
                }
            }
        };
        rv_tags.setAdapter(adapter_tags);
    }

    // Each screen plays its own enter transition in onCreate.
    public final void OpenScreen(Class<? extends Activity> screen) {
        // No extras are attached; the target screens read their input from statics such as
        // GeneralHelper.write_tag_type.
        startActivity(new Intent(TagToolsActivity.this, screen));
    }

    /**
     * The pickers need contacts, location and, from Android 12, Bluetooth connect; asked once here.
     */
    public final void RequestPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_CONTACTS);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // BLUETOOTH_CONNECT is a runtime permission only from API level 31 (S), so older devices
        // never ask for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is granted nothing is requested; otherwise a single request under
        // bluetooth_gps_request_code covers every missing permission.
        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), AppConstants.bluetooth_gps_request_code);
        }
    }

    public final void setUpActionBar() {
        TextView tool_txt_title = findViewById(R.id.tool_txt_title);
        tool_txt_title.setText(getResources().getString(R.string.lbl_header_tag_tools));

        ImageView img_back = findViewById(R.id.tool_img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(TagToolsActivity.this, R.anim.view_push));
                onBackPressed();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The default title and up arrow are hidden because the custom toolbar's title text and
        // back image replace them.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
