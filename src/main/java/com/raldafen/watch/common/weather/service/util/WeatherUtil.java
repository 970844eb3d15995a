/*
 * Static helpers for weather data kept in app preferences: a temperature rounder, a reader and a
 * writer for one CurrentWeatherData object under KEY_WEATHER_DATA, and Gson conversions between
 * that object and JSON. Both readers and storeCurrentWeatherData use that one key, so whatever is
 * stored there is what the readers see.
 */
package com.raldafen.watch.common.weather.service.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.lib.common.ComplexPreferences;

import java.math.BigDecimal;
import java.math.RoundingMode;

import static com.raldafen.watch.lib.common.Constants.KEY_WEATHER_DATA;

public class WeatherUtil {

    private static final String TAG = "WeatherUtil";

    /**
     * Takes a Celsius temperature and returns it rounded half up in the requested unit. For
     * example, 21.5 in Celsius gives 22, while Fahrenheit computes 32 + 21.5 × 1.8 = 70.7 and
     * gives 71. unit must equal one of the two codes, because nothing else sets bd.
     */
    public static int getRoundTemp(String unit, double temp) {
        BigDecimal bd = null;
        if (WeatherUnitType.CELSIUS.getCode().equals(unit)) {
            bd = new BigDecimal(temp);
        }
        if (WeatherUnitType.FAHRENHEIT.getCode().equals(unit)) {
            bd = new BigDecimal(32 + (temp * 1.8d));
        }
        return bd.setScale(0, RoundingMode.HALF_UP).intValue();
    }

    public static CurrentWeatherData getCurrentWeatherData(Context mContext) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(mContext);
        CurrentWeatherData resultObject = complexPreferences.getObject(KEY_WEATHER_DATA, CurrentWeatherData.class);
        Log.d(TAG, "Get current weather data: " + resultObject);
        return resultObject;
    }

    /**
     * Returns an empty string rather than null when the stored object is null, so callers can test
     * for emptiness.
     */
    public static String getCurrentWeatherDataAsJson(Context mContext) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(mContext);
        CurrentWeatherData resultObject = complexPreferences.getObject(KEY_WEATHER_DATA, CurrentWeatherData.class);
        String currentWeatherDataJson = "";
        if (resultObject != null) {
            Gson gson = new Gson();
            currentWeatherDataJson = gson.toJson(resultObject);
            Log.d(TAG, "Get current weather data as json : " + currentWeatherDataJson);
        }
        return currentWeatherDataJson;
    }

    public static String getConvertedCurrentWeatherDataAsJson(Context mContext, CurrentWeatherData resultObject) {
        Gson gson = new Gson();
        String currentWeatherDataJson = gson.toJson(resultObject);
        Log.d(TAG, "Get current weather data as json : " + currentWeatherDataJson);
        return currentWeatherDataJson;
    }

    /**
     * Gson throws JsonSyntaxException if the string is not valid JSON for CurrentWeatherData.
     */
    public static CurrentWeatherData convertJsonToCurrentWeatherData(Context mContext, String resultObjectJson) {
        Gson gson = new Gson();
        CurrentWeatherData currentWeatherData = gson.fromJson(resultObjectJson, CurrentWeatherData.class);
        Log.d(TAG, "Get current weather data from json : " + resultObjectJson);
        return currentWeatherData;
    }

    public static void storeCurrentWeatherData(Context mContext, CurrentWeatherData currentWeatherData) {
        ComplexPreferences pref = ComplexPreferences.getComplexPreferences(mContext);
        Log.d(TAG, "Storing weather data: " + currentWeatherData);
        // The object is written under the same key both readers use, and commit is called on the
        // same instance right after putObject.
        pref.putObject(KEY_WEATHER_DATA, currentWeatherData);
        pref.commit();
    }
}
