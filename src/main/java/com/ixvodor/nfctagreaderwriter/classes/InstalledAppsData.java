/*
 * Plain holder for one installed app's icon, package info, name, package, version and install and
 * update times as text.
 */
package com.ixvodor.nfctagreaderwriter.classes;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class InstalledAppsData {

    public Drawable icon_drawable = null;
    public Bitmap icon_bitmap = null;
    public PackageInfo packageInfo = null;
    public String app_name = "";
    public String app_package = "";
    public String app_version = "";
    public String install_time = "";
    public String last_update_time = "";

}
