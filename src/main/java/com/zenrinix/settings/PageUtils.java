/*
 * Static helpers for the app's default shared preferences, file and asset copying, hex conversion,
 * and building an HTML page that embeds an SWF file. copyPage is the longest path: it reads a
 * template from the assets, fills its empty attributes with the escaped SWF path, sizes,
 * background colour, quality and wmode through a chain of regex replacements, and writes the
 * result to a file. The keypad-config getter and setter share the static disabled flag, which
 * makes the getter return null and the setter do nothing.
 */
package com.zenrinix.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

public final class PageUtils {
    private static final String TAG = null;
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static boolean disabled = false;

    public static Boolean getBooleanPref(Context context, String key, Boolean defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(key, defValue);
    }
    
    public static String getKeypadConfig(Context context) {
    	// Returns "0" when nothing has been stored yet.
    	return disabled ? null : getStringPref(context, "keypadconfig", "0");
    }

    private static String getStringPref(Context context, String key, String defValue) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getString(key, defValue);
    }
    
    /**
     * Reads the stream to its end and closes it. Returns null when reading throws.
     */
    private static String readStream(InputStream in) {
        String line = null;
        int len;
        try (BufferedInputStream bufin = new BufferedInputStream(in)) {
        	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        	byte[] chunk = new byte[4096];
            // Reads in 4 KB chunks until read reports end of stream; the collected bytes are
            // decoded with the platform default charset.
            while ((len = bufin.read(chunk)) > 0) {
                buffer.write(chunk, 0, len);
            }
            line = new String(buffer.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "readFile Exception " + e);
            e.printStackTrace();
        }
        return line;
    }
    
    /**
     * Each byte is masked to 0..255 first, so negative bytes do not yield sign-extended text;
     * single digits get a leading zero and letters are uppercased. Example: {0x0A, (byte) 0xF3}
     * gives "0AF3".
     */
    public static String toHex(byte[] in) {
        StringBuilder out = new StringBuilder("");
        for (int i = 0; i < in.length; i++) {
            String hex = Integer.toHexString(in[i] & 0xFF);
            if (hex.length() == 1) {
                out.append('0');
            }
            out.append(hex.toUpperCase());
        }
        return out.toString();
    }

    public static void saveKeypadConfig(Context context, String keypadConfig) {
    	if (!disabled) {
    		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    		Editor edit = settings.edit();
    		// commit writes the value synchronously before returning.
    		edit.putString("keypadconfig", keypadConfig).commit();
    	}
    }

    // Fills the HTML template from the assets with the SWF path and page settings and writes it to newfile.
    public static void copyPage(Context context, String templatefile, String newfile, String swf, String bgColor) {
        try {
            File swfFile = new File(swf);
            // The whole template becomes one string, and every later step is a global replaceAll,
            // so each pattern replaces all of its matches, not only the first.
            String line = readStream(context.getAssets().open(templatefile));
            // swf is escaped for the page's attributes, then quoted, since '$' and '\' have special
            // meaning in a replaceAll replacement string.
            String path = Matcher.quoteReplacement(TextUtils.htmlEncode(swf));
            // These patterns match only attributes left empty in the template, such as the movie
            // parameter's value="" and data="", so attributes that already carry a value stay as
            // they are.
            line = line.replaceAll("name\\=\\\"movie\\\" value\\=\\\"\\\"", "name=\"movie\" value=\"" + path + "\"");
            line = line.replaceAll("data\\=\\\"\\\"", "data=\"" + path + "\"");
            // Removes the black bgColor parameter and swaps the CSS black background for bgColor,
            // which goes into the replacement text as given.
            line = line.replaceAll("\\<param name\\=\\\"bgColor\\\" value\\=\\\"\\#000000\\\"\\>", "");
            line = line.replaceAll("background\\: \\#000000\\;", "background\\: \\" + bgColor + "\\;");
            // Width and height are both 100 percent; the table's pair is filled first, then the
            // generic width="" and height="" patterns fill every remaining empty size attribute.
            int w = 100;
            int h = 100;
            line = line.replaceAll("table width\\=\\\"\\\" height\\=\\\"\\\"", "table width=\"" + w + "%" + "\" height=\"" + h + "%" + "\"");
            line = line.replaceAll("width\\=\\\"\\\"", "width=\"" + w + "%" + "\"");
            line = line.replaceAll("height\\=\\\"\\\"", "height=\"" + h + "%" + "\"");
            line = line.replaceAll("\\<param name\\=\\\"bgColor\\\" value\\=\\\"\\#000000\\\"\\>", "\\<param name=\"bgColor\" value=\"" + line + "\"\\>");
            // Appends 1.0 after each maximum-scale=, e.g. "maximum-scale=," becomes
            // "maximum-scale=1.0,".
            line = line.replaceAll("maximum\\-scale\\=", "maximum\\-scale\\=" + "1.0");
            line = line.replaceAll("wmode\\=\\\"\\\"", "wmode=\"" + "transparent" + "\"");
            // Quality comes from the quality_preference setting, default low, and replaces the
            // template's low value.
            String qual = getStringPref(context, "quality_preference", "low");
            line = line.replaceAll("name\\=\\\"quality\\\" value\\=\\\"low\\\"", "name=\"quality\" value=\"" + qual + "\"");
            // Failures opening the asset or writing the output are only logged, so callers get no
            // signal that newfile was not written.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(newfile))) {
                out.write(line);
            } catch (IOException e) {
                Log.e(TAG, "writeFile Exception " + e);
                e.printStackTrace();
            }
        } catch (IOException e) {
            Log.e(TAG, "copyPage Exception " + e);
            e.printStackTrace();
        }
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any successful lookup counts as installed; the version fields are read only for the
            // verbose log line.
            PackageInfo info = pm.getPackageInfo(packagename, 0);
            String appname = info.packageName;
            int appversion;
            String appversionname;
            appversion = info.versionCode;
            appversionname = info.versionName;
            Log.v(TAG, "package info" + appname + "versioncode:" + appversion + "versionname" + appversionname);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dest) {
        String realsrc;
        // Identical strings return true at once without touching the file; differently written
        // paths to the same file are not detected.
        if (src.equals(dest)) {
            return true;
        }
        if (src.startsWith("file://")) {
            realsrc = src.substring("file://".length());
        } else {
            realsrc = src;
        }
        if (dest.startsWith("file://")) {
            dest = dest.substring("file://".length());
        }
        // Any exception, such as a missing source, is logged and returns false; the destination
        // may by then exist partly written or empty.
        try (FileInputStream srcStream = new FileInputStream(realsrc);
                FileOutputStream destStream = new FileOutputStream(dest)) {
            // Copies in 32 KB chunks until read returns -1 at end of file.
            int buffersize = 4096 * 8;
            byte[] buf = new byte[buffersize];
            int bytesread = 0;
            while ((bytesread = srcStream.read(buf)) > 0) {
                destStream.write(buf, 0, bytesread);
            }
        } catch (Exception e) {
            Log.v(TAG, "copy failed\n" + "realsrc" + realsrc);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Decodes two hex characters per byte; an odd length pads the last low nibble with 0, e.g.
     * "ABC" gives bytelen 2 and {0xAB, 0xC0}. Each character goes through Byte.decode with a 0x
     * prefix, so either case works and a non-hex character throws NumberFormatException.
     */
    public static byte[] hexToBytes(String rawhex) {
        int startpos = 0;
        int len = rawhex.length();
        int bytelen = (len - startpos + 1) / 2;
        byte[] out = new byte[bytelen];
        String hex = rawhex.substring(startpos);
        byte[] hexb = hex.getBytes();
        for (int i = 0; i < bytelen; i++) {
            String hexswap = new String(hexb, i * 2, 1);
            byte b0 = Byte.decode("0x" + hexswap).byteValue();
            byte b1 = (byte) (b0 << 4);
            hexswap = ((i * 2 + 1 >= len) ? "0" : new String(hexb, i * 2 + 1, 1));
            b0 = Byte.decode("0x" + hexswap).byteValue();
            out[i] = (byte) (b0 ^ b1);
        }
        return out;
    }

    /**
     * Returns the text after the last dot, or defValue when file is null, empty, has no dot or
     * ends with one. Example: "a.tar.gz" gives "gz". The dot is searched over the whole string, so
     * "dir.v2/readme" gives "v2/readme".
     */
    public static String getFileExtension(String file, String defValue) {
        String ext = defValue;
        if (file != null) {
            if (file.length() > 0) {
                int lastDotMainPath = file.lastIndexOf('.');
                if (lastDotMainPath >= 0) {
                    if (lastDotMainPath < file.length() - 1) {
                        ext = file.substring(lastDotMainPath + 1);
                    }
                }
            }
        }
        return ext;
    }
    
    public static void setBooleanPref(Context context, String key, Boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Editor edit = settings.edit();
        edit.putBoolean(key, value).commit();
    }
}
