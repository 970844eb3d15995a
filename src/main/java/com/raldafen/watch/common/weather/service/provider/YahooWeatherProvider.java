/*
 * Builds a YQL query from the coordinates, fetches it with a blocking HTTP call and reads the
 * answer with Gson's tree parser. City, current temperature and condition code come from the
 * channel object. The forecast array becomes DayForecast entries whose symbols are mapped through
 * the weather object's getWeatherType. A non-success HTTP status throws an IOException.
 */
package com.raldafen.watch.common.weather.service.provider;

import android.location.Location;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.HourForecast;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;
import com.raldafen.watch.common.weather.service.model.YahooCurrentWeather;
import com.raldafen.watch.common.weather.service.model.YahooDayForecast;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Current weather and a daily forecast from Yahoo's weather query, in Celsius.
 */
public class YahooWeatherProvider {

    /**
     * The inner select finds the one place the coordinate text names, and u='c' asks for Celsius.
     */
    private static final String QUERY = "select * from weather.forecast where woeid in "
            + "(select woeid from geo.places(1) where text=\"(%f,%f)\") and u='c'";

    public static RaldaFenWeather getCurrentWeather(Location location) throws IOException, ParseException {
        // appendQueryParameter encodes the query's quotes, spaces and brackets, so the YQL text
        // can be passed in as written.
        String url = Uri.parse("http://query.yahooapis.com/v1/public/yql").buildUpon()
                .appendQueryParameter("q", String.format(Locale.US, QUERY, location.getLatitude(), location.getLongitude()))
                .appendQueryParameter("format", "json").build().toString();
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            throw new IOException("Yahoo answered " + response.code());
        }
        // The answer nests its data as query, results, channel. The item inside the channel holds
        // both the current condition and the forecast.
        JsonObject channel = new JsonParser().parse(response.body().string()).getAsJsonObject()
                .getAsJsonObject("query").getAsJsonObject("results").getAsJsonObject("channel");
        JsonObject item = channel.getAsJsonObject("item");
        JsonObject condition = item.getAsJsonObject("condition");

        YahooCurrentWeather weather = new YahooCurrentWeather();
        weather.setCityName(channel.getAsJsonObject("location").get("city").getAsString());
        weather.setTemp(condition.get("temp").getAsDouble());
        weather.setCode(condition.get("code").getAsInt());

        // Forecast dates are a day, an English month abbreviation and a year, which is why
        // Locale.US is used. They parse to midnight in the device's time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        List<DayForecast> dayForecasts = new ArrayList<>();
        for (YahooDayForecast day : new Gson().fromJson(item.get("forecast"), YahooDayForecast[].class)) {
            dayForecasts.add(new DayForecast(dateFormat.parse(day.date).getTime(), day.low, day.high,
                    weather.getWeatherType(day.code, true).ordinal()));
        }
        weather.setDayForecasts(dayForecasts);
        // This query gives no hourly forecast, so an empty list is set.
        weather.setHourForecasts(new ArrayList<HourForecast>());
        return weather;
    }
}
