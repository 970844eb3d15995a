/*
 * Draws two short lines of text, the weekday above or beside a "day month" line, each horizontally
 * centred on centerX by half its measured width. Both lines take their placement from watch model
 * positions under the keys "smallDateDay" and "smallDateMonth". Positions and text sizes are set
 * together on the first draw only, and one colour covers both lines. Ambient mode draws exactly
 * what interactive mode draws.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class SmallMonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    private ConfigData configData;
    /**
     * Cleared after the first draw has set positions and text sizes, so later changes to the watch
     * model scale do not resize the text.
     */
    private boolean firstLoad = true;
    private TranslatePosition mCurrentMonthNamePos;
    private TranslatePosition mCurrentWeekDayTextPos;

    private PaintText mCurrentWeekDayText = new PaintText();
    private PaintText mCurrentMonthName;


    public SmallMonthDateAndWeekDayDigitalComponent(ConfigData configData, Typeface font, Typeface fontCond, boolean useAmbientMode) {
        super(useAmbientMode);
        mCurrentWeekDayText.setAntiAlias(true);
        mCurrentWeekDayText.setTypeface(fontCond);

        mCurrentMonthName = new PaintText();
        mCurrentMonthName.setAntiAlias(true);
        mCurrentMonthName.setTypeface(fontCond);

        this.configData = configData;
    }

    public void setTextSize() {
        mCurrentWeekDayText.setTextSize(14 * getWatchModel().getModX());
        mCurrentMonthName.setTextSize(12 * getWatchModel().getModX());


    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        drawComponentInteractiveMode(canvas, centerX, centerY, args);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {

        // Expects three strings in this order: weekday, month name, day; any other type throws
        // ClassCastException.
        String currentWeekDay = (String) args[0];
        String currentMonthName = (String) args[1];
        String currentDay = (String) args[2];


        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        float centerXWeekDayText = mCurrentWeekDayText.measureText(currentWeekDay);
        // The width is truncated before the integer halving, so 47.8 becomes 47 and then 23.
        int moveLeftWeekDay = Float.valueOf(centerXWeekDayText).intValue() / 2;
        // The day comes first in the drawn text, so "5" and "March" are measured and drawn as "5
        // March".
        float centerXMonthText = mCurrentMonthName.measureText(currentDay + " " + currentMonthName);
        int moveLeftMonth = Float.valueOf(centerXMonthText).intValue() / 2;

        mCurrentWeekDayText.onDrawText(canvas, currentWeekDay, centerX - moveLeftWeekDay, centerY, mCurrentWeekDayTextPos, getWatchModel().getModX());
        mCurrentMonthName.onDrawText(canvas, currentDay + " " + currentMonthName, centerX - moveLeftMonth, centerY, mCurrentMonthNamePos, getWatchModel().getModX());
    }

    @Override
    public void loadPositions() {

        mCurrentWeekDayTextPos = WatchModelUtil.getPosition(getWatchModel(), "smallDateDay");
        mCurrentMonthNamePos = WatchModelUtil.getPosition(getWatchModel(), "smallDateMonth");
    }

    @Override
    public void setColor(Integer... args) {
        // Only the first colour is read, so both lines always share it.
        mCurrentWeekDayText.setColor(args[0]);
        mCurrentMonthName.setColor(args[0]);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
