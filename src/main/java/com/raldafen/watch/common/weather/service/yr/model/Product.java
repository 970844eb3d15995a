/*
 * Gson model holding the forecast periods, read from the JSON key "time".
 */
package com.raldafen.watch.common.weather.service.yr.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

    @SerializedName("time")
    public List<Time> times;
}
