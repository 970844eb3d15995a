/*
 * Draws a seconds ring just inside the screen edge: a full black track, with a colored arc on top
 * that starts at twelve o'clock and sweeps the seconds value as a share of 60. startAnimation runs
 * a 1.5 s decelerating animator from 0 to 1 whose value scales the arc. Each animator update
 * invalidates the engine so frames keep coming, and once the animator stops, the next draw
 * discards it. Ambient mode draws nothing.
 */
package com.ixmelia.raldafen.infinity.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class SecondCircleComponent extends DrawableComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private final String TAG = SecondCircleComponent.class.getSimpleName();

    private Paint colorPaint;
    private Paint paintBg;
    private final RectF rect;
    ValueAnimator valueAnimator = null;
    CanvasWatchFaceService.Engine engine;

    /**
     * The caller's Paint is restyled in place as a butt-capped stroke, so other holders of that
     * object see the change.
     */
    public SecondCircleComponent(CanvasWatchFaceService.Engine engine, boolean roundScreen, Paint paint, int stroke) {
        super(false);
        this.colorPaint = paint;
        rect = new RectF();
        this.engine = engine;
        colorPaint.setStrokeWidth(stroke);
        colorPaint.setAntiAlias(true);
        colorPaint.setStrokeCap(Paint.Cap.BUTT);
        colorPaint.setStyle(Paint.Style.STROKE);

        paintBg = new Paint();
        paintBg.setColor(Color.BLACK);
        paintBg.setStrokeWidth(stroke);
        paintBg.setAntiAlias(true);
        paintBg.setStrokeCap(Paint.Cap.SQUARE);
        paintBg.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... objects) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... objects) {
        // Draw arguments are the seconds as a Float at index 0 and the canvas width and height as
        // Integers at 1 and 2; other types throw ClassCastException.
        Float currentSeconds = (Float) objects[0];
        float resultSec = currentSeconds;
        // While the intro animation runs, the arc grows with its progress
        if (valueAnimator != null && valueAnimator.isRunning()) {
            resultSec = currentSeconds * (float) valueAnimator.getAnimatedValue();
        } else {
            // Drops the finished animator, so later frames use the raw seconds.
            endAnimation();
        }

        Integer maxX = (Integer) objects[1];
        Integer maxY = (Integer) objects[2];
        canvas.save();
        // Inset by 4 px on each side, so a 400 × 400 canvas gives a ring spanning 4 to 396.
        rect.set(4, 4, maxX - 4, maxY - 4);
        canvas.drawArc(rect, -90, 360, false, paintBg);
        // Sweeps 360 × seconds / 60 degrees clockwise from -90, the top. 15 s gives 90°, and 45°
        // while the animated value is 0.5.
        canvas.drawArc(rect, -90, 360 * (resultSec / 60), false, colorPaint);
        canvas.restore();

    }

    @Override
    public void setColor(Integer... objects) {

    }

    @Override
    public void loadPositions() {

    }


    @Override
    public void startAnimation() {
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        valueAnimator.addListener(this);

        valueAnimator.setDuration(1500);
        // setFrameDelay is static, so the 25 ms delay applies to every ValueAnimator in the
        // process.
        ValueAnimator.setFrameDelay(25);
        valueAnimator.start();
    }

    @Override
    public void endAnimation() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // Nulled even after a normal finish, so the next startAnimation builds a fresh animator.
        valueAnimator = null;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Asks the watch face engine to redraw so each animation step appears.
        engine.invalidate();
    }
}
