/*
 * Shows the time as two stroked arcs that start at twelve o'clock: a thin minute arc inset from
 * the edge and a thick hour arc on the full watch bounds, with sweeps taken from TimeUtil. Stroke
 * widths and insets scale with the watch model. startAnimation runs a 0-to-1 ValueAnimator that
 * scales both inputs, so the arcs grow in over 1.5 s, each tick invalidating the engine. Ambient
 * mode draws the same arcs only in full ambient and never animates.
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

public class HourAnalogComponent extends DrawableComponent implements IRaldaFenComponent,
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    Paint mHourPaint;
    Paint mMinutePaint;

    ValueAnimator valueAnimator = null;
    private ConfigData configData;
    CanvasWatchFaceService.Engine engine;

    public HourAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData) {
        super(true);
        this.engine = engine;
        this.configData = configData;

        // Reused for both arcs on every frame rather than allocated per draw; being final, it must
        // be assigned here.
        rect = new RectF();
        mHourPaint = new Paint();
        mHourPaint.setAntiAlias(true);
        // BUTT caps end the stroke exactly at the arc angle, so the drawn length matches the sweep
        // without a rounded overshoot.
        mHourPaint.setStrokeCap(Paint.Cap.BUTT);
        mHourPaint.setStyle(Paint.Style.STROKE);

        mMinutePaint = new Paint();
        mMinutePaint.setAntiAlias(true);
        mMinutePaint.setStrokeCap(Paint.Cap.BUTT);
        mMinutePaint.setStyle(Paint.Style.STROKE);
    }

    private final RectF rect;

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
        if (configData.isFullAmbient()) {
            // Widths are reset each draw from the current scale: at modX 1.5 the hour arc is 30 px
            // wide and the minute arc 12 px.
            mHourPaint.setStrokeWidth(20f * getWatchModel().getModX());
            mMinutePaint.setStrokeWidth(8f * getWatchModel().getModX());

            Integer rawHours = (Integer) data[0];
            Integer rawMinutes = (Integer) data[1];
            Float hours = rawHours.floatValue();
            Float minutes = rawMinutes.floatValue();
            Integer maxWidth = getWatchModel().getWidth();
            Integer maxHeight = getWatchModel().getHeight();

            canvas.save();
            // The minute arc sits 18 scaled units inside every edge, so it lies within the bounds
            // of the hour arc.
            rect.set(18f * getWatchModel().getModX(), 18f * getWatchModel().getModY(), maxWidth - (18f * getWatchModel().getModX()), maxHeight - (18f * getWatchModel().getModY()));
            // A start angle of -90 is twelve o'clock, since Android measures arc angles clockwise
            // from three o'clock.
            canvas.drawArc(rect, -90, TimeUtil.getMinuteDegrees(minutes), false, mMinutePaint);
            canvas.restore();

            canvas.save();
            rect.set(0f, 0f, maxWidth, maxHeight);
            canvas.drawArc(rect, -90, TimeUtil.getHourDegrees(hours), false, mHourPaint);
            canvas.restore();
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {

        mHourPaint.setStrokeWidth(20f * getWatchModel().getModX());
        mMinutePaint.setStrokeWidth(8f * getWatchModel().getModX());

        Integer rawHours = (Integer) data[0];
        Integer rawMinutes = (Integer) data[1];
        Float hours = rawHours.floatValue();
        Float minutes = rawMinutes.floatValue();

        if (valueAnimator != null && valueAnimator.isRunning()) {
            // During animation, hours above 12 become 12-hour values before scaling; at 15:40 with
            // fraction 0.5 the inputs are 1.5 hours and 20 minutes.
            if (hours > 12) {
                hours = hours - 12;
            }
            hours = hours * (Float) valueAnimator.getAnimatedValue();
            minutes = minutes * (Float) valueAnimator.getAnimatedValue();

        } else {
            // Drops the stopped animator so later frames use the raw values.
            endAnimation();
        }

        Integer maxWidth = getWatchModel().getWidth();
        Integer maxHeight = getWatchModel().getHeight();

        canvas.save();
        rect.set(18f * getWatchModel().getModX(), 18f * getWatchModel().getModY(), maxWidth - (18f * getWatchModel().getModX()), maxHeight - (18f * getWatchModel().getModY()));
        canvas.drawArc(rect, -90, TimeUtil.getMinuteDegrees(minutes), false, mMinutePaint);
        canvas.restore();

        canvas.save();
        rect.set(0f, 0f, maxWidth, maxHeight);
        canvas.drawArc(rect, -90, TimeUtil.getHourDegrees(hours), false, mHourPaint);
        canvas.restore();

    }

    @Override
    public void setColor(Integer... integers) {
        // Needs at least two colours: the first for the hour arc, the second for the minute arc.
        this.mHourPaint.setColor(integers[0]);
        this.mMinutePaint.setColor(integers[1]);

    }

    @Override
    public void loadPositions() {

    }

    @Override
    public void startAnimation() {

        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimator.addListener(this);
        valueAnimator.setDuration(1500);
        // Static call: the 25 ms frame delay applies to every ValueAnimator, not only this one.
        ValueAnimator.setFrameDelay(25);
        valueAnimator.start();

    }

    @Override
    public void endAnimation() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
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
        engine.invalidate();
    }
}
