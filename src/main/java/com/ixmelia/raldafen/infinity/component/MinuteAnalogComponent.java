/*
 * Tracks the minute value for an analog minute hand and runs a 1.5 second intro animation that
 * sweeps it from zero up to the current minute. startAnimation creates a decelerating animator
 * from 0 to 1, and each of its updates invalidates the watch face engine to force a redraw. While
 * the animator runs, each interactive draw multiplies the minutes by the animated fraction. Once
 * the animator has stopped, the next draw releases it.
 */
package com.ixmelia.raldafen.infinity.component;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class MinuteAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator valueAnimator = null;
    private Paint paint = new Paint();
    ConfigData configData;
    Integer color;
    private CanvasWatchFaceService.Engine engine;

    public MinuteAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableInteractiveMap, boolean isAmbient, SparseArray drawableAmbientMap) {
        super(drawableInteractiveMap, isAmbient, drawableAmbientMap);
        this.configData = configData;
        this.engine = engine;

        paint.setAntiAlias(true);
        paint.setFlags(paint.getFlags() |

                Paint.DITHER_FLAG);
        paint.setFilterBitmap(true);    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {

        Integer currentMinutes = (Integer) args[0];
        Float resultMin = currentMinutes.floatValue();

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {

        Integer currentMinutes = (Integer) args[0];
        Float resultMin = currentMinutes.floatValue();

        // For example, 40 minutes at an animated value of 0.25 gives 10.
        if (valueAnimator != null) {
            if (valueAnimator.isRunning()) {
                // scale the minutes by the animation progress
                resultMin *= (Float) valueAnimator.getAnimatedValue();
            } else {
                // Once the animator has finished, endAnimation nulls it so later frames use the
                // plain minute value.
                endAnimation();
            }
        }
    }

    @Override
    public void setColor(Integer... args) {
        color  = args[0];
    }

    @Override
    public void loadPositions() {
    }

    @Override
    public void startAnimation() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        valueAnimator.setDuration(1500);
        // setFrameDelay is static, so the 25 ms delay applies to animators process-wide and not
        // just to this one.
        ValueAnimator.setFrameDelay(25);
        valueAnimator.start();

    }

    @Override
    public void endAnimation() {
        if (valueAnimator != null) {
            if (valueAnimator.isRunning())
                valueAnimator.cancel();
        }
        // A null field is what marks the animation as over for drawComponentInteractiveMode.
        valueAnimator = null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Requests a new frame so the draw picks up the next animated value.
        engine.invalidate();
    }
}
