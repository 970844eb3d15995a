package com.ixmelia.raldafen.infinity.common.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixmelia.raldafen.infinity.common.WatchModel;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;

/**
 * Base of the components: keeps the watch model of the last frame and draws the interactive or
 * the ambient form. A component built with ambientEnabled false draws nothing in ambient mode.
 */
public abstract class DrawableComponent implements IRaldaFenComponent {

    private final boolean ambientEnabled;
    private WatchModel watchModel;

    public DrawableComponent(boolean ambientEnabled) {
        this.ambientEnabled = ambientEnabled;
    }

    /**
     * Before the first frame this is the 320 px design model, so positions can be loaded early.
     */
    public WatchModel getWatchModel() {
        if (watchModel == null) {
            watchModel = WatchModelUtil.getWatchModel(320, 320, true);
        }
        return watchModel;
    }

    @Override
    public void drawComponent(Canvas canvas, int centerX, int centerY, boolean inAmbientMode, WatchModel watchModel, Object... data) {
        this.watchModel = watchModel;
        if (!inAmbientMode) {
            drawComponentInteractiveMode(canvas, centerX, centerY, data);
        } else if (ambientEnabled) {
            drawComponentAmbientMode(canvas, centerX, centerY, data);
        }
    }

    protected abstract void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data);

    protected abstract void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data);

    protected void drawInCanvas(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }
}
