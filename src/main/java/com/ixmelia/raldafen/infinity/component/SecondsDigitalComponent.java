/*
 * Draws the current second as two-digit text with the two previous and two next seconds beside it,
 * like a strip of numbers. Each draw formats all five labels from the integer second, wrapping
 * around the minute, and draws them from one shared anchor, with each label's TranslatePosition,
 * looked up from the watch model by key, supplying its placement. Positions are looked up once on
 * the first draw, while text sizes are set from the watch model's scale on every draw. setColor
 * must be given two colours: the first for the centre label, the second for the neighbours, with
 * the outer pair drawn faded. Ambient mode draws exactly what interactive mode draws.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class SecondsDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    String currentSecondsWrite;
    String currentSecondsWriteL1;
    String currentSecondsWriteL2;
    String currentSecondsWriteR1;
    String currentSecondsWriteR2;
    Integer color;
    Integer color2;
    ConfigData configData;
    /**
     * Set to false after the first draw has looked up the five positions, which are then reused.
     */
    private boolean firstLoad = true;
    private TranslatePosition mSecondDigitalPaintPos;
    private TranslatePosition mSecondDigitalPaintPosL1;
    private TranslatePosition mSecondDigitalPaintPosL2;
    private TranslatePosition mSecondDigitalPaintPosR1;
    private TranslatePosition mSecondDigitalPaintPosR2;
    float moveY = 0;
    private PaintText mSecondDigitalPaint = new PaintText();
    private PaintText mNeighbourPaint;
    private PaintText mOuterNeighbourPaint;


    public SecondsDigitalComponent(ConfigData configData, Typeface font, Typeface fontCond, boolean useAmbientMode) {
        super(useAmbientMode);
        mSecondDigitalPaint.setAntiAlias(true);
        // This starting size is replaced on every draw by setTextSize.
        mSecondDigitalPaint.setTextSize(12);
        mSecondDigitalPaint.setTypeface(fontCond);
        mSecondDigitalPaint.setColor(Color.WHITE);

        mNeighbourPaint = new PaintText();
        mNeighbourPaint.setAntiAlias(true);
        mNeighbourPaint.setTextSize(12);
        mNeighbourPaint.setTypeface(fontCond);

        mOuterNeighbourPaint = new PaintText();
        mOuterNeighbourPaint.setAntiAlias(true);
        mOuterNeighbourPaint.setTextSize(12);
        mOuterNeighbourPaint.setTypeface(fontCond);

        this.configData = configData;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        drawComponentInteractiveMode(canvas, centerX, centerY, args);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {

        // The first argument must be an Integer, expected to be a second from 0 to 59; the four
        // neighbours are derived from it.
        Integer currentSeconds = (Integer) args[0];
        Integer currentSecondsL1 = currentSeconds - 1;
        Integer currentSecondsL2 = currentSeconds - 2;
        Integer currentSecondsR1 = currentSeconds + 1;
        Integer currentSecondsR2 = currentSeconds + 2;


        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        // Each paint gets 18 times the horizontal scale, so a scale of 1.5 gives size 27.
        setTextSize();

        // Pads to two digits, so 7 becomes "07".
        if (currentSeconds < 10) {
            currentSecondsWrite = "0" + currentSeconds;
        } else {
            currentSecondsWrite = String.valueOf(currentSeconds);
        }
        // Only -1 can occur here for input 0, so the previous second wraps to "59".
        if (currentSecondsL1 < 0) {
            currentSecondsWriteL1 = "59";
        } else if (currentSecondsL1 < 10 && currentSecondsL1 >= 0) {
            currentSecondsWriteL1 = "0" + currentSecondsL1;
        } else  {
            currentSecondsWriteL1 = String.valueOf(currentSecondsL1);
        }
        // Wrapping adds a full minute: second 1 gives -1 and "59", second 0 gives -2 and "58";
        // both results are at least 58, so no padding is needed.
        if (currentSecondsL2 < 0) {
            currentSecondsWriteL2 = String.valueOf(currentSecondsL2 + 60);
        } else if (currentSecondsL2 < 10 && currentSecondsL2 >= 0) {
            currentSecondsWriteL2 = "0" + currentSecondsL2;
        } else {
            currentSecondsWriteL2 = String.valueOf(currentSecondsL2);
        }
        // The under-10 check comes first, and wrapped values are below 10, so a "0" prefix pads
        // them: 59 gives 60 and "00" here, and for the next label 58 gives "00" and 59 gives "01".
        if (currentSecondsR1 < 10) {
            currentSecondsWriteR1 = "0" + currentSecondsR1;
        } else if (currentSecondsR1 >= 60){
            currentSecondsWriteR1 = "0" + (currentSecondsR1 - 60);
        } else {
            currentSecondsWriteR1 = String.valueOf(currentSecondsR1);
        }
        if (currentSecondsR2 < 10) {
            currentSecondsWriteR2 = "0" + currentSecondsR2;
        } else if (currentSecondsR2 >= 60){
            currentSecondsWriteR2 = "0" + (currentSecondsR2 - 60);
        } else {
            currentSecondsWriteR2 = String.valueOf(currentSecondsR2);
        }


        // Half the width of the centre label only; all five labels are drawn from the same shifted
        // anchor, so the neighbours' own widths are not measured.
        float moveLeft = mSecondDigitalPaint.measureText(currentSecondsWrite)/2;

        mSecondDigitalPaint.onDrawText(canvas, currentSecondsWrite, centerX - moveLeft, centerY, mSecondDigitalPaintPos, getWatchModel().getModX());
        // The outer neighbours use a faded paint.
        mNeighbourPaint.onDrawText(canvas, currentSecondsWriteL1, centerX - moveLeft, centerY, mSecondDigitalPaintPosL1, getWatchModel().getModX());
        // The outer pair uses the paint whose alpha setColor lowers.
        mOuterNeighbourPaint.onDrawText(canvas, currentSecondsWriteL2, centerX - moveLeft, centerY, mSecondDigitalPaintPosL2, getWatchModel().getModX());
        mNeighbourPaint.onDrawText(canvas, currentSecondsWriteR1, centerX - moveLeft, centerY, mSecondDigitalPaintPosR1, getWatchModel().getModX());
        mOuterNeighbourPaint.onDrawText(canvas, currentSecondsWriteR2, centerX - moveLeft, centerY, mSecondDigitalPaintPosR2, getWatchModel().getModX());

    }

    private void setTextSize() {
        mSecondDigitalPaint.setTextSize(18 * getWatchModel().getModX());
        mNeighbourPaint.setTextSize(18 * getWatchModel().getModX());
        mOuterNeighbourPaint.setTextSize(18 * getWatchModel().getModX());
    }

    @Override
    public void loadPositions() {

        // Each label has its own key in the watch model, so the five labels can be placed
        // independently.
        mSecondDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mSecondDigitalPaint");
        mSecondDigitalPaintPosL1 = WatchModelUtil.getPosition(getWatchModel(), "mSecondDigitalPaintL1");
        mSecondDigitalPaintPosL2 = WatchModelUtil.getPosition(getWatchModel(), "mSecondDigitalPaintL2");
        mSecondDigitalPaintPosR1 = WatchModelUtil.getPosition(getWatchModel(), "mSecondDigitalPaintR1");
        mSecondDigitalPaintPosR2 = WatchModelUtil.getPosition(getWatchModel(), "mSecondDigitalPaintR2");

    }

    @Override
    public void setColor(Integer... args) {
        // Both arguments are read, so fewer than two colours throws
        // ArrayIndexOutOfBoundsException.
        this.color = args[0];
        this.color2 = args[1];
        mSecondDigitalPaint.setColor(color);
        mNeighbourPaint.setColor(color2);
        mOuterNeighbourPaint.setColor(color2);
        // Must follow setColor, because setColor replaces the whole colour including alpha; 100 of
        // 255 leaves the outer pair at about 40 percent opacity.
        mOuterNeighbourPaint.setAlpha(100);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
