/*
 * Shared preference keys, message paths, fixed defaults and small text tokens used across the app.
 * Most keys are built from KEY_ROOT, so each begins with "infinity_", and the message paths are
 * similar words with a leading slash. Every String, int and boolean here is a compile-time
 * constant that is inlined into callers, so changing one requires recompiling those callers. Only
 * the Color fields at the end are computed when the class loads.
 */
package com.raldafen.watch.lib.common;

import android.graphics.Color;

public class Constants {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private Constants() {}

    public static final String KEY_CONFIG_DATA = "infinity_config_data";

    public static final String KEY_USE_PREMIUM = "infinity_premium";
    public static final String KEY_IS_UNLOCKED = "infinity_premium_unlocked";
    /**
     * This is a boolean default, not a key, despite the KEY_ prefix; KEY_SHORTCUTS_DEFAULT below
     * is the same.
     */
    public static final boolean KEY_USE_PREMIUM_DEFAULT = false;

    public static final String KEY_SHOW_SHORTCUTS = "infinity_show_shortcuts";
    public static final boolean KEY_SHORTCUTS_DEFAULT = false;

    /**
     * Int default paired with the KEY_COLOR_PRESET key on the next line.
     */
    public static final int KEY_COLOR_PRESET_DEFAULT = 0;
    public static final String KEY_COLOR_PRESET = "infinity_color_preset";
    public static final String KEY_BG = "infinity_bg";

    public static final String KEY_VIEW_OPTION = "infinity_view_option";
    public static final String KEY_START_WATCH_FACE = "infinity_start_watch_face";
    public static final String KEY_STOP_WATCH_FACE = "infinity_stop_watch_face";

    public static final String KEY_GOOGLE_FIT_LOGGEDIN = "infinity_google_fit_logged_in";
    /**
     * Same text as "/" + KEY_ROOT, written out as a literal.
     */
    public static final String KEY_PATH = "/infinity_";

    /**
     * Prefix for most keys below. Changing it renames every derived key, so values stored under
     * the old names would no longer be found.
     */
    public static final String KEY_ROOT = "infinity_";

    public static final String KEY_LOCKED = KEY_ROOT + "locked";

    public static final String KEY_PHONE_BATTERY_STATUS = KEY_ROOT + "status";
    public static final String KEY_PHONE_BATTERY_LEVEL = KEY_ROOT + "level";
    public static final String KEY_PHONE_BATTERY_SCALE = KEY_ROOT + "scale";

    public static final String KEY_USE_WEATHER = KEY_ROOT + "use_weather";
    /**
     * Resolves to "infinity_weather_data"; WeatherUtil stores and reads its CurrentWeatherData
     * under this key.
     */
    public static final String KEY_WEATHER_DATA = KEY_ROOT + "weather_data";
    public static final String KEY_WEATHER_PROVIDER = KEY_ROOT + "weather_provider";
    public static final String KEY_WEATHER_UNIT = KEY_ROOT + "weather_unit";
    public static final String KEY_WEATHER_REFRESH = KEY_ROOT + "weather_refresh";
    public static final String KEY_WEATHER_LAST_UPDATE = KEY_ROOT + "weather_last_update";
    public static final String KEY_WEATHER_TEMP = KEY_ROOT + "weather_temp";
    public static final String KEY_WEATHER_ICON = KEY_ROOT + "weather_icon";
    public static final String KEY_FORCE_CURRENT_LOCATION = KEY_ROOT + "force_current_location";
    public static final String KEY_LOCATION_TYPE = KEY_ROOT + "location_type";

    public static final String KEY_MISSED_CALLS_NUMBER = KEY_ROOT + "missed_calls_number";
    public static final String KEY_MISSED_CALLS_LIST = KEY_ROOT + "missed_calls_list";

    public static final String KEY_UNREAD_SMS_NUMBER = KEY_ROOT + "unread_sms-number";
    public static final String KEY_UNREAD_SMS_LIST = KEY_ROOT + "unread_sms_list";

    public static final String KEY_STEPS_HISTORY = KEY_ROOT + "steps_history";

    public static final String KEY_FF_PLAYER = KEY_ROOT + "ff_player";
    public static final String KEY_REWIND_PLAYER = KEY_ROOT + "rewind_player";
    public static final String KEY_START_STOP_PLAYER = KEY_ROOT + "start_stop_player";

    public static final String KEY_LOADS_NUMBER = KEY_ROOT + "loads_number";
    /**
     * The "key_" inside the value is literal, giving "infinity_key_timezone_id". The timezone
     * text, date format and placeholder keys follow the same pattern.
     */
    public static final String KEY_TIME_ZONE_ID = KEY_ROOT + "key_timezone_id";
    public static final String KEY_TIME_ZONE_TEXT = KEY_ROOT + "key_timezone_text";

    public static final String KEY_SMOOTH_SECOND = KEY_ROOT + "smooth_seconds";


