/*
 * Draws a step-history screen. On each interactive frame it puts today's step total in the middle,
 * with its icon, and the weekday name and count for up to three earlier days; if there is no
 * history it shows a centred notice instead, and a back icon is drawn in every case. Layout
 * offsets come from named positions of the current watch model, and text sizes scale with its X
 * factor; both are loaded once, on the first frame. The colour set through setColor tints all text
 * and the today icon, but not the back icon.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.infinity.DigitalRaldaFenService;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reads its step data from the shared ConfigData on every frame, so new history shows without any
 * extra call.
 */
public class StepsComponent extends DrawableComponent implements IRaldaFenComponent {

    private boolean firstLoad = true;
    /**
     * Working copy of the configured history: it is refilled each frame and then trimmed of
     * today's entry, so the source list is left as it is.
     */
    private List<StepHistory> stepHistories = new ArrayList<>();
    /**
     * Bitmap paint for the today icon; setColor gives it a tint filter.
     */
    Paint buttonPaint = new Paint();
    private String dayValue;
    private PaintText mDayPaint = new PaintText();
    private PaintText mCountPaint;
    private PaintText mTodayPaint;
    private PaintText mNoStepsPaint;
    private TranslatePosition mStepsDayPos;
    private TranslatePosition noStepsData;

    private TranslatePosition mBackPos;

    private TranslatePosition mStepsToday;
    private TranslatePosition mStepsTodayIcon;
    SparseArray<Bitmap> weatherIcons;
    SparseArray<Bitmap> controlIcons;
    ConfigData configData;
    private Calendar calendar;
    StringBuilder noStepsString;
    Integer color;

    public StepsComponent(ConfigData configData, SparseArray controlIcons, SparseArray weatherIcons, Typeface typeface, boolean ambientMode) {
        super(ambientMode);
        mDayPaint.setAntiAlias(true);
        mDayPaint.setTypeface(typeface);
        mDayPaint.setColor(Color.WHITE);
        mCountPaint = new PaintText();
        mCountPaint.setAntiAlias(true);
        mCountPaint.setTypeface(typeface);
        mCountPaint.setColor(Color.WHITE);
        mCountPaint.setFakeBoldText(true);

        mTodayPaint = new PaintText();
        mTodayPaint.setAntiAlias(true);
        mTodayPaint.setTypeface(typeface);
        mTodayPaint.setColor(Color.WHITE);
        mTodayPaint.setFakeBoldText(true);

        mNoStepsPaint = new PaintText();
        mNoStepsPaint.setAntiAlias(true);
        mNoStepsPaint.setColor(Color.WHITE);
        mNoStepsPaint.setFakeBoldText(true);
        mNoStepsPaint.setTypeface(typeface);


        buttonPaint.setAntiAlias(true);
        buttonPaint.setFlags(Paint.DITHER_FLAG);
        buttonPaint.setFilterBitmap(true);
        this.configData = configData;
        this.weatherIcons = weatherIcons;


        calendar = Calendar.getInstance();
        this.controlIcons = controlIcons;
    }

