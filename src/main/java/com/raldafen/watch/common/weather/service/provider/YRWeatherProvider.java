/*
 * Fetches YR's forecast for one location with a blocking HTTP call, reads its time periods with
 * Gson and walks them once in feed order. The current temperature, its time and the current symbol
 * come from the first periods that carry them. Later periods are grouped by their UTC date into at
 * most three day forecasts, kept in the order their dates first appear.
 */
package com.raldafen.watch.common.weather.service.provider;

import android.location.Location;

import com.google.gson.Gson;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;
import com.raldafen.watch.common.weather.service.model.YRCurrentWeather;
import com.raldafen.watch.common.weather.service.yr.model.Time;
import com.raldafen.watch.common.weather.service.yr.model.WeatherData;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Weather from YR's location forecast: the current temperature and symbol from its first periods,
 * and each later day's lowest and highest temperature and first symbol. YR names no place, so the
 * result has no city.
 */
public class YRWeatherProvider {

    private static final String URL = "http://api.yr.no/weatherapi/locationforecast/1.9/?lat=%f;lon=%f";
    /**
     * The largest number of day forecasts added, counted as distinct dates after the first
     * period's date.
     */
    private static final int DAYS = 3;

    public RaldaFenWeather getCurrentWeather(Location location) throws IOException, ParseException {
        String url = String.format(Locale.US, URL, location.getLatitude(), location.getLongitude());
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            throw new IOException("YR answered " + response.code());
        }
        List<Time> times = new Gson().fromJson(response.body().string(), WeatherData.class).product.times;

        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The pattern reads Z as a literal letter, so the parser is set to UTC to match it.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // "Today" is the date of the first period in the feed, not the device's date. Periods on
        // that date feed only the current values.
        String today = times.get(0).from.substring(0, 10);
        YRCurrentWeather weather = new YRCurrentWeather();
        Map<String, DayForecast> days = new LinkedHashMap<>();
        boolean symbolSet = false;
        boolean tempSet = false;
        for (Time time : times) {
            // Temperature and symbol are taken separately because a period may carry one without
            // the other. Each is set once, from the first period that has it.
            if (!tempSet && time.location.temperature != null) {
                weather.setTemp(Float.parseFloat(time.location.temperature.value));
                weather.setDate(timeFormat.parse(time.from));
                tempSet = true;
            }
            if (!symbolSet && time.location.symbol != null) {
                weather.setSymbol(time.location.symbol.number);
                symbolSet = true;
            }
            String date = time.from.substring(0, 10);
            // Periods on today's date, or lacking a min or a max, are left out of the day
            // forecasts only, after the current values have been checked.
            if (date.equals(today) || time.location.minTemperature == null || time.location.maxTemperature == null) {
                continue;
            }
            float min = Float.parseFloat(time.location.minTemperature.value);
            float max = Float.parseFloat(time.location.maxTemperature.value);
            DayForecast day = days.get(date);
            // The first period of a new date creates that date's entry, with the period's start as
            // its timestamp and its symbol, or 0 when it has none. Once three dates exist, any
            // further date is ignored.
            if (day == null && days.size() < DAYS) {
                int symbol = time.location.symbol == null ? 0 : weather.getWeatherType(time.location.symbol.number, true).ordinal();
                days.put(date, new DayForecast(timeFormat.parse(time.from).getTime(), min, max, symbol));
            } else if (day != null) {
                // Later periods of the same date widen its range: a period with min 2 and max 5
                // followed by one with min 1 and max 7 leaves the day at min 1 and max 7.
                day.min = Math.min(day.min, min);
                day.max = Math.max(day.max, max);
            }
        }
        for (DayForecast day : days.values()) {
            weather.addDayForecast(day);
        }
        return weather;
    }
}