    public static final String KEY_OK_CENTER = KEY_ROOT + "ok_center";
    public static final String KEY_USE_TAP_INDICATOR = KEY_ROOT + "use_tap";
    public static final String KEY_USE_INTERACTIVE = KEY_ROOT + "use_interactive";
    public static final String KEY_SMALL_PEEK_CARD = KEY_ROOT + "small_peek_card";
    public static final String KEY_LEADING_ZERO = KEY_ROOT + "leading_zero";
    public static final String KEY_FULL_AMBIENT = KEY_ROOT + "full_ambient";
    public static final String KEY_TRANSPARENT_PEEK = KEY_ROOT + "transparent_peek";
    public static final String KEY_USE_BATTERY = KEY_ROOT + "use_battery";
    public static final String KEY_WATCH_OPTION = KEY_ROOT + "watch_option";

    public static final String KEY_USE_COMPASS_SENSOR = KEY_ROOT + "use_compass";
    public static final String KEY_USE_ANIMATION = KEY_ROOT + "use_animation";
    public static final String KEY_USE_STEP_COUNTER = KEY_ROOT + "use_step_counter";

    public static final String KEY_INTRO_APP_SKIP = KEY_ROOT + "intro_app_skipped";
    public static final String KEY_USE_24H_FORMAT = KEY_ROOT + "use_24h_format";
    public static final String KEY_BG_INTERACTIVE_COLOR = KEY_ROOT + "bg_interactive_color";
    public static final String KEY_BG_AMBIENT_COLOR = KEY_ROOT + "bg_ambient_color";
    public static final String KEY_TEXT_COLOR = KEY_ROOT + "text_color";
    public static final String KEY_TEXT_AMBIENT_COLOR = KEY_ROOT + "text_ambient_color";
    public static final String KEY_BORDER_COLOR = KEY_ROOT + "border_color";
    public static final String KEY_BORDER_AMBIENT_COLOR = KEY_ROOT + "border_ambient_color";
    public static final String KEY_DATE_FORMAT = KEY_ROOT + "key_date_format";
    /**
     * Int default for the date format setting, not a key.
     */
    public static final int KEY_DATE_FORMAT_DEFAULT = 0;

    /**
     * Each component placeholder key is followed by its default value as a string; for example,
     * KEY_COMPONENT_PLACEHOLDER_7 pairs with "14". The values share the string form of the
     * shortcut codes further down.
     */
    public static final String KEY_COMPONENT_PLACEHOLDER_1 = KEY_ROOT + "key_place_1";
    public static final String KEY_PLACEHOLDER_VALUE_1 = "6";

    public static final String KEY_COMPONENT_PLACEHOLDER_2 = KEY_ROOT + "key_place_2";
    public static final String KEY_PLACEHOLDER_VALUE_2 = "1";

    public static final String KEY_COMPONENT_PLACEHOLDER_3 = KEY_ROOT + "key_place_3";
    public static final String KEY_PLACEHOLDER_VALUE_3 = "2";

    public static final String KEY_COMPONENT_PLACEHOLDER_4 = KEY_ROOT + "key_place_4";
    public static final String KEY_PLACEHOLDER_VALUE_4 = "3";

    public static final String KEY_COMPONENT_PLACEHOLDER_5 = KEY_ROOT + "key_place_5";
    public static final String KEY_PLACEHOLDER_VALUE_5 = "4";

    public static final String KEY_COMPONENT_PLACEHOLDER_6 = KEY_ROOT + "key_place_6";
    public static final String KEY_PLACEHOLDER_VALUE_6 = "5";

    public static final String KEY_COMPONENT_PLACEHOLDER_7 = KEY_ROOT + "key_place_7";
    public static final String KEY_PLACEHOLDER_VALUE_7 = "14";

    public static final String KEY_PLACEHOLDER_VALUE_8 = "0";

    public static final String KEY_SCREEN_TIME = KEY_ROOT + "screen_time";
    /**
     * Time in milliseconds. 5000 matches ScreenTimeType.S_5, so
     * getTypePositionByTime(DEFAULT_SCREEN_TIME) returns ordinal 1.
     */
    public static final int DEFAULT_SCREEN_TIME = 5000;

    public static final String KEY_DIGITAL = KEY_ROOT + "digital";

    public static final String KEY_WATCH_HANDS = KEY_ROOT + "watch_hands";
    /**
     * Held as the string "0", like the other string-typed defaults here.
     */
    public static final String KEY_WATCH_HANDS_VALUE = "0";

    /**
     * These action and step names reuse the KEY_ROOT prefix; for example, LAST_STEPS_TIME is
     * "infinity_last_step_count_time".
     */
    public static final String SHOW_INFO_DIALOG = KEY_ROOT + "show_info_dialog";
    public static final String UPDATE_BATTERY_NOW = KEY_ROOT + "update_battery_now";
    public static final String RETRIEVE_STEPS = KEY_ROOT + "retrieve_steps";
    public static final String LAST_STEPS_COUNT = KEY_ROOT + "last_step_count";
    public static final String LAST_STEPS_TIME = KEY_ROOT + "last_step_count_time";
    public static final String LAST_TOTAL_STEPS_COUNT = KEY_ROOT + "last_total_step_count";

