/*
 * Makes two blocking HTTP calls for one location: one for the current weather and one for a
 * three-day daily forecast, both read with Gson. The forecast days become DayForecast entries on
 * the current-weather object that is returned. A non-success HTTP status throws an IOException
 * before anything is parsed.
 */
package com.raldafen.watch.common.weather.service.provider;

import android.location.Location;

import com.google.gson.Gson;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.HourForecast;
import com.raldafen.watch.common.weather.service.model.OWDayForecast;
import com.raldafen.watch.common.weather.service.model.OWMCurrentWeather;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Current weather and a daily forecast from OpenWeatherMap, in metric units (Celsius).
 */
public class OpenWeatherMapProvider {

    /**
     * %f prints six decimals, so a latitude of 59.91 is sent as 59.910000.
     */
    private static final String URL = "http://api.openweathermap.org/data/2.5/%s?lat=%f&lon=%f&units=metric";

    public static RaldaFenWeather getCurrentWeather(Location location) throws IOException {
        Gson gson = new Gson();
        OWMCurrentWeather current = gson.fromJson(get(url("weather", location)), OWMCurrentWeather.class);
        // cnt is appended after the units parameter and limits the daily forecast to three days.
        OWDayForecast forecast = gson.fromJson(get(url("forecast/daily", location) + "&cnt=3"), OWDayForecast.class);
        List<DayForecast> dayForecasts = new ArrayList<>();
        for (OWMCurrentWeather day : forecast.list) {
            // dt is in epoch seconds, so it is multiplied by 1000 to give the milliseconds
            // DayForecast uses. Each day's symbol comes from its first weather entry.
            dayForecasts.add(new DayForecast(day.getDt() * 1000L, (float) day.getTemp().getMin(), (float) day.getTemp().getMax(),
                    day.getWeatherList().get(0).getWeatherType().ordinal()));
        }
        current.setDayForecasts(dayForecasts);
        // This provider sets no hourly forecast, only an empty list.
        current.setHourForecasts(new ArrayList<HourForecast>());
        return current;
    }

    private static String url(String path, Location location) {
        // Locale.US keeps a decimal point in the coordinates whatever the device locale is.
        return String.format(Locale.US, URL, path, location.getLatitude(), location.getLongitude());
    }

    private static String get(String url) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            throw new IOException("OpenWeatherMap answered " + response.code());
        }
        return response.body().string();
    }
}
