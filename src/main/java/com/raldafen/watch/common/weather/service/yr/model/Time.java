/*
 * Gson model for one forecast period: its location data plus the "@from" and "@to" bounds, kept as
 * unparsed strings, with toString nesting the location's output.
 */
package com.raldafen.watch.common.weather.service.yr.model;

import com.google.gson.annotations.SerializedName;

public class Time {
    public Location location;

    @SerializedName("@from")
    public String from;

    @SerializedName("@to")
    public String to;

    @Override
    public String toString() {
        return "Time{" +
                "location=" + location +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                '}';
    }

}
