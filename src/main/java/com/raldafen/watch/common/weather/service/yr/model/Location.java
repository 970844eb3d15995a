/*
 * Gson model for one forecast location: a temperature, a minimum, a maximum and a weather symbol,
 * each a small inner class read from "@"-prefixed keys. Values stay as strings except the symbol
 * number, so callers must parse them before any arithmetic.
 */
package com.raldafen.watch.common.weather.service.yr.model;

import com.google.gson.annotations.SerializedName;

public class Location {

    public Temperature temperature;

    public MinTemperature minTemperature;

    public MaxTemperature maxTemperature;

    public Symbol symbol;

    public class Temperature {
        @SerializedName("@unit")
        public String unit;
        @SerializedName("@value")
        public String value;

        @Override
        public String toString() {
            return "Temperature{" +
                    "unit='" + unit + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    public class MinTemperature {
        @SerializedName("@unit")
        public String unit;
        @SerializedName("@value")
        public String value;

        @Override
        public String toString() {
            return "Temperature{" +
                    "unit='" + unit + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    public class MaxTemperature {
        @SerializedName("@unit")
        public String unit;
        @SerializedName("@value")
        public String value;

        @Override
        public String toString() {
            return "Temperature{" +
                    "unit='" + unit + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }


    public class Symbol {
        @SerializedName("@id")
        public String id;

        @SerializedName("@number")
        public int number;

        @Override
        public String toString() {
            return "Symbol{" +
                    "id='" + id + '\'' +
                    ", number=" + number +
                    '}';
        }
    }

    /**
     * Nested objects print through their own toString, and any absent part prints as null.
     */
    @Override
    public String toString() {
        return "Location{" +
                "temperature=" + temperature +
                ", minTemperature=" + minTemperature +
                ", maxTemperature=" + maxTemperature +
                ", symbol=" + symbol +
                '}';
    }
}
