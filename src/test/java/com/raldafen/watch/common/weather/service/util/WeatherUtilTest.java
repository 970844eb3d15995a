/*
 * Checks WeatherUtil's storing and reading of the current weather, its rounding of temperatures
 * into a unit, and YRCurrentWeather's mapping of YR symbol codes to day or night WeatherTypes.
 */
package com.raldafen.watch.common.weather.service.util;

import android.content.Context;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.WeatherType;
import com.raldafen.watch.common.weather.service.model.YRCurrentWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilTest {

    @Test
    public void currentWeatherIsStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so nothing is stored yet and the read
        // gives null.
        assertNull(WeatherUtil.getCurrentWeatherData(context));

        // The two temperatures are 12 in Celsius and 54 in Fahrenheit, with unit C and symbol 10.
        // One DayForecast has min -2, max 5 and symbol icon 14, and the city is Oslo.
        WeatherUtil.storeCurrentWeatherData(context, new CurrentWeatherData(12, 54, "C", 10,
                new ArrayList<>(Arrays.asList(new DayForecast(1000L, -2, 5, 14))), new ArrayList<>(), "Oslo"));

        CurrentWeatherData stored = WeatherUtil.getCurrentWeatherData(context);
        // With unit C, getCurrentTemp gives the Celsius value, 12, not 54.
        assertEquals(12f, stored.getCurrentTemp(), 0);
        assertEquals(10, stored.symbol);
        assertEquals("Oslo", stored.getCity());
        assertEquals(-2f, stored.dayForecasts.get(0).min, 0);
    }

    @Test
    public void roundTempConvertsToFahrenheitAndRoundsHalfAwayFromZero() {
        // 21.4 °C times 9/5 plus 32 is 70.52, which rounds to 71 °F.
        assertEquals(71, WeatherUtil.getRoundTemp("F", 21.4));
        assertEquals(3, WeatherUtil.getRoundTemp("C", 2.5));
        // -2.5 gives -3, so halves round away from zero; Math.round would give -2 here.
        assertEquals(-3, WeatherUtil.getRoundTemp("C", -2.5));
        assertEquals(32, WeatherUtil.getRoundTemp("F", 0));
    }

    @Test
    public void yrSymbolsMapToDayOrNightWeatherTypes() {
        YRCurrentWeather weather = new YRCurrentWeather();
        // The boolean is whether it is day. The same code gives the night or the day type of the
        // same weather.
        assertEquals(WeatherType.CLEAR_SKY_NIGHT, weather.getWeatherType(1, false));
        assertEquals(WeatherType.RAIN_DAY, weather.getWeatherType(46, true));
        assertEquals(WeatherType.SNOW_NIGHT, weather.getWeatherType(50, false));
        assertEquals(WeatherType.THUNDERSTORM_DAY, weather.getWeatherType(11, true));
        assertEquals(WeatherType.BROKEN_CLOUDS_NIGHT, weather.getWeatherType(43, false));
        // An unmapped code such as 99 falls back to CLEAR_SKY_DAY even when it is night.
        assertEquals(WeatherType.CLEAR_SKY_DAY, weather.getWeatherType(99, false));
    }
}
