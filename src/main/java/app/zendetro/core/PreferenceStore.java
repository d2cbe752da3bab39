/*
 * Reads and writes the SDK's persistent values, such as the stored app id and the last
 * registration time, through SharedPreferences obtained from Zendetro.appContext.
 */
package app.zendetro.core;

import android.content.Context;
import android.content.SharedPreferences;

import ir.elrira.zendetro.Zendetro;

/**
 * All settings live in one preferences file, private to the app.
 */
public class PreferenceStore {
    private static final String PREFS_NAME = "zendetro_settings";

    public static void saveLong(String key, long value) {
        SharedPreferences.Editor editor = Zendetro.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        editor.apply();
    }

    public static void saveString(String key, String value) {
        SharedPreferences.Editor editor = Zendetro.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defValue) {
        try {
            return Zendetro.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        try {
            return Zendetro.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static boolean isSdkInitialized() {
        return getBoolean("zendetro_sdk_initialized", false);
    }

    public static boolean hasAppId() {
        // True only for a non-null, non-empty stored id.
        return !AppUtils.isEmpty(getAppId());
    }

    public static String getAppId() {
        return Zendetro.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("zendetro_appid", "");
    }
}
