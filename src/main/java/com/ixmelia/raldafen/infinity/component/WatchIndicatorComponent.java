/*
 * Draws the current temperature and a weather icon in one placeholder slot. The slot's layout key
 * is built from a premium or free prefix plus the position string given at construction. Ambient
 * mode draws exactly what interactive mode draws. Weather is read from the shared ConfigData on
 * each frame; when it is missing, a dash text and the icon under key 0 are shown instead. setColor
 * tints every text paint and the paint that draws the icons.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenPlaceHolderComponent;

import java.util.List;

public class WatchIndicatorComponent extends DrawableComponent implements IRaldaFenPlaceHolderComponent {
    PaintText mWeatherDigitalPaint = new PaintText();
    PaintText mStepsDigitalPaintLabel = new PaintText();

    PaintText mPaintBattery = new PaintText();

    PaintText mPaintBatteryTel = new PaintText();
    PaintText mPaintBatteryLarge = new PaintText();

    PaintText mPaintBatteryTelLarge = new PaintText();

    Paint paintBgSmall = new Paint();

    Bitmap weatherIcon;

    private SparseArray<Bitmap> placeholderImages = new SparseArray<>();
    Integer color;
    String stepsCounter = " ";
    Paint colorBasePaint = new Paint();
    Paint colorPaint = new Paint();

    private boolean firstLoad = true;
    /**
     * Suffix for the layout key; it is fixed for the component's lifetime.
     */
    private final String position;
    ConfigData configData;
    List<StepHistory> stepHistoryList;
    TranslatePosition placeHolderPos;
    SparseArray<Bitmap> weatherIcons;

    public WatchIndicatorComponent(ConfigData configData, Typeface typeface, SparseArray placeholderImages, boolean ambientMode, String position, SparseArray weatherIcons) {
        super(ambientMode);

        this.configData = configData;
        this.placeholderImages = placeholderImages;
        this.weatherIcons = weatherIcons;


        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(typeface);

        mStepsDigitalPaintLabel.setAntiAlias(true);
        mStepsDigitalPaintLabel.setTypeface(typeface);


        mPaintBattery.setAntiAlias(true);
        mPaintBattery.setTypeface(typeface);

        mPaintBatteryTel.setAntiAlias(true);
        mPaintBatteryTel.setTypeface(typeface);

        mPaintBatteryLarge.setAntiAlias(true);
        mPaintBatteryLarge.setTypeface(typeface);

        mPaintBatteryTelLarge.setAntiAlias(true);
        mPaintBatteryTelLarge.setTypeface(typeface);

        paintBgSmall.setAntiAlias(true);
        paintBgSmall.setFlags(Paint.DITHER_FLAG);
        paintBgSmall.setFilterBitmap(true);

        colorPaint.setAntiAlias(true);
        colorPaint.setFlags(Paint.DITHER_FLAG);
        colorPaint.setFilterBitmap(true);

        colorBasePaint.setAntiAlias(true);
        colorBasePaint.setFlags(Paint.DITHER_FLAG);
        colorBasePaint.setFilterBitmap(true);

        this.position = position;

    }

    /**
     * Every size scales with the model's X factor; for example 18 units at factor 1.5 gives 27.
     */
    public void setTextSize() {
        mWeatherDigitalPaint.setTextSize(18 * getWatchModel().getModX());
        mStepsDigitalPaintLabel.setTextSize(18 * getWatchModel().getModX());
        mPaintBattery.setTextSize(16 * getWatchModel().getModX());
        mPaintBatteryTel.setTextSize(16 * getWatchModel().getModX());

        mPaintBatteryLarge.setTextSize(16 * getWatchModel().getModX());
        mPaintBatteryTelLarge.setTextSize(16 * getWatchModel().getModX());


    }

    @Override
    public void loadPositions() {

        // For example a position of "1" looks up watchIndicator1 for premium users and
        // watchIndicatorFree1 otherwise; the choice is made once, on the first draw.
        if (configData.isUsePremium()) {
            placeHolderPos = WatchModelUtil.getPosition(getWatchModel(), "watchIndicator" + position);
        } else {
            placeHolderPos = WatchModelUtil.getPosition(getWatchModel(), "watchIndicatorFree" + position);
        }

    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // Since ambient mode draws through this path, the one-time setup also runs if the first
        // frame is an ambient one.
        drawComponentInteractiveMode(canvas, centerX, centerY, params);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        CurrentWeatherData currentWeatherData = configData.getCurrentWeatherData();
        if (currentWeatherData != null) {
            // The cast drops the fraction toward zero, so 21.7 shows as 21 and -3.6 as -3,
            // followed by a degree sign and the data's unit.
            int currentTemp = (int) currentWeatherData.getCurrentTemp();
            // The text starts 32 X units right of and 20 Y units below the centre, each scaled by
            // its own factor, and PaintText also gets the slot position.
            mWeatherDigitalPaint.onDrawText(canvas, String.valueOf(currentTemp).concat("°").concat(currentWeatherData.unit), centerX + (32 * getWatchModel().getModX()), centerY + (20 * getWatchModel().getModY()), placeHolderPos, getWatchModel().getModX());

            // The icon is looked up by the weather symbol and is skipped when no bitmap is stored
            // for it.
            weatherIcon = weatherIcons.get(currentWeatherData.symbol);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY, weatherIcon, placeHolderPos);
            }
        } else {
            mWeatherDigitalPaint.onDrawText(canvas, "- -", centerX + (32 * getWatchModel().getModX()), centerY + (20 * getWatchModel().getModY()), placeHolderPos, getWatchModel().getModX());

            // With no weather data, key 0 supplies the fallback icon.
            weatherIcon = weatherIcons.get(0);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY, weatherIcon, placeHolderPos);
            }
        }

    }


    @Override
    public void setColor(Integer... params) {
        // Only the first argument is read; an empty call throws.
        color = params[0];
        mStepsDigitalPaintLabel.setColor(color);
        mWeatherDigitalPaint.setColor(color);
        mPaintBattery.setColor(color);
        mPaintBatteryTel.setColor(color);

        mPaintBatteryLarge.setColor(color);
        mPaintBatteryTelLarge.setColor(color);


        // Of the bitmap paints only colorPaint gets the add-only filter, which turns each drawn
        // icon's RGB into the chosen colour while the alpha stays.
        colorPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }


    /**
     * Calls with int centre values, like the ones in the draw method, choose this overload over
     * the float one; both place the bitmap at the centre plus the scaled offset.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorPaint);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorPaint);
    }


    private void drawBitmapIconOver(Canvas canvas, int centerX, int centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorPaint);
    }

}
