package com.ixmelia.raldafen.infinity.common.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Loads, scales and frees the face's image sets.
 */
public class BitmapUtil {

    /**
     * Decodes the drawables of a typed array in their order.
     */
    public static Bitmap[] loadBitmaps(int arrayResId, Resources resources) {
        TypedArray drawables = resources.obtainTypedArray(arrayResId);
        Bitmap[] bitmaps = new Bitmap[drawables.length()];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(resources, drawables.getResourceId(i, 0));
        }
        drawables.recycle();
        return bitmaps;
    }

    /**
     * Replaces each bitmap in the same SparseArray by one scaled by the factor, so the components
     * that hold the array draw the scaled ones.
     */
    public static void scaleBitmaps(SparseArray<Bitmap> bitmaps, float scale) {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmaps.setValueAt(i, Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
    }

    public static void recycleBitmaps(SparseArray<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.valueAt(i).recycle();
        }
    }
}
