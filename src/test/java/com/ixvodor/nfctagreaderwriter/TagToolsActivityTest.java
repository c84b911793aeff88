package com.ixvodor.nfctagreaderwriter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagToolsActivityTest {

    @Test
    public void launcherOpensItsTools() {
        TagToolsActivity tools = Robolectric.setupActivity(TagToolsActivity.class);

        tools.findViewById(R.id.tools_btn_read).performClick();
        Intent read = shadowOf(tools).getNextStartedActivity();
        assertEquals(ReadTagActivity.class.getName(), read.getComponent().getClassName());

        tools.findViewById(R.id.tools_btn_wifi).performClick();
        Intent write = shadowOf(tools).getNextStartedActivity();
        assertEquals(WriteTagDataActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(GeneralHelper.WIFI_DATA_TAG, GeneralHelper.write_tag_type);
    }
}
