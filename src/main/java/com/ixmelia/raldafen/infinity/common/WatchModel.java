/*
 * Describes a screen by width, height and roundness, plus scale factors against a 320-pixel
 * reference and a map of named text offsets. Equality and hashing use only width, height and
 * roundness, so models with different offset maps or scale factors compare equal. WatchModelUtil
 * builds these models and reads offsets from the map.
 */
package com.ixmelia.raldafen.infinity.common;

import java.util.HashMap;
import java.util.Map;

public class WatchModel {
    private int width;
    private int height;
    private boolean round;

    /**
     * Both factors default to 1, but the only constructor always overwrites them from width and
     * height; setModX and setModY can change them later without touching width or height.
     */
    private float modX = 1;
    private float modY = 1;
    /**
     * The constructor replaces this empty map with the one it is given.
     */
    private Map<String, TranslatePosition> positions = new HashMap<>();

    public WatchModel(int width, int height, boolean round, Map<String, TranslatePosition> positions) {
        this.width = width;
        this.height = height;
        this.round = round;
        // scale factors relative to a 320px reference screen
        this.modX = width / 320f;
        // For example, a 400x400 screen gives modX = modY = 1.25; the float literal 320f keeps the
        // division from truncating to an integer.
        this.modY = height / 320f;
        // Stores the given map reference, so the map is shared with whoever passed it in.
        this.positions = positions;
    }

    public Map<String, TranslatePosition> getPositions() {
        return positions;
    }

    public void setPositions(Map<String, TranslatePosition> positions) {
        this.positions = positions;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isRound() {
        return round;
    }


    /**
     * Ignores modX, modY and positions, matching hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WatchModel)) return false;
        WatchModel that = (WatchModel) obj;
        if (this.height != that.height) return false;
        if (this.round != that.round) return false;
        if (this.width != that.width) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; for example, 320, 320, round gives
        // (320*31+320)*31+1 = 317441.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (round ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WatchModel{" +
                "width=" + width +
                ", height=" + height +
                ", round=" + round +
                ", modX=" + modX +
                ", modY=" + modY +
                ", positions=" + positions +
                '}';
    }

    public float getModX() {
        return modX;
    }

    public void setModX(float modX) {
        this.modX = modX;
    }

    public float getModY() {
        return modY;
    }

    public void setModY(float modY) {
        this.modY = modY;
    }
}
