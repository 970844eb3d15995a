/*
 * Holds an hour forecast's timestamp; the inner ForecastTemp pairs a temperature with its own
 * timestamp.
 */
package com.raldafen.watch.common.weather.service.model;

import java.text.SimpleDateFormat;

public class HourForecast {
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    public class ForecastTemp{
        public float temp;
        public long timestamp;
    }

    public long timestamp;
}
