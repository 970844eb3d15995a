package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.ixmelia.raldafen.infinity.DigitalRaldaFenService;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

import java.util.Calendar;
import java.util.Locale;

/**
 * Draws the current weather icon and temperature, then either a three-day forecast or a "No
 * forecasts" message, and finally a back control icon.
 */
public class ForecastComponent extends DrawableComponent implements IRaldaFenComponent {

    Integer color;
    Paint buttonPaint = new Paint();
    SparseArray<Bitmap> controlIcons;
    //Weather Icons
    SparseArray<Bitmap> weatherIcons;
    Bitmap weatherIcon;
    private TranslatePosition mForecastDay1Pos;
    private TranslatePosition mForecastDay2Pos;
    private TranslatePosition mForecastDay3Pos;
    private TranslatePosition mBackPos;
    private TranslatePosition mNoForecast;
    private TranslatePosition mForecastCurrentDayPos;
    //digital paints for the day forecast for max and min
    private PaintText mWeatherDigitalPaint = new PaintText();
    private PaintText noForecastPaint;
    //flag to check if we have to load the digital paint data
    private boolean firstLoad = true;
    private StringBuilder noForecastString;
    //string data for the max temp in the day forecast
    private String maxTempValue;
    //string data for the min temp in the day forecast
    private String minTempValue;
    ConfigData configData;
    //attribute for date handling from the timestamp of the day forecast
    private Calendar calendar;
    private String dayValue;

    public ForecastComponent(ConfigData configData, SparseArray controlIcons, SparseArray weatherIcons, Typeface typeface,
                             boolean ambientEnable) {

        super(ambientEnable);

        //digital paint configurations
        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(typeface);
        mWeatherDigitalPaint.setColor(Color.WHITE);

        noForecastPaint = new PaintText();
        noForecastPaint.setAntiAlias(true);
        noForecastPaint.setTypeface(typeface);
        noForecastPaint.setColor(Color.WHITE);
        noForecastPaint.setFakeBoldText(true);

        buttonPaint.setAntiAlias(true);
        buttonPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        buttonPaint.setFilterBitmap(true);
        this.configData = configData;
        this.weatherIcons = weatherIcons;
        calendar = Calendar.getInstance();
        this.controlIcons = controlIcons;
    }

    /**
     * Nothing is drawn in ambient mode.
     */
    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {

    }

    /**
     * Use the data to draw the forecast when necessary.
     *
     * @param canvas  canvas to draw.
     * @param centerX the center x position in the canvas
     * @param centerY the center y position in the canvas
     * @param data    the information to draw.
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {

        // Positions and text sizes are computed once, on the first interactive draw, and never
        // refreshed.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        CurrentWeatherData currentWeatherData = configData.getCurrentWeatherData();

        // Current conditions are drawn only when weather data exists. A symbol with no matching
        // icon is skipped, but the temperature is still drawn.
        if (currentWeatherData != null) {
            weatherIcon = weatherIcons.get(currentWeatherData.symbol);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY, weatherIcon, mForecastCurrentDayPos);
            }

            // draw temperature
            int currentTemp = (int) currentWeatherData.getCurrentTemp();
            // Places the text 34 units right of and 20 units below the current-day position. Both
            // offsets are scaled by modX. For example, with translate (10, 5) and modX 1.5 this
            // gives (66, 37.5).
            mWeatherDigitalPaint.onDrawText(canvas, String.valueOf(currentTemp).concat("°").concat(currentWeatherData.unit), centerX,
                    centerY, (mForecastCurrentDayPos.getTranslateX() + 34) * getWatchModel().getModX(),
                    (mForecastCurrentDayPos.getTranslateY() + 20) * getWatchModel().getModX());
        }

        // Any list with fewer than three entries shows the message instead. The else branch reads
        // exactly indexes 0 to 2.
        if (currentWeatherData == null || currentWeatherData.dayForecasts.isEmpty() || currentWeatherData.dayForecasts.size() < 3) {
            //No forecast data yet
            noForecastString = new StringBuilder();
            noForecastString.append("No forecasts");
            // Shifts the text left by half its measured width so it is centered horizontally. For
            // example, a width of 121.6 gives a move of 60.
            float width = noForecastPaint.measureText(noForecastString.toString());
            int moveLeft = Float.valueOf(width).intValue() / 2;
            noForecastPaint.onDrawText(canvas, noForecastString.toString(), centerX - moveLeft, centerY,
                    mNoForecast, getWatchModel().getModX());

        } else {
            /**we draw the three days icons and strings data about the day of the week, the max temp and min temp in
             * the day forecast.
             * */

