/*
 * Builds the configuration map the phone sends to the watch. getDataMap reads each face setting
 * from the app's preferences through PreferencesUtil and falls back to the settings screen's
 * default when nothing is stored. Each value goes into the caller's DataMap under the same key it
 * has in the preferences. The only state is the single instance, so the result depends only on
 * what is stored at call time.
 */
package com.ixmelia.raldafen.infinity.provider;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.ScreenTimeType;

import java.util.TimeZone;

/**
 * The whole face configuration as the phone keeps it in its settings, with the settings screen's
 * defaults, to send to the watch at once.
 */
public class ConfigDataProvider {

    /**
     * Created by getInstance on its first call and kept for the life of the process.
     */
    private static ConfigDataProvider instance;

    public static ConfigDataProvider getInstance() {
        if (instance == null) {
            instance = new ConfigDataProvider();
        }
        return instance;
    }

    /**
     * Puts every setting into the map and returns it.
     */
    public DataMap getDataMap(Context context, DataMap config) {
        // Defaults for the seven place slots, in slot order. The loop below takes its slot count
        // from this array's length, so a slot added here gets its key and its default together.
        String[] placeDefaults = {Constants.KEY_PLACEHOLDER_VALUE_1, Constants.KEY_PLACEHOLDER_VALUE_2,
                Constants.KEY_PLACEHOLDER_VALUE_3, Constants.KEY_PLACEHOLDER_VALUE_4, Constants.KEY_PLACEHOLDER_VALUE_5,
                Constants.KEY_PLACEHOLDER_VALUE_6, Constants.KEY_PLACEHOLDER_VALUE_7};
        for (int place = 1; place <= placeDefaults.length; place++) {
            // Slot numbers start at 1 and the array at 0: slot 3 reads key infinity_key_place_3
            // with default placeDefaults[2], which is KEY_PLACEHOLDER_VALUE_3.
            String key = "infinity_key_place_" + place;
            config.putString(key, PreferencesUtil.getPrefs(context, key, placeDefaults[place - 1]));
        }
        putInt(context, config, "infinity_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        putInt(context, config, "infinity_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        putInt(context, config, "infinity_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        putInt(context, config, "infinity_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
        putInt(context, config, "infinity_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        putInt(context, config, "infinity_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);
        putInt(context, config, "infinity_screen_time", ScreenTimeType.S_5.getScreenTime());
        putInt(context, config, "infinity_key_date_format", Constants.KEY_DATE_FORMAT_DEFAULT);
        putBoolean(context, config, "infinity_use_24h_format", false);
        putBoolean(context, config, "infinity_smooth_seconds", false);
        putBoolean(context, config, "infinity_full_ambient", false);
        putBoolean(context, config, "infinity_use_animation", false);
        putBoolean(context, config, "infinity_use_tap", true);
        putBoolean(context, config, "infinity_transparent_peek", false);
        putBoolean(context, config, "infinity_ok_center", false);
        putBoolean(context, config, "infinity_small_peek_card", false);
        putBoolean(context, config, "infinity_premium", false);
        putBoolean(context, config, "infinity_leading_zero", true);
        // With no stored zone, the device's default zone ID at the moment of the call is sent.
        config.putString("infinity_key_timezone_id", PreferencesUtil.getPrefs(context, "infinity_key_timezone_id", TimeZone.getDefault().getID()));
        // The map passed in is filled and returned, not copied, so any entries it already had
        // under these keys are replaced.
        return config;
    }

    /**
     * The default applies only when the preference holds nothing under this key.
     */
    private void putInt(Context context, DataMap config, String key, int defaultValue) {
        config.putInt(key, PreferencesUtil.getPrefs(context, key, defaultValue));
    }

    private void putBoolean(Context context, DataMap config, String key, boolean defaultValue) {
        config.putBoolean(key, PreferencesUtil.getPrefs(context, key, defaultValue));
    }
}
