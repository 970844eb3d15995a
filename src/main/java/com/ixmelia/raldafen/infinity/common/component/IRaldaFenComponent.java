package com.ixmelia.raldafen.infinity.common.component;

import android.graphics.Canvas;

import com.ixmelia.raldafen.infinity.common.WatchModel;

/**
 * One drawn part of the face. The engine draws it each frame with the current model and the data
 * the component needs (its order is the component's own), and sets its colours for the mode.
 */
public interface IRaldaFenComponent {

    void drawComponent(Canvas canvas, int centerX, int centerY, boolean inAmbientMode, WatchModel watchModel, Object... data);

    void setColor(Integer... colors);

    void loadPositions();

    void startAnimation();

    void endAnimation();
}
