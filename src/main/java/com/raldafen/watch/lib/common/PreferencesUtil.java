/*
 * Static helpers over the app's default SharedPreferences. Every call looks the instance up again
 * from the context, and every save opens its own editor for a single key and applies it. The
 * ConfigData pair turns the whole object into one JSON string and back, with a new Gson each time.
 */
package com.raldafen.watch.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixmelia.raldafen.infinity.common.ConfigData;

/**
 * Settings of both devices in the default SharedPreferences, which MainFragment also reads
 * directly. The watch face keeps its whole ConfigData there as one Gson text.
 */
public class PreferencesUtil {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Null when nothing was stored yet.
     */
    public static <T> T getConfigData(Context context, Class<T> type) {
        // The class argument picks the type Gson builds, so any class whose fields match the
        // stored JSON can read it back.
        String json = getPreferences(context).getString(Constants.KEY_CONFIG_DATA, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void storeConfigData(Context context, ConfigData configData) {
        // apply() updates the in-memory map at once and writes to disk later, so a getConfigData
        // right after this already sees the new object.
        getPreferences(context).edit().putString(Constants.KEY_CONFIG_DATA, new Gson().toJson(configData)).apply();
    }

    /**
     * Each overload stores its own primitive type. Reading the key back through a getPrefs of a
     * different type makes SharedPreferences throw ClassCastException.
     */
    public static void savePrefs(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void savePrefs(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePrefs(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void savePrefs(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    /**
     * Each getter returns the default only when the key is absent; any stored value is returned as
     * it is.
     */
    public static boolean getPrefs(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static String getPrefs(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static int getPrefs(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static long getPrefs(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static float getPrefs(Context context, String key, float defaultValue) {
        return getPreferences(context).getFloat(key, defaultValue);
    }
}
