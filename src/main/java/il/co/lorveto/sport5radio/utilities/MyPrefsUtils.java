/*
 * Process-wide singleton for reading and writing simple values. Most methods work on the default
 * shared preferences of the given context, while the two permission methods use a separate private
 * file named by PERMISSIONS_PREFERENCES. Each call looks the preferences up again, so any Context
 * works and nothing is cached here.
 */
package il.co.lorveto.sport5radio.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPrefsUtils {

    // permissions pref file name
    public final static String PERMISSIONS_PREFERENCES = "PERMISSION_PREFS";

    private static MyPrefsUtils sInstance;

    private MyPrefsUtils() {
    }

    public static synchronized MyPrefsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new MyPrefsUtils();
        }
        return sInstance;
    }

    @SuppressLint("ApplySharedPref")
    public void putBoolean(Context context, String key, boolean val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        editor.apply();
    }

    public void putString(Context context, String key, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public void putLong(Context context, String key, long val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        // commit, unlike the apply used by the string and boolean setters, writes to disk
        // synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields an empty string, and getLong yields 0, so callers cannot tell an
        // unset value from one stored as empty or zero.
        return prefs.getString(key, "");
    }

    public long getLong(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(key, 0);
    }

    public boolean getBoolean(Context context, String key, boolean defaultVal) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * Defaults to true, so a permission that was never recorded counts as being asked for the
     * first time.
     */
    boolean isFirstTimeAskingPermission(Context context, String permission) {
        return context.getSharedPreferences(PERMISSIONS_PREFERENCES, Context.MODE_PRIVATE).getBoolean(permission, true);
    }
    @SuppressLint("ApplySharedPref")
    void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime) {
        // Stored with commit, so the flag is on disk before the method returns.
        context.getSharedPreferences(PERMISSIONS_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(permission, isFirstTime).commit();
    }


}