            DayForecast day1 = currentWeatherData.dayForecasts.get(0);
            DayForecast day2 = currentWeatherData.dayForecasts.get(1);
            DayForecast day3 = currentWeatherData.dayForecasts.get(2);

            //Day 1
            calendar.setTimeInMillis(day1.timestamp);
            dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayValue = dayValue.toUpperCase();
            // Temperatures are rounded for the unit by WeatherUtil, then the degree sign and the
            // unit are appended.
            minTempValue = WeatherUtil.getRoundTemp(currentWeatherData.unit, day1.min) + "°" + currentWeatherData.unit;
            maxTempValue = WeatherUtil.getRoundTemp(currentWeatherData.unit, day1.max) + "°" + currentWeatherData.unit;

            // The day name sits 4 units below the row's position translation.
            mWeatherDigitalPaint.onDrawText(canvas, dayValue, centerX,
                    centerY + 4 * getWatchModel().getModX(), mForecastDay1Pos, getWatchModel().getModX());
            // Max and min temperatures sit 50 and 68 units below the row position. Their Y offsets
            // are scaled by modX, not modY.
            mWeatherDigitalPaint.onDrawText(canvas, maxTempValue, centerX,
                    centerY, mForecastDay1Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay1Pos.getTranslateY() + 50) * getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(canvas, minTempValue, centerX,
                    centerY, mForecastDay1Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay1Pos.getTranslateY() + 68) * getWatchModel().getModX());

            // The icon sits 6 units below the row position, and this offset is scaled by modY.
            weatherIcon = weatherIcons.get(day1.symbolIcon);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY,
                        weatherIcon, mForecastDay1Pos.getTranslateX() * getWatchModel().getModX(), (mForecastDay1Pos.getTranslateY() + 6) *
                                getWatchModel().getModY());
            }

            //Day 2
            calendar.setTimeInMillis(day2.timestamp);
            dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayValue = dayValue.toUpperCase();
            minTempValue = WeatherUtil.getRoundTemp(currentWeatherData.unit, day2.min) + "°" + currentWeatherData.unit;
            maxTempValue = WeatherUtil.getRoundTemp(currentWeatherData.unit, day2.max) + "°" + currentWeatherData.unit;

            mWeatherDigitalPaint.onDrawText(canvas, dayValue, centerX,
                    centerY + 4 * getWatchModel().getModX(), mForecastDay2Pos, getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(canvas, maxTempValue, centerX,
                    centerY, mForecastDay2Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay2Pos.getTranslateY() + 50) * getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(canvas, minTempValue, centerX,
                    centerY, mForecastDay2Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay2Pos.getTranslateY() + 68) * getWatchModel().getModX());

            weatherIcon = weatherIcons.get(day2.symbolIcon);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY,
                        weatherIcon, mForecastDay2Pos.getTranslateX() * getWatchModel().getModX(), (mForecastDay2Pos.getTranslateY() + 6) *
                                getWatchModel().getModY());
            }

            //Day 3
            calendar.setTimeInMillis(day3.timestamp);
            dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayValue = dayValue.toUpperCase();
            minTempValue = WeatherUtil.getRoundTemp(currentWeatherData.unit, day3.min) + "°" + currentWeatherData.unit;
            maxTempValue = WeatherUtil.getRoundTemp(currentWeatherData.unit, day3.max) + "°" + currentWeatherData.unit;

            mWeatherDigitalPaint.onDrawText(canvas, dayValue, centerX,
                    centerY + 4 * getWatchModel().getModX(), mForecastDay3Pos, getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(canvas, maxTempValue, centerX,
                    centerY, mForecastDay3Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay3Pos.getTranslateY() + 50) * getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(canvas, minTempValue, centerX,
                    centerY, mForecastDay3Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay3Pos.getTranslateY() + 68) * getWatchModel().getModX());

            weatherIcon = weatherIcons.get(day3.symbolIcon);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY,
                        weatherIcon, mForecastDay3Pos.getTranslateX() * getWatchModel().getModX(), (mForecastDay3Pos.getTranslateY() + 6) *
                                getWatchModel().getModY());
            }
        }

        // The back icon is drawn without a paint, so setColor does not tint it.
        if (controlIcons.get(DigitalRaldaFenService.CONTROL_BACK_ICON) != null) {
            drawBitmapIconNoPaint(canvas, centerX, centerY, controlIcons.get(DigitalRaldaFenService.CONTROL_BACK_ICON), mBackPos);
        }

    }

    /**
     * Set the adjusted forecast text size according to the display's density and screen size.
     */
    private void setTextSize() {
        // 16 units for the forecast text and 20 units for the no-forecast message.
        mWeatherDigitalPaint.setTextSize(16 * getWatchModel().getModX());
        noForecastPaint.setTextSize(20 * getWatchModel().getModX());
    }

    /**
     * Sets the positions of the text and the icon for the forecast.
     */
    @Override
    public void loadPositions() {
        this.mForecastDay1Pos = WatchModelUtil.getPosition(getWatchModel(), "mForecastDay1Pos");
        this.mForecastDay2Pos = WatchModelUtil.getPosition(getWatchModel(), "mForecastDay2Pos");
        this.mForecastDay3Pos = WatchModelUtil.getPosition(getWatchModel(), "mForecastDay3Pos");
        this.mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        this.mNoForecast = WatchModelUtil.getPosition(getWatchModel(), "mNoForecast");
        this.mForecastCurrentDayPos = WatchModelUtil.getPosition(getWatchModel(), "mForecastCurrentDayPos");
    }

    /**
     * This method is used to set a color to the different elements in the forecast class
     *
     * @param colors is an array and in this array we have the first position the main color
     */
    @Override
    public void setColor(Integer... colors) {
        color = colors[0];
        // The color applies to both text paints. The filter tints only bitmaps drawn with
        // buttonPaint, meaning the weather icons.
        mWeatherDigitalPaint.setColor(color);
        noForecastPaint.setColor(color);
        buttonPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Draw the bitmap icon in the canvas at the specific translation provided.
     *
     * @param canvas         canvas to draw.
     * @param centerX        the center x position in the canvas
     * @param centerY        the center y position in the canvas
     * @param sourceBitmap   the image to draw.
     * @param translatePos the translation of X-Y positions to apply the drawing.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePos) {
        // Drawn with buttonPaint, so the icon carries the color filter set in setColor.
        canvas.drawBitmap(sourceBitmap, centerX + translatePos.getTranslateX() * getWatchModel().getModX(),
                centerY + translatePos.getTranslateY() * getWatchModel().getModY(), buttonPaint);
    }

    private void drawBitmapIconNoPaint(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePos) {
        // A null paint draws the bitmap in its own colors with no filter.
        canvas.drawBitmap(sourceBitmap, centerX + translatePos.getTranslateX() * getWatchModel().getModX(),
                centerY + translatePos.getTranslateY() * getWatchModel().getModY(), null);
    }

    /**
     * Draw the bitmap icon in the canvas at the specific position provided.
     *
     * @param canvas       canvas to draw.
     * @param centerX      the center x position in the canvas
     * @param centerY      the center y position in the canvas
     * @param sourceBitmap the image to draw.
     * @param translateX   the translation in the X position to apply the drawing.
     * @param translateY   the translation in the Y position to apply the drawing.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, float translateX, float translateY) {
        // The translate values are used as given, already in pixels, with no watch model scaling.
        canvas.drawBitmap(sourceBitmap, centerX + translateX, centerY + translateY, buttonPaint);
    }
}
