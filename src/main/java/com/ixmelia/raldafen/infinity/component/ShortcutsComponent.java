/*
 * Draws four shortcut icons (map, keep, alarm and weather bitmaps supplied by the caller) at
 * positions read from the watch model, identically in ambient and interactive mode. Each position
 * key is a fixed prefix followed by the position string given to the constructor, so separate
 * instances can place their icons from separate entries. Positions are looked up once on the first
 * draw and reused afterwards. setColor stores two colours and turns each into a
 * LightingColorFilter on its own paint; the icons drawn by the draw method are passed a null
 * paint.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenPlaceHolderComponent;

public class ShortcutsComponent extends DrawableComponent implements IRaldaFenPlaceHolderComponent {

    Paint paintBgSmall = new Paint();
    Paint colorBasePaint = new Paint();
    Paint colorPaint = new Paint();
    ConfigData configData;
    Integer color;
    Integer color2;
    TranslatePosition mMapPos;
    TranslatePosition mKeepPos;
    TranslatePosition mAlarmPos;
    TranslatePosition mWeatherPos;
    Bitmap gMapBitmap;
    Bitmap gKeepBitmap;
    Bitmap gAlarmBitmap;
    Bitmap gWeatherBitmap;
    private boolean firstLoad = true;
    /**
     * Appended to each key, so a position of "X" reads "mapShortcutX", "keepShortcutX" and so on.
     */
    private final String position;

    public ShortcutsComponent(ConfigData configData, Typeface font, Bitmap gMapBitmap, Bitmap gKeepBitmap, Bitmap gAlarmBitmap, Bitmap gWeatherBitmap, boolean useAmbientMode, String position) {
        super(useAmbientMode);
        this.configData = configData;
        this.gMapBitmap = gMapBitmap;
        this.gKeepBitmap = gKeepBitmap;
        this.gAlarmBitmap = gAlarmBitmap;
        this.gWeatherBitmap = gWeatherBitmap;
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

    public void setTextSize() {

    }

    @Override
    public void loadPositions() {
        mMapPos = WatchModelUtil.getPosition(getWatchModel(), "mapShortcut" + position);
        mKeepPos = WatchModelUtil.getPosition(getWatchModel(), "keepShortcut" + position);
        mAlarmPos = WatchModelUtil.getPosition(getWatchModel(), "alarmShortcut" + position);
        mWeatherPos = WatchModelUtil.getPosition(getWatchModel(), "weatherShortcut" + position);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        drawComponentInteractiveMode(canvas, centerX, centerY, args);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {

        // Position lookup waits for the first draw and happens once; setTextSize does nothing
        // here.
        if(firstLoad){
            loadPositions();
            setTextSize();
            firstLoad = false;
        }



        // The int arguments pick the overload with the Paint parameter, and null is passed here, so
        // these icons are drawn without either tint filter.
        drawBitmapIcon(canvas, centerX, centerY, gMapBitmap, mMapPos, null);
        drawBitmapIcon(canvas, centerX, centerY, gKeepBitmap, mKeepPos, null);
        drawBitmapIcon(canvas, centerX, centerY, gAlarmBitmap, mAlarmPos, null);
        drawBitmapIcon(canvas, centerX, centerY, gWeatherBitmap, mWeatherPos, null);
    }

    @Override
    public void setColor(Integer... args) {

        // Both arguments are read, so fewer than two colours throws
        // ArrayIndexOutOfBoundsException.
        this.color = args[0];
        this.color2 = args[1];

        // A multiply of 0 and an add of the colour replace every pixel's RGB with that colour
        // while LightingColorFilter leaves alpha alone, so a bitmap drawn with it keeps its shape
        // but becomes one flat colour.
        colorPaint.setColorFilter(new LightingColorFilter(0, color));

        colorBasePaint.setColorFilter(new LightingColorFilter(0, color2));

    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * The position offsets are scaled per axis and added to the centre: translate X of 20 at a
     * scale of 1.5 puts the bitmap's left edge 30 pixels right of centerX.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap iconBitmap, TranslatePosition translatePosition, Paint paint) {

        float xPos = centerX + translatePosition.getTranslateX()* getWatchModel().getModX();
        float yPos = centerY + translatePosition.getTranslateY()* getWatchModel().getModY();

        // The point is the bitmap's top-left corner, not its centre, and a null paint draws the
        // pixels unfiltered.
        canvas.drawBitmap(iconBitmap, xPos, yPos, paint);

    }

    /**
     * Same placement as the int overload, but the offsets are floats and the bitmap is always
     * drawn with colorBasePaint, tinted by the second colour.
     */
    private void drawBitmapIcon(Canvas canvas, float offsetX, float offsetY, Bitmap iconBitmap, TranslatePosition translatePosition) {

        float xPos = offsetX + translatePosition.getTranslateX()* getWatchModel().getModX();
        float yPos = offsetY + translatePosition.getTranslateY()* getWatchModel().getModY();

        canvas.drawBitmap(iconBitmap, xPos, yPos, colorBasePaint);

    }


}
