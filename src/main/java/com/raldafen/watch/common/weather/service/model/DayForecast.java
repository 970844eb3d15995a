package com.raldafen.watch.common.weather.service.model;

/**
 * One day of a forecast: timestamp in epoch milliseconds, min and max in Celsius, and symbolIcon
 * the ordinal of its WeatherType.
 */
public class DayForecast {

    public long timestamp;
    public float min;
    public float max;
    public int symbolIcon;

    public DayForecast(long timestamp, float min, float max, int symbolIcon) {
        this.timestamp = timestamp;
        this.min = min;
        this.max = max;
        this.symbolIcon = symbolIcon;
    }

    @Override
    public String toString() {
        return "DayForecast{" +
                "timestamp=" + timestamp +
                ", min=" + min +
                ", max=" + max +
                ", symbolIcon=" + symbolIcon +
                '}';
    }
}
