/*
 * Draws the seconds as a coloured arc around the edge of the face in interactive mode, and draws
 * nothing in ambient mode. The float seconds passed as the first draw argument become a sweep
 * angle through TimeUtil.getSecondDegrees, starting at 12 o'clock. startAnimation runs a 0-to-1
 * ValueAnimator whose every update invalidates the engine, and each redraw scales the seconds by
 * the animated fraction so the arc grows into place. The first draw after the animator stops calls
 * endAnimation, which drops the animator so later frames draw the plain value.
 */
package com.ixmelia.raldafen.infinity.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.infinity.common.util.TimeUtil;

public class SecondsAnalogComponent extends DrawableComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private final RectF rect;
    Paint mHourPaint = new Paint();
    Paint mSecondPaint = new Paint();
    CanvasWatchFaceService.Engine engine;
    ValueAnimator valueAnimator = null;
    private ConfigData configData;

    public SecondsAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData) {
        // Passes a literal true where the other components pass their useAmbientMode argument.
        super(true);
        this.engine = engine;
        this.configData = configData;

        this.rect = new RectF();


        mSecondPaint.setAntiAlias(true);
        // A butt cap ends the stroke flat at the exact end angle, so the arc does not overshoot
        // the current second.
        mSecondPaint.setStrokeCap(Paint.Cap.BUTT);
        mSecondPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {

        // The first argument must be a Float, or the cast throws ClassCastException.
        Float seconds = (Float) args[0];


        mSecondPaint.setStrokeWidth(8);

        // While the intro animation runs, the arc grows from zero to the current seconds
        if (valueAnimator != null && valueAnimator.isRunning()) {

            // Only one lap is removed, and only during the intro, so 75 becomes 15 before scaling.
            if (seconds > 60)
                seconds = seconds - 60;

            // The fraction runs from 0 to 1 and slows near the end, so 30 seconds at fraction 0.5
            // draws the arc for 15 seconds.
            seconds = seconds * (float) valueAnimator.getAnimatedValue();

        } else {
            // Reached when the animator has finished or was never started; endAnimation then nulls
            // the field, so later frames take this branch without touching an animator.
            endAnimation();
        }

        Integer widthCanvas = getWatchModel().getWidth();
        Integer heightCanvas = getWatchModel().getHeight();


        canvas.save();

        // The oval is inset by 26 units scaled per axis from each canvas edge, keeping the stroke
        // inside the face border.
        rect.set(getWatchModel().getModX() * 26, getWatchModel().getModY() * 26, widthCanvas - getWatchModel().getModX() * 26, heightCanvas - getWatchModel().getModY() * 26);
        // Canvas angles start at 3 o'clock, so -90 starts the sweep at 12, and useCenter false
        // draws only the stroked rim instead of a pie wedge.
        canvas.drawArc(rect, -90, TimeUtil.getSecondDegrees(seconds), false, mSecondPaint);


        canvas.restore();
    }

    @Override
    public void setColor(Integer... args) {
        mSecondPaint.setColor(args[0]);
    }

    @Override
    public void loadPositions() {


    }

    @Override
    public void startAnimation() {
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimator.addListener(this);
        valueAnimator.setDuration(1500);

        // 1000 / 40 is 25 ms between frames, about 40 updates a second;
        // ValueAnimator.setFrameDelay is static, so it sets the delay for all animators in the
        // process.
        valueAnimator.setFrameDelay(1000 / 40);
        valueAnimator.start();

    }

    @Override
    public void endAnimation() {
        // Cancels only a running animator, but always clears the field, so the next startAnimation
        // builds a fresh one.
        if (valueAnimator != null && valueAnimator.isRunning())
            valueAnimator.cancel();

        valueAnimator = null;

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // Each new animated value asks the watch face to redraw, which is what calls the draw
        // method with the next fraction.
        engine.invalidate();

    }
}
