/*
 * Common view implemented by the OWM, YR and Yahoo weather models: rounded Celsius and Fahrenheit
 * temperatures, a symbol, a symbol-to-WeatherType mapping, a city name and forecast lists.
 */
package com.raldafen.watch.common.weather.service.model;

import java.util.List;

public interface RaldaFenWeather {
    float getTempC();

    float getTempF();

    int getSymbol();

    String getCityName();

    void setCityName(String name);

    WeatherType getWeatherType(int symbol, boolean day);

    List<HourForecast> getHourForecasts();

    List<DayForecast> getDayForecasts();

    void setDayForecasts(List<DayForecast> dayForecasts);

    void setHourForecasts(List<HourForecast> hourForecasts);
}
