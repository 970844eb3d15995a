/*
 * Draws a location marker icon and the current city name on the watch face. The first interactive
 * draw looks up the icon and text offsets for the current watch model and sizes the text from its
 * horizontal factor, and later frames reuse them. The icon comes from slot 15 of the shared
 * control icon array and is tinted through locationIconPaint. The city is read from the current
 * weather data on each frame and is skipped while the data or the city is null. Ambient mode runs
 * the same drawing only when full ambient is enabled.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class LocationComponent extends DrawableComponent implements IRaldaFenComponent {

    private Paint locationIconPaint;
    private PaintText locationTextPaint;
    private TranslatePosition mLocationIconPos;
    private TranslatePosition mLocationTextPos;
    private String cityName = "";
    /**
     * Guards the one-time position and text-size setup in drawComponentInteractiveMode.
     */
    private boolean firstLoad = true;
    float moveY = 0;
    SparseArray<Bitmap> controlIcons;
    ConfigData configData;
    Integer color;
    Integer color2;

    public LocationComponent(ConfigData configData, Typeface typefaceWeather, Typeface typeface, boolean isAmbient, SparseArray controlIcons) {
        super(isAmbient);
        this.configData = configData;
        this.controlIcons = controlIcons;

        locationIconPaint = new Paint();
        locationIconPaint.setAntiAlias(true);
        locationIconPaint.setTypeface(typefaceWeather);
        locationIconPaint.setFlags(locationIconPaint.getFlags() | Paint.DITHER_FLAG);

        locationTextPaint = new PaintText();
        locationTextPaint.setAntiAlias(true);
        locationTextPaint.setTypeface(typeface);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY,  args);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {

        // The model lookups run once and the results are reused every frame, so a change of watch
        // model takes effect only if firstLoad is set back to true.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }
        drawBitmapIconColor(canvas, centerX, centerY, controlIcons.get(15), mLocationIconPos);

        if (configData.getCurrentWeatherData() != null) {
            cityName = configData.getCurrentWeatherData().getCity();
            if (cityName != null) {
                // center the city name horizontally
                float moveLeft = (locationTextPaint.measureText(cityName) / 2);
                // A 90 px wide name with centerX 200 starts at 155, and that start is passed to
                // onDrawText with mLocationTextPos and modX.
                locationTextPaint.onDrawText(canvas, cityName, centerX - moveLeft, centerY, mLocationTextPos, getWatchModel().getModX());
            }
        }
    }

    private void setTextSize() {
        // The size scales with the model's horizontal factor, so modX 1.5 gives 14 * 1.5 = 21.
        locationTextPaint.setTextSize(getWatchModel().getModX() * 14);
    }

    @Override
    public void loadPositions() {
        mLocationIconPos = WatchModelUtil.getPosition(getWatchModel(), "locationIconPos");
        mLocationTextPos = WatchModelUtil.getPosition(getWatchModel(), "locationTextPos");
    }

    @Override
    public void setColor(Integer... args) {
        // args[0] tints the icon and args[1] colors the text, and fewer than two values throws
        // ArrayIndexOutOfBoundsException.
        color  = args[0];
        color2 = args[1];
        locationTextPaint.setColor(color2);
        // A multiply of zero drops the bitmap's own RGB and the add term paints every pixel in
        // color, so only the icon's alpha shape remains.
        locationIconPaint.setColorFilter(new LightingColorFilter(0x000000, color));

    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap
                , translatePosition.getTranslateX() * getWatchModel().getModX() + centerX
                , translatePosition.getTranslateY() * getWatchModel().getModY() + centerY
                , null);
    }

    private void drawBitmapIconColor(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        // The offsets are scaled by the model factors before the center is added, so translateX
        // -20, modX 1.5 and centerX 200 give x = 170.
        canvas.drawBitmap(sourceBitmap
                , translatePosition.getTranslateX() * getWatchModel().getModX() + centerX
                , translatePosition.getTranslateY() * getWatchModel().getModY() + centerY
                , locationIconPaint);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {
    }
}
