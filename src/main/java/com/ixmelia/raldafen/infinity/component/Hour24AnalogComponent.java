/*
 * Draws a 24-hour dial bitmap rotated about the centre by the current hour, one full turn per day.
 * Interactive drawing can scale the angle by a ValueAnimator running from 0 to 1 over 1.5 s, so
 * the dial swings from zero to the current hour, and each animation tick invalidates the engine to
 * force a redraw. Ambient drawing always uses the plain angle.
 */
package com.ixmelia.raldafen.infinity.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

/**
 * Hour24Analog analog component
 *
 */
public class Hour24AnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent,
        ValueAnimator.AnimatorUpdateListener{

    /**
     * Non-null from startAnimation until endAnimation runs, either directly or from the first
     * interactive draw after the run has stopped.
     */
    private ValueAnimator valueAnimator = null;
    private ConfigData configData;

    Integer color;

    private Paint paint = new Paint();
    private CanvasWatchFaceService.Engine engine;

    /**
     * Create new Hour24Analog component
     *
     * @param configData             Config data
     * @param drawableInteractiveMap drawableInteractiveMap map
     * @param ambientMode          set ambient mode
     */

    public Hour24AnalogComponent(CanvasWatchFaceService.Engine engine,
                                 ConfigData configData,
                                 SparseArray<Bitmap> drawableInteractiveMap, boolean ambientMode,
                                 SparseArray<Bitmap> ambientMap) {

        super(drawableInteractiveMap, ambientMode, ambientMap);
        this.configData = configData;
        this.engine = engine;
        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() | Paint.DITHER_FLAG);
        paint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
            // data[0] must be an Integer hour count; anything else fails the cast.
            Integer rawHours = (Integer) data[0];
            Float hours = rawHours.floatValue();
            float rotationHour = 0;

            canvas.save();
            // One full turn takes 24 hours, so 18 h gives 270 degrees. The negative rotation about
            // (centerX, centerY) turns the bitmap counter-clockwise.
            rotationHour = (hours/24)*(360f);
            canvas.rotate(-rotationHour,centerX,centerY);
            drawInCanvas(canvas, getdInteractive(4),centerX,centerY,paint);
            canvas.restore();
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {

        Integer rawHours = (Integer) data[0];
        Float hours = rawHours.floatValue();
        float rotationHour = 0;

        if(valueAnimator!=null && valueAnimator.isRunning()) {
            // The animated fraction scales the hour before conversion: at hour 18 and fraction 0.5
            // the dial turns (9/24)*360 = 135 degrees instead of 270.
            rotationHour = (((Float) valueAnimator.getAnimatedValue() * hours)/24)*(360f);
        } else {
            // Once the animator has stopped, this drops the reference so later frames take this
            // branch directly.
            endAnimation();
            rotationHour = (hours/24)*(360f);
        }

        canvas.save();
        canvas.rotate(-rotationHour,centerX,centerY);
        drawInCanvas(canvas, getdInteractive(4),centerX,centerY,paint);
        canvas.restore();

    }

    @Override
    public void setColor(Integer... integers) {
        this.color = integers[0];

    }

    @Override
    public void loadPositions() {

    }

    @Override
    public void startAnimation() {

        // Each call builds a fresh 0-to-1 animator with a decelerating curve over 1500 ms.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimator.setDuration(1500);
        // setFrameDelay is static, so the 25 ms frame delay applies to every ValueAnimator in the
        // process, not just this one.
        ValueAnimator.setFrameDelay(25);
        valueAnimator.start();

    }

    @Override
    public void endAnimation(){

        // Cancelling before dropping the reference stops further update callbacks, and with them
        // the forced redraws.
        if(valueAnimator!=null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        valueAnimator=null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Asking the engine to redraw on each tick is what makes the animated angle visible; the
        // tick value itself is read back in drawComponentInteractiveMode.
        engine.invalidate();
    }

}