    /**
     * KEY_TIME and UPDATE_COLORS carry no prefix, so they sit outside the "infinity_" naming of
     * the keys above.
     */
    public static final String KEY_TIME = "time";

    public static final String UPDATE_COLORS = "UPDATE_COLORS";

    // Weather
    public static final String DEFAULT_WEATHER_PROVIDER = "YR";

    /**
     * The digit zero as a string, not an int.
     */
    public static final String ZERO = "0";

    /**
     * Message paths begin with a slash. PATH_CONFIG_DATA is KEY_CONFIG_DATA with one prepended,
     * and PATH_START_WATCH_FACE matches KEY_START_WATCH_FACE the same way.
     */
    public static final String PATH_CONFIG_DATA = "/infinity_config_data";
    public static final String PATH_ALL_DATA = "/infinity_all_data";
    public static final String PATH_LOCATION = "/infinity_location";
    public static final String PATH_BATTERY_DATA = "/infinity_battery_data";
    public static final String PATH_START_WATCH_FACE = "/infinity_start_watch_face";
    public static final String PATH_CHECK_STEPS = "/infinity_check_steps";
    public static final String PATH_COMMAND_PLAYER_REWIND = "/infinity_command_player_rewind";
    public static final String PATH_COMMAND_PLAYER_FF = "/infinity_command_player_ff";
    public static final String PATH_COMMAND_PLAYER_START_STOP = "/infinity_command_player_start_stop";

    public static final String PATH_STOP_WATCH_FACE = "/infinity_destroy_watch_face";
    public static final String PATH_VOLUME_UP = "/infinity_volume_up";
    public static final String PATH_VOLUME_DOWN = "/infinity_volume_down";

    /**
     * Seven-field cron form: second 0, minutes 0/2, any hour, every day of the month from the 1st,
     * any month, no day-of-week, any year. It fires at second zero of every second minute, for
     * example 10:00:00, 10:02:00 and 10:04:00.
     */
    public static final String CRON_EXPRESSION_2_MIN = "0 0/2 * 1/1 * ? *";

    // Selected location type
    public static final String SELECTED_CITY = "infinity_selected_city";
    /**
     * These location strings, like SELECTED_CITY, spell out the "infinity_" prefix literally
     * instead of building it from KEY_ROOT, so changing KEY_ROOT leaves them unchanged.
     */
    public static final String AUTOMATIC_LOCATION_TYPE = "infinity_automatic";
    public static final String SELECTED_LOCATION_TYPE = "infinity_selected_location";

    /**
     * Keys for stored coordinates, also written with a literal prefix.
     */
    public static final String KEY_LATITUDE = "infinity_lat";
    public static final String KEY_LONGITUDE = "infinity_lng";

    // Shortcuts
    public static final String MUSIC = "0";
    /**
     * Shortcut codes are numeric strings compared as text; MUSIC above is "0", and the list runs
     * to FORECAST at "14".
     */
    public static final String ALARM = "1";
    public static final String KEEP = "2";
    public static final String MAPS = "3";
    public static final String HANGOUT = "4";
    public static final String TRANSLATE = "5";
    public static final String FLASHLIGHT = "6";
    public static final String TIMER = "7";
    public static final String GOOGLE_FIT = "8";
    public static final String AGENDA = "9";
    public static final String FIND_PHONE = "10";
    public static final String MESSENGER = "11";
    public static final String COLORS_SHORTCUT = "13";
    public static final String FORECAST = "14";

    public static final String DASH = "-";
    public static final String SLASH = "/";
    public static final String COLON = ":";
    public static final String POINT = ".";
    public static final String PERCENT = "%";
    /**
     * Includes a trailing space, unlike the other separators.
     */
    public static final String COMMA = ", ";
    public static final String EMPTY_SPACE = " ";
    public static final String AM = "AM";
    public static final String PM = "PM";
    /**
     * Unicode escape for the degree sign.
     */
    public static final String DEGREE = "\u00B0";
    
    /**
     * Default background code; BgImageType.getBgImageType(0) returns 0, the S_0 entry.
     */
    public final static int DEFAULT_BG = 0;

    /**
     * Color.parseColor turns each six-digit hex string into an opaque ARGB int. These calls run
     * during class initialization, which is triggered only by touching one of these Color fields,
     * because the other constants are inlined.
     */
    public final static int DEFAULT_BG_INTERACTIVE_COLOR_VALUE = Color.parseColor("#333336");
    public final static int DEFAULT_BG_AMBIENT_COLOR_VALUE = Color.parseColor("#333336");
    public final static int DEFAULT_TEXT_COLOR_VALUE = Color.parseColor("#D90000");
    public final static int DEFAULT_TEXT_AMBIENT_COLOR_VALUE = Color.parseColor("#FFFFFF");
    public final static int DEFAULT_BORDER_COLOR_VALUE = Color.parseColor("#D90000");
    public final static int DEFAULT_BORDER_AMBIENT_COLOR_VALUE = Color.parseColor("#D90000");

}
