/*
 * A Paint that draws text shifted by an offset. Each overload saves the canvas, translates it,
 * draws the text with itself as the paint, then restores it, so the shift never leaks into later
 * drawing on the same canvas. The overloads differ only in how the offset is given and whether it
 * is scaled by mod.
 */
package com.ixmelia.raldafen.infinity.common;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintText extends Paint {
    /**
     * The offset is the position's x and y times mod; for example, translateX 10 with mod 1.5
     * shifts the text 15 pixels right.
     */
    public void onDrawText(Canvas canvas, String text, int x, int y, TranslatePosition translatePosition, float mod) {
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * mod, translatePosition.getTranslateY() * mod);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    public void onDrawText(Canvas canvas, String text, int x, int y, int translateX, int translateY, float mod) {
        canvas.save();
        canvas.translate(translateX * mod, translateY * mod);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    /**
     * The float offset is applied as given, with no scaling.
     */
    public void onDrawText(Canvas canvas, String text, int x, int y, float translateX, float translateY) {
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    /**
     * Same as the first overload but takes float text coordinates.
     */
    public void onDrawText(Canvas canvas, String text, float x, float y, TranslatePosition translatePosition, float mod) {
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * mod, translatePosition.getTranslateY() * mod);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }
}
