/*
 * Holds a weather reading as a numeric code and a double temperature, with a city name and
 * forecast lists, behind the RaldaFenWeather view. getSymbol returns the code unchanged. getTempC
 * and getTempF pass temp to WeatherUtil.getRoundTemp with the matching unit code. getWeatherType
 * maps a numeric symbol and a day flag to a WeatherType. The forecast lists stay null until they
 * are set.
 */
package com.raldafen.watch.common.weather.service.model;

import com.raldafen.watch.common.weather.service.util.WeatherUtil;

import java.util.List;

public class YahooCurrentWeather implements RaldaFenWeather {
    private int code;
    private double temp;
    private List<DayForecast> dayForecasts;
    private List<HourForecast> hourForecasts;
    private String cityName;

    public YahooCurrentWeather() {
    }


    /**
     * Delegates to WeatherUtil.getRoundTemp and takes a double, unlike the float variant in
     * YRCurrentWeather.
     */
    public static float getRoundTemp(String unit, double temp) {
        return WeatherUtil.getRoundTemp(unit, temp);
    }

    @Override
    public WeatherType getWeatherType(int symbol, boolean day) {
        // Only the rain, rain shower and mist groups use the day flag; thunderstorm always gives
        // THUNDERSTORM_DAY and snow always gives SNOW_DAY. The cloud and clear groups choose day
        // or night by symbol instead: 31 gives CLEAR_SKY_NIGHT, 33 gives FEW_CLOUDS_NIGHT and 34
        // gives FEW_CLOUDS_DAY. Any unlisted number, such as 48, falls through to FEW_CLOUDS_DAY.
        return
                //Thunderstorm
                symbol == 0 || symbol == 1 || symbol == 2 || symbol == 3 || symbol == 4 ||
                        symbol == 37 || symbol == 38 || symbol == 39 || symbol == 45 || symbol == 47 ? WeatherType.THUNDERSTORM_DAY :

                        //Rain
                        symbol == 5 || symbol == 6 || symbol == 7 ||
                                symbol == 8 || symbol == 9 || symbol == 10 || symbol == 35 ? (day ? WeatherType.RAIN_DAY : WeatherType.RAIN_NIGHT) :

                                //Rain shower
                                symbol == 11 || symbol == 12 || symbol == 40 ? (day ? WeatherType.SHOWER_RAIN_DAY : WeatherType.SHOWER_RAIN_NIGHT) :

                                        //Snow
                                        symbol == 42 || symbol == 13 || symbol == 14 || symbol == 15 || symbol == 16 || symbol == 17 ||
                                                symbol == 18 || symbol == 41 || symbol == 43 || symbol == 46 ? WeatherType.SNOW_DAY :

                                                //MIST
                                                symbol == 19 || symbol == 20 || symbol == 21 || symbol == 22 ? (day ? WeatherType.MIST_DAY : WeatherType.MIST_NIGHT) :
                                                //Clear sky
                                                symbol == 23 || symbol == 24 || symbol == 32 || symbol == 36 ? WeatherType.CLEAR_SKY_DAY :
                                                //Clear night and few clouds
                                                symbol == 31 ? WeatherType.CLEAR_SKY_NIGHT :
                                                        symbol == 29 || symbol == 33 ? WeatherType.FEW_CLOUDS_NIGHT : symbol == 34 || symbol == 30 || symbol == 44 ? WeatherType.FEW_CLOUDS_DAY :
                                                                //Broken clouds
                                                                symbol == 25 || symbol == 26 || symbol == 27 ? WeatherType.BROKEN_CLOUDS_NIGHT :
                                                                        symbol == 28 ? WeatherType.BROKEN_CLOUDS_DAY : WeatherType.FEW_CLOUDS_DAY;
    }


    @Override
    public List<DayForecast> getDayForecasts() {
        return dayForecasts;
    }

    @Override
    public List<HourForecast> getHourForecasts() {
        return hourForecasts;
    }

    @Override
    public void setDayForecasts(List<DayForecast> dayForecasts) {
        this.dayForecasts = dayForecasts;
    }

    @Override
    public void setHourForecasts(List<HourForecast> dayForecasts) {
        this.hourForecasts = dayForecasts;
    }

    @Override
    public float getTempC() {
        // temp stays 0.0 until setTemp is called, so an unset reading is rounded from zero.
        return getRoundTemp(WeatherUnitType.CELSIUS.getCode(), temp);
    }

    @Override
    public float getTempF() {
        return getRoundTemp(WeatherUnitType.FAHRENHEIT.getCode(), temp);
    }

    @Override
    public int getSymbol() {
        // Returns the code as stored, which callers can pass to getWeatherType as the symbol.
        return code;
    }

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public void setCityName(String name) {
        this.cityName = name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }
}
