/*
 * Models one weather reading in a nested shape (main, temp, weather list, dt, name) and exposes it
 * through the RaldaFenWeather view. Temperatures come from main.temp, which is passed to
 * WeatherUtil.getRoundTemp together with a unit code. The symbol and the WeatherType both come
 * from the icon of the first Weather entry, and the symbol is that type's ordinal. The forecast
 * lists and city name are plain fields, set and read through the interface. OWDayForecast carries
 * a list of these objects.
 */
package com.raldafen.watch.common.weather.service.model;

import com.raldafen.watch.common.weather.service.util.WeatherUtil;

import java.util.ArrayList;
import java.util.List;

public class OWMCurrentWeather implements RaldaFenWeather {
    private Main main;
    private Temp temp;
    private ArrayList<Weather> weather;
    private List<DayForecast> dayForecasts;
    private List<HourForecast> hourForecasts;

    private long dt;

    /**
     * Shared by getName/setName and getCityName/setCityName, so either pair reads and writes the
     * same value.
     */
    private String name;

    public Main getMain() {
        return main;
    }

    public Temp getTemp() {
        return temp;
    }

    public List<Weather> getWeatherList() {
        return weather;
    }


    @Override
    public float getTempC() {
        // Passes the raw main.temp with the Celsius code. If main is null, this throws
        // NullPointerException.
        return WeatherUtil.getRoundTemp(WeatherUnitType.CELSIUS.getCode(), main.getTemp());
    }

    @Override
    public float getTempF() {
        // Uses the same raw main.temp as getTempC; only the unit code handed to WeatherUtil
        // differs.
        return WeatherUtil.getRoundTemp(WeatherUnitType.FAHRENHEIT.getCode(), main.getTemp());
    }

    @Override
    public int getSymbol() {
        // The symbol is the ordinal of the mapped WeatherType: icon "10n" gives RAIN_NIGHT,
        // ordinal 11. This needs a non-empty weather list, because an empty one throws
        // IndexOutOfBoundsException.
        return getWeatherList().get(0).getWeatherType().ordinal();

    }

    @Override
    public String getCityName() {
        return name;
    }

    @Override
    public void setCityName(String name) {
        this.name = name;
    }

    @Override
    public WeatherType getWeatherType(int symbol, boolean day) {
        // Reads the first weather entry's icon, the same source getSymbol uses, rather than the
        // symbol and day arguments.
        return getWeatherList().get(0).getWeatherType();
    }

    @Override
    public List<HourForecast> getHourForecasts() {
        return hourForecasts;
    }

    @Override
    public List<DayForecast> getDayForecasts() {
        return dayForecasts;
    }

    @Override
    public void setDayForecasts(List<DayForecast> dayForecasts) {
        this.dayForecasts = dayForecasts;
    }

    @Override
    public void setHourForecasts(List<HourForecast> hourForecasts) {
        this.hourForecasts = hourForecasts;
    }

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing OWMCurrentWeather.
     */
    public class Weather {
        public String description;
        public String icon;
        public Integer id;
        public String main;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Unboxes the Integer id, so calling this while id is null throws NullPointerException.
         */
        public int getId() {
            return id;
        }

        public String getMain() {
            return main;
        }

        /**
         * Matches the icon code case-insensitively, so "10D" maps like "10d", and the trailing d
         * or n picks the day or night form. A null or unlisted icon falls through to
         * CLEAR_SKY_DAY.
         */
        public WeatherType getWeatherType() {
            return "01d".equalsIgnoreCase(icon) ? WeatherType.CLEAR_SKY_DAY :
                    "01n".equalsIgnoreCase(icon) ? WeatherType.CLEAR_SKY_NIGHT :
                            "02d".equalsIgnoreCase(icon) ? WeatherType.FEW_CLOUDS_DAY :
                                    "02n".equalsIgnoreCase(icon) ? WeatherType.FEW_CLOUDS_NIGHT :
                                            "03d".equalsIgnoreCase(icon) ? WeatherType.SCATTERED_CLOUDS_DAY :
                                                    "03n".equalsIgnoreCase(icon) ? WeatherType.SCATTERED_CLOUDS_NIGHT :
                                                            "04d".equalsIgnoreCase(icon) ? WeatherType.BROKEN_CLOUDS_DAY :
                                                                    "04n".equalsIgnoreCase(icon) ? WeatherType.BROKEN_CLOUDS_NIGHT :
                                                                            "09d".equalsIgnoreCase(icon) ? WeatherType.SHOWER_RAIN_DAY :
                                                                                    "09n".equalsIgnoreCase(icon) ? WeatherType.SHOWER_RAIN_NIGHT :
                                                                                            "10d".equalsIgnoreCase(icon) ? WeatherType.RAIN_DAY :
                                                                                                    "10n".equalsIgnoreCase(icon) ? WeatherType.RAIN_NIGHT :
                                                                                                            "11d".equalsIgnoreCase(icon) ? WeatherType.THUNDERSTORM_DAY :
                                                                                                                    "11n".equalsIgnoreCase(icon) ? WeatherType.THUNDERSTORM_NIGHT :
                                                                                                                            "13d".equalsIgnoreCase(icon) ? WeatherType.SNOW_DAY :
                                                                                                                                    "13n".equalsIgnoreCase(icon) ? WeatherType.SNOW_NIGHT :
                                                                                                                                            "50d".equalsIgnoreCase(icon) ? WeatherType.MIST_DAY :
                                                                                                                                                    "50n".equalsIgnoreCase(icon) ? WeatherType.MIST_NIGHT : WeatherType.CLEAR_SKY_DAY;
        }
    }

    /**
     * Daily temperature parts held in private fields; this class only reads them through getters.
     */
    public static class Temp {
        private double day;
        private double eve;
        private double max;
        private double min;
        private double morn;
        private double night;

        public double getDay() {
            return day;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public double getNight() {
            return night;
        }

        public double getEve() {
            return eve;
        }

        public double getMorn() {
            return morn;
        }


    }


    /**
     * Current readings; temp is the value that the outer getTempC and getTempF pass on for
     * rounding.
     */
    public static class Main {
        private double temp;
        private double pressure;
        private double temp_min;
        private double temp_max;
        private double humidity;

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }

        public double getTemp() {
            return temp;
        }

        public double getTemp_max() {
            return temp_max;
        }

        public double getTemp_min() {
            return temp_min;
        }

        /**
         * Returns the current temp, the same value as getTemp.
         */
        public double getMaxTempC() {
            return temp;
        }

        public double getMaxTempF() {
            // Applies 32 + 1.8 × temp to the current temp, so 20 gives 32 + 36 = 68.
            return 32 + 1.8 * temp;
        }
    }

}
