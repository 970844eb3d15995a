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
 * In this component we draw a hand rotated to the given day, animating it from 0 to its position.
 */
public class DayAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener {

    Integer color;
    private ConfigData configData;
    private ValueAnimator valueAnimator = null;
    private Paint paint = new Paint();
    //we need the engine component for call the invalidate method on each animation update.
    private CanvasWatchFaceService.Engine engine;

    /**
     * Public class constructor
     *
     * @param drawableInteractiveMap Map with all drawables for watch face in interactive mode.
     * @param ambientEnable          true if watch face has ambient mode.
     * @param drawableAmbientMap     Map with all drawables for watch face in ambient mode.
     */
    public DayAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> drawableInteractiveMap, boolean ambientEnable,
                              SparseArray<Bitmap> drawableAmbientMap) {
        super(drawableInteractiveMap, ambientEnable, drawableAmbientMap);
        this.configData = configData;
        this.engine = engine;
        paint.setAntiAlias(true);
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setFilterBitmap(true);
    }

    /**
     * Draw the component in AMBIENT mode.
     *
     * @param canvas  canvas to draw.
     * @param centerX the center x position in the canvas
     * @param centerY the center y position in the canvas
     * @param data    the information to draw.
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {

        // data[0] must be an Integer. 2 is subtracted and the result mapped onto sevenths of a
        // full turn. For example, 5 gives 3 * 360 / 7 ≈ 154.3 degrees, and 2 gives 0 degrees.
        Integer day = (Integer) data[0];
        day = day - 2;
        Float dayFloat = day.floatValue();
        canvas.save();
        // Moves the origin to a pivot 68 Y units above center so the rotation turns around that
        // point.
        canvas.translate(centerX, centerY - 68 * getWatchModel().getModY());
        canvas.rotate(360 * (dayFloat / 7), 0, 0);

        drawInCanvas(canvas, getdInteractive(0), 0, 0, paint);
        canvas.restore();
    }

    /**
     * Draw the component in INTERACTIVE mode.
     *
     * @param canvas  canvas to draw.
     * @param centerX the center x position in the canvas
     * @param centerY the center y position in the canvas
     * @param data    the information to draw.
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {

        Integer day = (Integer) data[0];
        day = day - 2;
        Float dayFloat = day.floatValue();

        // While the animator runs, the angle is scaled by the animated fraction (0 to 1), sweeping
        // the hand from 0 to its target.
        if (valueAnimator != null && valueAnimator.isRunning()) {

            dayFloat = dayFloat * (float) valueAnimator.getAnimatedValue();

        } else {
            // Once the animation has finished, the animator is released so later frames draw at
            // the full angle.
            endAnimation();
        }


        canvas.save();
        canvas.translate(centerX, centerY - 68 * getWatchModel().getModY());
        canvas.rotate(360 * (dayFloat / 7), 0, 0);

        drawInCanvas(canvas, getdInteractive(0), 0, 0, paint);
        canvas.restore();
    }

    @Override
    public void setColor(Integer... colors) {
        color = colors[0];
    }

    @Override
    public void loadPositions() {

    }

    @Override
    public void startAnimation() {
        // A 1.5 second decelerating sweep. Each update triggers a redraw through
        // onAnimationUpdate.
        valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.f));
        valueAnimator.setDuration(1500);
        // setFrameDelay is static and changes the frame timing of every ValueAnimator in the
        // process, not just this one.
        ValueAnimator.setFrameDelay(25);
        valueAnimator.start();
    }

    @Override
    public void endAnimation() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // Always cleared, so the draw path treats a cancelled or finished animation the same way.
        valueAnimator = null;

    }

    /**
     * Redraws the watch face on each frame of the animation.
     *
     * @param animation the animator value.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Without this invalidate the face would not redraw between animation frames, and the
        // sweep would not be visible.
        engine.invalidate();
    }
}
