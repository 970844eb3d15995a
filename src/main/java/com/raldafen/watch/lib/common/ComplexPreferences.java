package com.raldafen.watch.lib.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects kept as Gson text in their own SharedPreferences file; putObject collects the changes
 * and commit writes them.
 */
public class ComplexPreferences {

    private static final String PREFERENCES_NAME = "infinity_complex_preferences";

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    private final Gson gson = new Gson();

    private ComplexPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context) {
        return new ComplexPreferences(context);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, gson.toJson(object));
    }

    public void commit() {
        editor.commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }
}
