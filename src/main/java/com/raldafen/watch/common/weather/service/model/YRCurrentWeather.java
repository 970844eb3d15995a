/*
 * Holds one weather reading: a float temperature, a numeric symbol, text, date, city name, and day
 * and hour forecast lists. The static getRoundTemp rounds temperatures to whole degrees and does
 * the Fahrenheit conversion itself. getWeatherType maps a numeric symbol plus a day flag to a
 * WeatherType. Day forecasts can be appended one at a time with addDayForecast or replaced
 * wholesale with setDayForecasts.
 */
package com.raldafen.watch.common.weather.service.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YRCurrentWeather implements RaldaFenWeather {
    private Date date;
    private float temp;
    private String text;
    /**
     * Defaults to 0, which getWeatherType maps to the clear-sky types.
     */
    private int symbol = 0;
    /**
     * Both lists start empty, so addDayForecast works before any setter is called and the getters
     * return an empty list rather than null.
     */
    private List<DayForecast> dayForecasts = new ArrayList<DayForecast>();
    private List<HourForecast> hourForecasts = new ArrayList<HourForecast>();
    private String cityName;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getSymbol() {
        return symbol;
    }

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public void setCityName(String name) {
        this.cityName = name;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    @Override
    public WeatherType getWeatherType(int symbol, boolean day) {
        return
                //Clear sky
                symbol == 0 || symbol == 1 ? (day ? WeatherType.CLEAR_SKY_DAY : WeatherType.CLEAR_SKY_NIGHT) :
                        //Few clouds
                        symbol == 2 || symbol == 3 || symbol == 4 || symbol == 5 ? (day ? WeatherType.FEW_CLOUDS_DAY : WeatherType.FEW_CLOUDS_NIGHT) :
                                // Rain
                                symbol == 6 || symbol == 9 || symbol == 10|| symbol == 22 || symbol == 46 ? (day ? WeatherType.RAIN_DAY : WeatherType.RAIN_NIGHT) :
                                        //Snow
                                        symbol == 7 || symbol == 8 || symbol == 12 || symbol == 13 || symbol == 14 || symbol == 20 || symbol == 21 ||
                                                symbol == 23 || symbol == 26 || symbol == 27 || symbol == 33 || symbol == 34 || symbol == 44 || symbol == 45 ||
                                                symbol == 47 || symbol == 48 || symbol == 49 || symbol == 50 ? (day ? WeatherType.SNOW_DAY : WeatherType.SNOW_NIGHT) :
                                                // Thunderstorm
                                                symbol == 11 || symbol == 30 || symbol == 31 || symbol == 32 ? (day ? WeatherType.THUNDERSTORM_DAY : WeatherType.THUNDERSTORM_NIGHT) :
                                                        //MIST
                                                        symbol == 15 ? (day ? WeatherType.MIST_DAY : WeatherType.MIST_NIGHT) :
                                                                // shower rain
                                                                symbol == 24 || symbol == 25 || symbol == 40 ? (day ? WeatherType.SHOWER_RAIN_DAY : WeatherType.SHOWER_RAIN_NIGHT) :
                                                                        // scattered clouds
                                                                        symbol == 41 ? (day ? WeatherType.SCATTERED_CLOUDS_DAY : WeatherType.SCATTERED_CLOUDS_NIGHT) :
                                                                                // broken clouds
                                                                                symbol == 42 || symbol == 43 ? (day ? WeatherType.BROKEN_CLOUDS_DAY : WeatherType.BROKEN_CLOUDS_NIGHT) :
                                                                                        // default
                                                                                        WeatherType.CLEAR_SKY_DAY;
    }

    public List<DayForecast> getDayForecasts() {
        return dayForecasts;
    }

    public void addDayForecast(DayForecast dayForecast) {
        // Appends to whichever list is current, including one passed to setDayForecasts.
        this.dayForecasts.add(dayForecast);
    }

    @Override
    public float getTempC() {
        return getRoundTemp(WeatherUnitType.CELSIUS.getCode(), temp);
    }

    @Override
    public float getTempF() {
        return getRoundTemp(WeatherUnitType.FAHRENHEIT.getCode(), temp);
    }

    /**
     * The unit must equal the code of CELSIUS or FAHRENHEIT. Any other value leaves bd null, and
     * the final line then throws NullPointerException.
     */
    public static float getRoundTemp(String unit, float temp) {
        BigDecimal bd = null;
        if (WeatherUnitType.CELSIUS.getCode().equals(unit))
            bd = new BigDecimal(temp);

        // Converts with 32 + 1.8 × temp in double arithmetic, so 21.5 gives 70.7.
        if (WeatherUnitType.FAHRENHEIT.getCode().equals(unit))
            bd = new BigDecimal(32 + (1.8 * temp));

        // Rounds to whole degrees, with halves going away from zero: 70.7 gives 71, 21.5 gives 22
        // and -2.5 gives -3.
        return bd.setScale(0, RoundingMode.HALF_UP).floatValue();
    }

    @Override
    public void setDayForecasts(List<DayForecast> dayForecasts) {
        // Replaces the list outright, and later addDayForecast calls add to the new list.
        this.dayForecasts = dayForecasts;
    }

    @Override
    public void setHourForecasts(List<HourForecast> hourForecasts) {
        this.hourForecasts = hourForecasts;
    }

    @Override
    public List<HourForecast> getHourForecasts() {
        return hourForecasts;
    }
}
