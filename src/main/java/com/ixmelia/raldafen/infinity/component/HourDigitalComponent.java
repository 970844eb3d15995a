/*
 * Draws a digital HH:MM clock with an hour-format label, a tinted glow bitmap and, for premium
 * configs, a line bitmap. Both draw modes share one path: positions are loaded from WatchModelUtil
 * on the first draw, text sizes are recomputed from the watch model's scale each frame, then
 * drawDigitalClock formats and places everything. Text colours come from setColor or setColorMod,
 * and setColor also tints the glow. Whether shortcuts are shown decides a vertical shift of the
 * text.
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
import com.ixmelia.raldafen.infinity.common.WatchModel;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

/**
 * HourDigital digital component
 */
public class HourDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    ConfigData configData;

    private PaintText mHourDigitalPaint;
    private PaintText mSecondDigitalPaint;
    private PaintText mHourFormatDigitalPaint;
    private TranslatePosition mHourDigitalPaintAmbientPos;
    private TranslatePosition mHourDigitalPaintPos;
    private TranslatePosition mHourFormatDigitalPaintPos;
    private TranslatePosition mSecondDigitalPaintPos;
    private TranslatePosition mHourFormatImagePos;
    private TranslatePosition mLinePos;
    private TranslatePosition mGlowPos;

    private Paint hourFormatImagePaint;
    private PaintText stkPaint;

    String currentHoursWrite;
    String currentMinutesWrite;
    String currentSecondsWrite;

    SparseArray<Bitmap> controlIcons;
    Paint linePaint = new Paint();

    /**
     * Guards the one-time loadPositions call shared by both draw modes.
     */
    private boolean firstLoad = true;

    Integer color;
    Integer color2;
    /**
     * Vertical shift applied to the time and format text, recomputed on every draw.
     */
    float moveY = 0;

    public HourDigitalComponent(ConfigData configData,  Typeface digitalTypeFace, Typeface ambientTypeFace, boolean ambientMode, SparseArray controlIcons){
        super(ambientMode);
        this.controlIcons=controlIcons;

        mHourDigitalPaint = new PaintText();
        mHourDigitalPaint.setAntiAlias(true);
        mHourDigitalPaint.setTypeface(digitalTypeFace);

        stkPaint = new PaintText();
        stkPaint.setAntiAlias(true);
        stkPaint.setTypeface(digitalTypeFace);

        mSecondDigitalPaint = new PaintText();
        mSecondDigitalPaint.setAntiAlias(true);
        mSecondDigitalPaint.setTextSize(12F);
        mSecondDigitalPaint.setTypeface(digitalTypeFace);

        mHourFormatDigitalPaint = new PaintText();
        mHourFormatDigitalPaint.setAntiAlias(true);
        mHourFormatDigitalPaint.setTextSize(12F);
        mHourFormatDigitalPaint.setTypeface(ambientTypeFace);


        linePaint.setAntiAlias(true);
        linePaint.setFlags(Paint.DITHER_FLAG);
        linePaint.setFilterBitmap(true);

        this.configData=configData;

        hourFormatImagePaint = new Paint();
        hourFormatImagePaint.setAntiAlias(true);
        hourFormatImagePaint.setFlags(Paint.DITHER_FLAG);
        hourFormatImagePaint.setFilterBitmap(true);

    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centreX, int centreY, Object... objects) {

        // objects must hold three Integers for hours, minutes and seconds and then a String hour
        // format, in that order; other types fail the casts.
        Integer currentHours = (Integer) objects[0];
        Integer currentMinutes = (Integer) objects[1];
        Integer currentSeconds = (Integer) objects[2];
        String currentHourFormat = (String) objects[3];

        // Positions are read once here, on the first draw in either mode, so the watch model is
        // consulted then rather than at construction.
        if(firstLoad) {
            loadPositions();
            firstLoad=false;
        }

        setTextSize();
        drawDigitalClock(canvas,centreX,centreY,currentHours,currentMinutes,currentSeconds,currentHourFormat,false);

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centreX, int centreY, Object... objects) {

        Integer currentHours = (Integer) objects[0];
        Integer currentMinutes = (Integer) objects[1];
        Integer currentSeconds = (Integer) objects[2];
        String currentHourFormat = (String) objects[3];

        if(firstLoad) {
            loadPositions();
            firstLoad=false;
        }

        setTextSize();
        drawDigitalClock(canvas,centreX,centreY,currentHours,currentMinutes,currentSeconds,currentHourFormat,true);

    }


    private void drawDigitalClock(Canvas canvas, int centreX, int centreY, Integer currentHours, Integer currentMinutes, Integer currentSeconds,
                                   String currentHourFormat, boolean normal){

        // Hours are padded to two characters: with 24-hour format or leading zero, 7 becomes "07",
        // otherwise " 7".
        if(configData.isUse24hFormat() || configData.isLeadingZero()) {
            if (currentHours < 10) {
                currentHoursWrite = "0" + currentHours;
            } else {
                currentHoursWrite = String.valueOf(currentHours);
            }
        } else {
            if (currentHours < 10) {
                currentHoursWrite = " " + currentHours;
            } else {
                currentHoursWrite = String.valueOf(currentHours);
            }
        }

        // Minutes and seconds are always zero-padded, e.g. 5 becomes 05.
        if(currentMinutes < 10) {
            currentMinutesWrite = "0" + currentMinutes;
        } else {
            currentMinutesWrite = String.valueOf(currentMinutes);
        }

        if(currentSeconds < 10) {
            currentSecondsWrite = "0" + currentSeconds;
        } else {
            currentSecondsWrite = String.valueOf(currentSeconds);
        }

        String time = currentHoursWrite.concat(":").concat(currentMinutesWrite);
        // Subtracting half the measured width of the whole string, e.g. "07:05", from centreX
        // gives the x at which its midpoint lies on the centre; PaintText also receives the stored
        // position and scale.
        float centerHour = mHourDigitalPaint.measureText(time)/2f;

        // When shortcuts are hidden, the time and format text move down 30 scaled units (45 px at
        // modX 1.5); the glow and line bitmaps are not shifted.
        if(!configData.isShowShortcuts()) {
            moveY = 30f * getWatchModel().getModX();
        } else {
            moveY = 0;
        }

        // The glow at key 12 is drawn first, under the text, through linePaint and so with the
        // tint from setColor.
        drawBitmapIconColor(canvas,centreX,centreY, controlIcons.get(12),mGlowPos);
        mHourDigitalPaint.onDrawText(canvas, time, centreX-centerHour, centreY + moveY, mHourDigitalPaintPos,getWatchModel().getModX());
        mHourFormatDigitalPaint.onDrawText(canvas, currentHourFormat, centreX, centreY + moveY, mHourFormatDigitalPaintPos,getWatchModel().getModX());

        // The line bitmap at key 11 is drawn without a paint, so it keeps its own colours.
        if(configData.isUsePremium()) {
            drawBitmapIcon(canvas, centreX, centreY, controlIcons.get(11), mLinePos);
        }

    }

    private void setTextSize() {
            // Sizes are recomputed each frame from the scale, overriding the 12 set in the
            // constructor: at modX 1.5 the time is 105 and the format and seconds text 24.
            float sizeHour = 70f * getWatchModel().getModX();
            mHourDigitalPaint.setTextSize(sizeHour);
            mHourFormatDigitalPaint.setTextSize(getWatchModel().getModX()*16);
            mSecondDigitalPaint.setTextSize(getWatchModel().getModX()*16);

    }

    @Override
    public void loadPositions(){
        // Each key names a position for the current watch model; the results serve as draw offsets
        // scaled by modX and modY.
        mHourDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(),"mHourDigitalPaint");
        mSecondDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(),"mSecondDigitalPaint");
        mHourFormatDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(),"mHourFormatDigitalPaint");
        mHourFormatImagePos = WatchModelUtil.getPosition(getWatchModel(),"mHourFormatImage");
        mLinePos = WatchModelUtil.getPosition(getWatchModel(),"linePos");
        mGlowPos = WatchModelUtil.getPosition(getWatchModel(),"glowPos");
    }


    @Override
    public void setColor(Integer... integers) {
        // Needs at least two colours: the first for the time text, the second for the format and
        // seconds text and, through a LightingColorFilter with zero multiplier, for every pixel of
        // the glow bitmap.
        this.color = integers[0];
        this.color2 = integers[1];
        this.mHourDigitalPaint.setColor(color);
        this.mHourFormatDigitalPaint.setColor(color2);
        this.mSecondDigitalPaint.setColor(color2);

        linePaint.setColorFilter(new LightingColorFilter(0, color2));
    }

    /**
     * Unlike setColor, puts the first colour on every text paint, including stkPaint, and leaves
     * the glow tint as it was.
     */
    public void setColorMod(WatchModel watchModel, Integer... integers) {
        this.color = integers[0];
        this.color2 = integers[1];
        this.mHourDigitalPaint.setColor(color);
        this.mHourFormatDigitalPaint.setColor(color);
        this.mSecondDigitalPaint.setColor(color);
        this.stkPaint.setColor(color);
    }

    /**
     * Draw Bitmap in canvas
     *
     * @param canvas       Canvas where draw
     * @param centreX        centreX
     * @param centreY        centreY
     * @param bitmap     Bitmap to draw
     * @param translatePosition Translate position
     */
    private void drawBitmapIcon(Canvas canvas, float centreX, float centreY, Bitmap bitmap, TranslatePosition translatePosition) {
        // A null paint draws the bitmap with default settings and no colour filter.
        canvas.drawBitmap(bitmap,
                centreX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centreY + (translatePosition.getTranslateY() * getWatchModel().getModY()),
                null);
    }

    private void drawBitmapIconColor(Canvas canvas, float centreX, float centreY, Bitmap bitmap, TranslatePosition translatePosition) {
        // Same placement rule as drawBitmapIcon but through linePaint, so the glow picks up its
        // colour filter.
        canvas.drawBitmap(bitmap,
                centreX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centreY + (translatePosition.getTranslateY() * getWatchModel().getModY()),
                linePaint);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
