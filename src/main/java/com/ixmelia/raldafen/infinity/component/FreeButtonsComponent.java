/*
 * Draws a pair of mode buttons as layered bitmaps at positions looked up for the current watch
 * model. Bitmaps come from a shared SparseArray keyed 0 to 5 and positions from WatchModelUtil;
 * both are fetched lazily on the first draw and then cached in fields. The digital button is drawn
 * as three stacked layers and the analog button as one, and setColor tints only the layer drawn
 * with buttonPaint. Ambient drawing reuses the interactive path when the config asks for full
 * ambient.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.SparseArray;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

/**
 * FreeButtons component
 *
 */
public class FreeButtonsComponent extends DrawableComponent implements IRaldaFenComponent {

    private Bitmap mDigitalOn;
    private Bitmap mAnalogOn;
    private Bitmap mDigitalOff;
    private Bitmap mAnalogOff;
    private Bitmap mDigitalOnTxt;
    private Bitmap mAnalogOnTxt;
    private TranslatePosition digitalFreePosition;
    private TranslatePosition analogFreePosition;

    Integer color;
    private ConfigData configData;

    /**
     * Replaced by the constructor argument; keys 0 to 5 are read in drawComponentInteractiveMode.
     */
    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();
    /**
     * Receives the tint filter from setColor; buttonPaintNoColor never does, so layers drawn with
     * it keep their own colours.
     */
    private Paint buttonPaint;
    private Paint buttonPaintNoColor;

    public FreeButtonsComponent(boolean ambientMode, SparseArray<Bitmap> iconsMap, ConfigData configData){
        super(ambientMode);
        this.mIconsMap = iconsMap;
        this.configData=configData;
        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        // OR-ing the dither flag into the existing flags keeps the anti-alias flag set on the line
        // above.
        buttonPaint.setFlags(buttonPaint.getFlags() | Paint.DITHER_FLAG);
        buttonPaint.setFilterBitmap(true);
        buttonPaintNoColor = new Paint();
        buttonPaintNoColor.setAntiAlias(true);
        buttonPaintNoColor.setFlags(buttonPaintNoColor.getFlags() | Paint.DITHER_FLAG);
        buttonPaintNoColor.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
        // Outside full ambient nothing is drawn in ambient mode.
        if(configData.isFullAmbient()){
            drawComponentInteractiveMode(canvas,centerX,centerY,data);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {
        // Each bitmap is fetched once and cached; a key missing from the map leaves the field
        // null, so its lookup repeats on the next draw.
        if(mDigitalOn == null){
            mDigitalOn = mIconsMap.get(0);
        }
        if(mDigitalOff == null){
            mDigitalOff = mIconsMap.get(1);
        }
        if(mAnalogOn == null){
            mAnalogOn = mIconsMap.get(2);
        }
        if(mAnalogOff == null){
            mAnalogOff = mIconsMap.get(3);
        }
        if(mDigitalOnTxt == null){
            mDigitalOnTxt = mIconsMap.get(4);
        }
        if(mAnalogOnTxt == null){
            mAnalogOnTxt = mIconsMap.get(5);
        }

        // Positions are cached the same way, so a later change of watch model is not picked up
        // here.
        if(digitalFreePosition == null){
            digitalFreePosition = WatchModelUtil.getPosition(getWatchModel(),"digitalFreePosition");
        }
        if(analogFreePosition == null){
            analogFreePosition = WatchModelUtil.getPosition(getWatchModel(),"analogFreePosition");
        }


        // The three digital layers share one top-left corner: the centre plus the stored offset
        // scaled per axis, e.g. centerX 227, translateX -50, modX 1.2 gives 227 - 60 = 167. Order
        // matters: the tinted layer sits over the off layer and the text over both.
        canvas.drawBitmap(mDigitalOff,
                centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaintNoColor);
        canvas.drawBitmap(mDigitalOn,
                centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaint);
        canvas.drawBitmap(mDigitalOnTxt,
                centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaintNoColor);

        canvas.drawBitmap(mAnalogOff,
                centerX + (analogFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (analogFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaintNoColor);

    }

    @Override
    public void setColor(Integer... integers) {
        this.color = integers[0];
        // With a multiplier of 0 the source RGB is dropped and this colour is added, so every
        // drawn pixel takes exactly this colour while keeping its alpha; integers must hold at
        // least one value.
        buttonPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void loadPositions() {

    }

    /**
     * Draw Bitmap in canvas
     *
     * @param canvas       Canvas where draw
     * @param centerX      Center x
     * @param centerY      Center y
     * @param bitmap       Bitmap to draw
     * @param translatePosition Translate position
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap,
                centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaint);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
