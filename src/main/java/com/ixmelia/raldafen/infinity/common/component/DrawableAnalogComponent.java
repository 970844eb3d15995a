package com.ixmelia.raldafen.infinity.common.component;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * A component that draws bitmaps of its own, one set for interactive and one for ambient mode.
 */
public abstract class DrawableAnalogComponent extends DrawableComponent {

    private final SparseArray<Bitmap> dInteractive;
    private final SparseArray<Bitmap> dAmbient;

    public DrawableAnalogComponent(SparseArray<Bitmap> dInteractive, boolean ambientEnabled, SparseArray<Bitmap> dAmbient) {
        super(ambientEnabled);
        this.dInteractive = dInteractive;
        this.dAmbient = dAmbient;
    }

    protected Bitmap getdInteractive(int key) {
        return dInteractive.get(key);
    }

    protected Bitmap getdAmbient(int key) {
        return dAmbient.get(key);
    }
}
