/*
 * Root Gson model; its product holds the list of forecast periods.
 */
package com.raldafen.watch.common.weather.service.yr.model;

public class WeatherData {
    public Product product;
}
