/*
 * Groups a country code with a list of OWMCurrentWeather entries.
 */
package com.raldafen.watch.common.weather.service.model;

import java.util.List;

public class OWDayForecast {
    public String country;
    public List<OWMCurrentWeather> list;
}
