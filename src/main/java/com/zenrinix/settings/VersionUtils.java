/*
 * Reads the app's own package information to supply the version name and application label for
 * display, and holds author constants shown by the about dialog. Both lookups log and fall back to
 * "?" when the package manager cannot find the app's own package name.
 */
package com.zenrinix.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

//Utility Class for the app's version info
public final class VersionUtils {

	//for About dialog display
	public static String AUTHOR_NAME = "Alex Sample";
	public static String AUTHOR_EMAIL = "alex.sample@mail.example";
	
	public static String getVersionName(Context context) {
        String versionName = "?";
        try {
    	    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    	    versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e("VersionUtils", "Package name not found", e);
        }
        return versionName;
	}

	public static String getAppLabel(Context context) {
		String appLabel = "?";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ApplicationInfo ai = pi.applicationInfo;
			// labelRes is a string resource id; resolving it through the context gives the label
			// text for the current configuration.
			appLabel = context.getString(ai.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
        	Log.e("VersionUtils", "Package name not found", e);
        }
		return appLabel;
	}

}
