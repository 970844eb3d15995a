/*
 * Draws the weekday name and a month-and-day line as two separately placed texts. On the first
 * draw it picks premium or free positions for the current watch model and sets both text sizes
 * from the model's horizontal factor. Each draw builds the month-day string, measures both strings
 * and shifts each left by half its width to center it on centerX, except for premium users, whose
 * texts are drawn uncentered. Ambient mode always draws the same content, with no full-ambient
 * check.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class MonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    Integer color1, color2;
    private PaintText mCurrentWeekDayText = new PaintText();
    private PaintText mCurrentMonthName;
    private TranslatePosition mCurrentMonthNamePos;
    private TranslatePosition mCurrentWeekDayTextPos;
    private boolean firstLoad = true;
    private ConfigData configData;
    private StringBuilder formattedDate;

    public MonthDateAndWeekDayDigitalComponent(ConfigData configData,
                                               SparseArray<Bitmap> menuExitBitmapArrays,
                                               Typeface typefaceWatch,
                                               Typeface typefaceWeather,
                                               boolean isAmbient) {
        super(isAmbient);

        mCurrentWeekDayText.setAntiAlias(true);
        mCurrentWeekDayText.setTypeface(typefaceWatch);
        mCurrentWeekDayText.setFakeBoldText(true);

        mCurrentMonthName = new PaintText();
        mCurrentMonthName.setAntiAlias(true);

        mCurrentMonthName.setTypeface(typefaceWatch);
        mCurrentMonthName.setFakeBoldText(true);

        this.configData = configData;
    }

    public void setTextSize() {
        // Both texts use 15 * modX, so modX 1.2 gives 18.
        mCurrentWeekDayText.setTextSize(getWatchModel().getModX() * 15);
        mCurrentMonthName.setTextSize(getWatchModel().getModX() * 15);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        drawComponentInteractiveMode(canvas, centerX, centerY, args);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {


        // Expected args: weekday, month, day strings; the year and month number after them are
        // not used.
        String dayNameOfWeek = (String) args[0];
        String convertedMonth = (String) args[1];
        String currentDay = (String) args[2];

        // Positions use the premium flag as read here, while centering rechecks it every frame, so
        // a later change alters centering but not positions until loadPositions runs again.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        // A new builder each frame holds the month, a space and the day, so Mar and 7 give "Mar
        // 7".
        formattedDate = new StringBuilder();
        formattedDate.append(convertedMonth).append(" ").append(currentDay);

        // Both paints get the same typeface, fake bold and size, which is why the month-day line
        // can be measured with the weekday paint.
        float textDateWithMonthNameWidth = mCurrentWeekDayText.measureText(formattedDate.toString());
        // The width is truncated before halving with integer division, so 81.6 becomes 81 and then
        // 40.
        int moveLeftTextDateWithMonthNameWidth = Float.valueOf(textDateWithMonthNameWidth).intValue() / 2;

        float textDateWidth = mCurrentWeekDayText.measureText(dayNameOfWeek);
        int moveLeftTextDateWidth = Float.valueOf(textDateWidth).intValue() / 2;

        // premium layout draws the texts without centering them
        if (configData.isUsePremium()) {
            moveLeftTextDateWithMonthNameWidth = 0;
            moveLeftTextDateWidth = 0;
        }
        mCurrentWeekDayText.onDrawText(canvas, dayNameOfWeek, centerX - moveLeftTextDateWidth, centerY, mCurrentWeekDayTextPos,
                getWatchModel().getModX());
        mCurrentMonthName.onDrawText(canvas, formattedDate.toString(), centerX - moveLeftTextDateWithMonthNameWidth, centerY, mCurrentMonthNamePos,
                getWatchModel().getModX());
    }

    @Override
    public void loadPositions() {

        // The premium choice is fixed at the first load, and free layouts read the keys ending in
        // Free.
        if (configData.isUsePremium()) {
            mCurrentWeekDayTextPos = WatchModelUtil.getPosition(getWatchModel(), "mCurrentWeekDayText");
            mCurrentMonthNamePos = WatchModelUtil.getPosition(getWatchModel(), "mCurrentMonthName");
        } else {
            mCurrentWeekDayTextPos = WatchModelUtil.getPosition(getWatchModel(), "mCurrentWeekDayTextFree");
            mCurrentMonthNamePos = WatchModelUtil.getPosition(getWatchModel(), "mCurrentMonthNameFree");
        }
    }

    @Override
    public void setColor(Integer... args) {
        // Needs two values; color1 is stored, but only color2 is applied, to both texts.
        color1 = args[0];
        color2 = args[1];

        mCurrentWeekDayText.setColor(color2);
        mCurrentMonthName.setColor(color2);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {
    }
}
