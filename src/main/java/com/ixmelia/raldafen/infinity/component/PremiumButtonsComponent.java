/*
 * Draws three labeled buttons and highlights the one whose view option matches the config. The
 * highlighted button gets an uncolored background bitmap and a tinted overlay bitmap from the icon
 * map, both at its scaled position. Labels are always drawn in white at their own positions.
 * Button positions load once, on the first interactive frame, while label sizes are recomputed
 * from the watch model on every frame. setColor affects only the overlay tint, and ambient mode
 * reuses the interactive drawing when full ambient is on.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.ixmelia.raldafen.infinity.common.util.WatchOption;

public class PremiumButtonsComponent extends DrawableComponent implements IRaldaFenComponent {

    private ConfigData configData;
    private Paint buttonPaintNoColor;
    private Paint buttonPaint;
    private PaintText mButton1Text;
    private PaintText mButton2Text;
    private PaintText mButton3Text;
    private TranslatePosition button1Text;
    private TranslatePosition button2Text;
    private TranslatePosition button3Text;
    private TranslatePosition button1;
    private TranslatePosition button2;
    private TranslatePosition button3;
    private boolean firstLoad = true;
    /**
     * Slots 0 to 2 hold the backgrounds for steps, stopwatch and player, and slots 3 to 5 hold
     * their overlays; the constructor replaces this empty array with the caller's.
     */
    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();

    public PremiumButtonsComponent(Typeface typeface, boolean ambientEnabled, SparseArray<Bitmap> iconsMap, ConfigData configData) {
        super(ambientEnabled);
        this.mIconsMap = iconsMap;
        this.configData = configData;
        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        buttonPaint.setFilterBitmap(true);

        buttonPaintNoColor = new Paint();
        buttonPaintNoColor.setAntiAlias(true);
        buttonPaintNoColor.setFlags(Paint.FILTER_BITMAP_FLAG);
        buttonPaintNoColor.setFilterBitmap(true);

        mButton1Text = new PaintText();
        mButton1Text.setAntiAlias(true);
        // Replaced on every interactive frame by setTextSize.
        mButton1Text.setTextSize(12);
        mButton1Text.setTypeface(typeface);


        mButton2Text = new PaintText();
        mButton2Text.setAntiAlias(true);
        mButton2Text.setTextSize(12);
        mButton2Text.setTypeface(typeface);

        mButton3Text = new PaintText();
        mButton3Text.setAntiAlias(true);
        mButton3Text.setTextSize(12);
        mButton3Text.setTypeface(typeface);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... objects) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, objects);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... objects) {
        // Positions are read once, but text size is reset every frame, so a changed scale factor
        // reaches the labels but not the buttons.
        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }
        setTextSize();
        // Each choice is checked on its own, and a view option that matches none leaves all three
        // buttons unhighlighted.
        if (WatchOption.STEPS.equals(configData.getViewOption())) {
            // The background is drawn first with the unfiltered paint, then the overlay on top
            // with the tinted paint, at the same offset. Center (200, 200), offset (-60, 40) and
            // factor 1 give (140, 240).
            canvas.drawBitmap(mIconsMap.get(0), centerX + button1.getTranslateX() * getWatchModel().getModX(), centerY + button1.getTranslateY() * getWatchModel().getModY(), buttonPaintNoColor);
            drawBitmapIcon(canvas, centerX, centerY, mIconsMap.get(3), button1);
        }
        if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
            canvas.drawBitmap(mIconsMap.get(1), centerX + button2.getTranslateX() * getWatchModel().getModX(), centerY + button2.getTranslateY() * getWatchModel().getModY(), buttonPaintNoColor);
            drawBitmapIcon(canvas, centerX, centerY, mIconsMap.get(4), button2);
        }
        if (WatchOption.PLAYER.equals(configData.getViewOption())) {
            canvas.drawBitmap(mIconsMap.get(2), centerX + button3.getTranslateX() * getWatchModel().getModX(), centerY + button3.getTranslateY() * getWatchModel().getModY(), buttonPaintNoColor);
            drawBitmapIcon(canvas, centerX, centerY, mIconsMap.get(5), button3);
        }

        // Labels scale only by the X factor and are drawn even when no button is highlighted.
        mButton1Text.onDrawText(canvas, "STEPS" , centerX, centerY, button1Text, getWatchModel().getModX());
        mButton2Text.onDrawText(canvas, "STOPWATCH", centerX, centerY, button2Text, getWatchModel().getModX());
        mButton3Text.onDrawText(canvas, "MUSIC" , centerX, centerY, button3Text, getWatchModel().getModX());
    }

    /**
     * Base size 10 times the X factor, so a factor of 1.3 gives 13.
     */
    private void setTextSize() {
        mButton1Text.setTextSize(10 * getWatchModel().getModX());
        mButton2Text.setTextSize(10 * getWatchModel().getModX());
        mButton3Text.setTextSize(10 * getWatchModel().getModX());
    }

    @Override
    public void loadPositions() {
        button1Text = WatchModelUtil.getPosition(getWatchModel(), "button1posText");
        button2Text = WatchModelUtil.getPosition(getWatchModel(), "button2posText");
        button3Text = WatchModelUtil.getPosition(getWatchModel(), "button3posText");
        button1 = WatchModelUtil.getPosition(getWatchModel(), "button1pos");
        button2 = WatchModelUtil.getPosition(getWatchModel(), "button2pos");
        button3 = WatchModelUtil.getPosition(getWatchModel(), "button3pos");
    }

    Integer color;
    Integer color2;

    /**
     * Needs at least one color. The labels stay white whatever is passed, and the color only tints
     * overlays: the multiplier 0 swaps each pixel's RGB for the color and keeps its alpha.
     */
    @Override
    public void setColor(Integer... colors) {
        color = colors[0];
        mButton1Text.setColor(Color.WHITE);
        mButton2Text.setColor(Color.WHITE);
        mButton3Text.setColor(Color.WHITE);
        buttonPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Uses buttonPaint, so the overlay carries the tint from setColor; before setColor runs, it is
     * drawn untinted.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition
            translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), buttonPaint);
    }
}
