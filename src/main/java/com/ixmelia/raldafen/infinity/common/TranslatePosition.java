/*
 * An integer x and y offset pair with no setters, looked up by name from a WatchModel and applied
 * by PaintText; getDefault returns a new zero offset on each call.
 */
package com.ixmelia.raldafen.infinity.common;

public class TranslatePosition {
    private int translateX;
    private int translateY;

    public TranslatePosition(int translateX, int translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public static TranslatePosition getDefault() {
        return new TranslatePosition(0, 0);
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }
}
