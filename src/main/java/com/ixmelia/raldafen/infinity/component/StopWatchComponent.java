/*
 * Runs a stopwatch and draws it as minutes:seconds:hundredths, with a play/pause button and a
 * reset button. The running flag lives in the shared ConfigData, so every frame and every control
 * call reads it from there. While running, each frame adds the time since the last play to the
 * time banked by earlier stops; when stopped, the last computed figures stay on screen. The
 * controls are called from outside, and stopOrPlay picks between stop and play from that flag.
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

public class StopWatchComponent extends DrawableComponent implements IRaldaFenComponent {
    private TranslatePosition mStopwatchPos;
    private PaintText mTimeDigitalPaint;
    private TranslatePosition componentResetPos;
    private boolean firstLoad = true;

    /**
     * Start of the current run; play and reset replace the value set here at construction.
     */
    private long startTime = System.currentTimeMillis();
    private long timeInMillis = 0;
    /**
     * Milliseconds banked by earlier runs; stop adds to it, while pause and reset clear it.
     */
    private long timeSwap = 0;
    private long finalTime = 0;
    SparseArray<Bitmap> stopwatchIcons = new SparseArray<>();
    Bitmap playIcon = null;
    Bitmap pauseIcon = null;
    Bitmap resetIcon = null;

    /**
     * Display fields keep their last values between frames, which is what freezes the readout
     * while stopped.
     */
    int seconds = 0;
    int minutes = 0;
    int hundredths = 0;
    private TranslatePosition componentPlayStopPos;

    Paint colorBasePaint = new Paint();

    private ConfigData configData;

    public StopWatchComponent(Typeface typeface, ConfigData configData, boolean ambientMode, SparseArray<Bitmap> stopwatchIcons) {
        super(ambientMode);
        this.configData = configData;
        this.stopwatchIcons = stopwatchIcons;

        mTimeDigitalPaint = new PaintText();
        mTimeDigitalPaint.setAntiAlias(true);
        mTimeDigitalPaint.setTypeface(typeface);
        mTimeDigitalPaint.setColor(Color.WHITE);

        colorBasePaint.setAntiAlias(true);
        colorBasePaint.setFlags(Paint.DITHER_FLAG);
        colorBasePaint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {

    }


    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // Runs once: the text size must be set before the first measureText, and the icons under
        // keys 5, 6 and 7 are fetched for play, pause and reset.
        if (firstLoad) {
            loadPositions();
            resetSize(getWatchModel().getModX());
            firstLoad = false;

            playIcon = stopwatchIcons.get(5);
            pauseIcon = stopwatchIcons.get(6);
            resetIcon = stopwatchIcons.get(7);

        }

        StringBuilder content = new StringBuilder();
        if (configData.isStopWatchRunning()) {
            timeInMillis = System.currentTimeMillis() - startTime;
            finalTime = timeSwap + timeInMillis;

            // Example: a finalTime of 75430 ms gives 75 seconds, so 1 minute and 15 seconds, and
            // 7543 % 100 = 43 hundredths, which shows as 01:15:43.
            seconds = (int) (finalTime / 1000);
            minutes = seconds / 60;
            seconds = seconds % 60;
            hundredths = (int) (finalTime / 10) % 100;
        }
        // Each field is padded to two digits, but minutes are not capped, so 100 or more minutes
        // prints three digits.
        if (minutes < 10) {
            content.append("0").append(minutes);
        } else {
            content.append(minutes);
        }
        if (seconds < 10) {
            content.append(":").append("0").append(seconds);
        } else {
            content.append(":").append(seconds);
        }
        if (hundredths < 10) {
            content.append(":").append("0").append(hundredths);
        } else {
            content.append(":").append(hundredths);
        }

        float move = mTimeDigitalPaint.measureText(content.toString());
        move = move / 2;
        // The readout is centred by half its measured width, and PaintText gets the Y scale
        // factor.
        mTimeDigitalPaint.onDrawText(canvas, content.toString(), centerX - move, centerY, mStopwatchPos, getWatchModel().getModY());

        // A null play icon skips the pause and reset icons as well.
        if (playIcon != null) {

            if (configData.isStopWatchRunning()) {
                // When running the pause icon is shown, otherwise the play icon; both use the
                // tinted paint.
                drawBitmapIcon(canvas, centerX, centerY, pauseIcon, componentPlayStopPos);
            } else {
                drawBitmapIcon(canvas, centerX, centerY, playIcon, componentPlayStopPos);
            }
            // The reset icon is drawn with no paint, so setColor does not tint it.
            drawBitmapIconNoPaint(canvas, centerX, centerY, resetIcon, componentResetPos);
        }
    }


    public void stopOrPlay() {

        boolean isRunning = configData.isStopWatchRunning();
        if (isRunning) {
            stop();
        } else {
            play();
        }
    }

    /**
     * Adds the run's elapsed time up to now to timeSwap so the next play() continues from it.
     */
    public void stop() {
        configData.setIsStopWatchRunning(false);
        timeInMillis = System.currentTimeMillis() - startTime;
        timeSwap += timeInMillis;
    }

    /**
     * This clears the running flag and the banked time but leaves the display fields alone, so the
     * readout stays put until the next play, which then counts again from zero.
     */
    public void pause() {
        configData.setIsStopWatchRunning(false);
        timeSwap = 0;
    }

    /**
     * The banked time is kept, so the run goes on from the last stop; after pause or reset that
     * bank is zero.
     */
    public void play() {
        startTime = System.currentTimeMillis();
        configData.setIsStopWatchRunning(true);
    }

    /**
     * Zeroing every field makes the next frame read 00:00:00 even though the watch is stopped and
     * no new value is computed.
     */
    public void resetStopWatch() {
        timeInMillis = 0;
        timeSwap = 0;
        finalTime = 0;
        startTime = 0;
        seconds = 0;
        minutes = 0;
        hundredths = 0;
        configData.setIsStopWatchRunning(false);

    }

    /**
     * Takes raw offsets instead of a named position and scales them the same way.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap bitmap, float x, float y) {
        canvas.drawBitmap(bitmap, centerX + (getWatchModel().getModX() * x),
                centerY + (getWatchModel().getModY() * y), colorBasePaint);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorBasePaint);
    }

    private void drawBitmapIconNoPaint(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), null);
    }

    private void resetSize(float modX) {

        // For example a factor of 1.2 gives a 43.2 text size from the 36 unit base.
        mTimeDigitalPaint.setTextSize(36 * modX);
    }

    @Override
    public void loadPositions() {
        mStopwatchPos = WatchModelUtil.getPosition(getWatchModel(), "mStopwatchPos");
        componentPlayStopPos = WatchModelUtil.getPosition(getWatchModel(), "mStopwatchPlayStop");
        // The reset button uses the mBackPos layout key.
        componentResetPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
    }


    @Override
    public void setColor(Integer... params) {
        Integer baseColor = params[0];
        mTimeDigitalPaint.setColor(baseColor);

        // The add-only lighting filter turns the play and pause icons into the base colour while
        // their alpha is kept.
        colorBasePaint.setColorFilter(new LightingColorFilter(0, baseColor));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
