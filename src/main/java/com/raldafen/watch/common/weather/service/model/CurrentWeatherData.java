/*
 * Snapshot of weather for display: temperatures in both units, a unit code choosing between them,
 * a symbol, city and forecast lists, all held in public fields.
 */
package com.raldafen.watch.common.weather.service.model;

import java.util.List;

public class CurrentWeatherData {

    public int symbol;
    public float tempInF;
    public float tempInC;
    public String unit;
    public List<DayForecast> dayForecasts;
    public List<HourForecast> hourForecasts;
    public String city;

    /**
     * Leaves every field at its default: null lists and strings, zero numbers.
     */
    private CurrentWeatherData() {

    }

    public CurrentWeatherData(float tempInC, float tempInF, String unit, int symbol, List<DayForecast> dayForecasts, List<HourForecast> hourForecasts, String city) {
        this.symbol = symbol;
        this.tempInC = tempInC;
        this.tempInF = tempInF;
        this.unit = unit;
        this.dayForecasts = dayForecasts;
        this.hourForecasts = hourForecasts;
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Gives tempInC only when unit equals the Celsius code "C". A null unit or any other value,
     * such as "K", gives tempInF.
     */
    public float getCurrentTemp() {
        return WeatherUnitType.CELSIUS.getCode().equals(unit) ? tempInC : tempInF;
    }

    @Override
    public String toString() {
        // City is not included in this text.
        return "CurrentWeatherData{" +
                "symbol=" + symbol +
                ", tempInF=" + tempInF +
                ", tempInC=" + tempInC +
                ", unit='" + unit + '\'' +
                ", dayForecasts=" + dayForecasts +
                ", hourForecasts=" + hourForecasts +
                '}';
    }
}