    /**
     * Ambient mode draws nothing for this screen.
     */
    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {

    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {


        // Runs before the first measureText, because centring depends on the text sizes set here;
        // without it the first frame would measure at the default size.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        // Null and empty history both fall through to the notice branch.
        if (configData.getStepHistories() != null && !configData.getStepHistories().isEmpty()) {

            stepHistories.clear();
            stepHistories.addAll(configData.getStepHistories());

            // the last entry holds today's count, the rest are previous days
            StepHistory today = stepHistories.remove(configData.getStepHistories().size() - 1);
            StringBuilder totalToday = new StringBuilder();
            totalToday.append(today.getStepsCount());

            float width = mTodayPaint.measureText(totalToday.toString());
            // Half the text width is cut to an int to centre the number; for example a width of
            // 45.6 gives 45, then 22 by integer division.
            int moveLeft = Float.valueOf(width).intValue() / 2;

            // The icon stored under key 8 is drawn only when that key holds a bitmap; it uses
            // buttonPaint, so it takes the tint.
            if (controlIcons.get(8) != null)
                drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(8), mStepsTodayIcon);
            mTodayPaint.onDrawText(canvas, totalToday.toString(), centerX - moveLeft, centerY, mStepsToday, getWatchModel().getModX());

            // idx picks the layout slot (mStepsDay1Pos to mStepsDay3Pos), and the break caps the
            // row at three days taken from the start of the remaining list.
            int idx = 1;
            for (StepHistory stepHistory : stepHistories) {
                if (idx > 3) {
                    break;
                }
                calendar.setTimeInMillis(stepHistory.getEndTime());

                // The weekday comes from each entry's end time in the device's default locale and
                // is upper-cased before drawing.
                dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                        Locale.getDefault());
                dayValue = dayValue.toUpperCase();
                int stepsCount = stepHistory.getStepsCount();
                mStepsDayPos = WatchModelUtil.getPosition(getWatchModel(), "mStepsDay" + idx + "Pos");

                mDayPaint.onDrawText(canvas, dayValue, centerX, centerY, mStepsDayPos, getWatchModel().getModX());

                // The count sits under the day label: raw offsets are scaled by hand, and Y is
                // pushed down 26 units before scaling by the X factor, so translateY -20 at factor
                // 1.5 gives 9.
                mCountPaint.onDrawText(canvas, "" + stepsCount, centerX, centerY, (mStepsDayPos.getTranslateX() * getWatchModel().getModX()),
                        (mStepsDayPos.getTranslateY() + 26) * getWatchModel().getModX());
                idx++;
            }
        } else {
            noStepsString = new StringBuilder();
            noStepsString.append("No steps data");

            float widthNo = mNoStepsPaint.measureText(noStepsString.toString());
            int moveLeftNo = Float.valueOf(widthNo).intValue() / 2;
            mNoStepsPaint.onDrawText(canvas, noStepsString.toString(), centerX - moveLeftNo, centerY, noStepsData, getWatchModel().getModX());

        }

        // The back icon is drawn with no paint, so it keeps its own colours whatever setColor
        // chose.
        if (controlIcons.get(DigitalRaldaFenService.CONTROL_BACK_ICON) != null)
            drawBitmapIconNoPaint(canvas, centerX, centerY, controlIcons.get(DigitalRaldaFenService.CONTROL_BACK_ICON), mBackPos);
    }

    /**
     * The 16 and 20 unit sizes are multiplied by the model's X factor; for example the notice at
     * factor 1.25 is 25.
     */
    private void setTextSize() {
        mDayPaint.setTextSize(16 * getWatchModel().getModX());
        mCountPaint.setTextSize(16 * getWatchModel().getModX());
        mTodayPaint.setTextSize(16 * getWatchModel().getModX());
        mNoStepsPaint.setTextSize(20 * getWatchModel().getModX());

    }


    @Override
    public void loadPositions() {
        // The day slot set here is replaced in the draw loop with the key for each row.
        mStepsDayPos = WatchModelUtil.getPosition(getWatchModel(), "mStepsDay1Pos");
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        noStepsData = WatchModelUtil.getPosition(getWatchModel(), "mNoSteps");
        mStepsToday = WatchModelUtil.getPosition(getWatchModel(), "mStepsToday");
        mStepsTodayIcon = WatchModelUtil.getPosition(getWatchModel(), "mStepsTodayIcon");

    }

    @Override
    public void setColor(Integer... params) {
        // Only the first argument is read, so a call with no arguments throws.
        color = params[0];
        mDayPaint.setColor(color);
        mCountPaint.setColor(color);
        mTodayPaint.setColor(color);
        mNoStepsPaint.setColor(color);
        // A multiply of 0 plus an add of the colour turns every pixel's RGB into that colour while
        // the alpha stays, so the icon becomes a solid silhouette.
        buttonPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Offsets are scaled on each axis by its own factor and added to the centre point.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), buttonPaint);
    }

    private void drawBitmapIconNoPaint(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), null);
    }
}
