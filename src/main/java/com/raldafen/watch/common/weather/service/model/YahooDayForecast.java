/*
 * Plain holder for one day's forecast: its code, date, day, high and low values, and text.
 */
package com.raldafen.watch.common.weather.service.model;

public class YahooDayForecast {
    public int code;
    public String date;
    public String day;
    public float high;
    public float low;
    public String text;
    public YahooDayForecast() {
    }
}
