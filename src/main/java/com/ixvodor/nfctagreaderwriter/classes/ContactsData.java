/*
 * Plain holder for one contact's id, name, number, image and photo, plus a checked flag for
 * selection lists.
 */
package com.ixvodor.nfctagreaderwriter.classes;

import android.graphics.Bitmap;
import android.net.Uri;

public class ContactsData {

    public String contact_id = "";
    public String contact_name = "";
    public String contact_number = "";
    public String contact_image = "";
    public Uri photo_uri;
    public Bitmap bmp_contact = null;
    public boolean is_checked = false;

}
