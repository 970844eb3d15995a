package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.SparseArray;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

/**
 * This class draws a compass arrow rotated by the current heading.
 */
public class CompassComponent extends DrawableComponent implements IRaldaFenComponent {

    Integer color;
    SparseArray<Bitmap> controlIcons;
    private SparseArray<Bitmap> ringImages = new SparseArray<>();
    private boolean firstLoad = true;
    private ConfigData configData;
    private Paint compassPaint = new Paint();
    private TranslatePosition mBackPos;
    private Bitmap mArrow;
    private Bitmap mArrowOver;
    private Paint buttonPaintNoColor;

    /**
     * Always passes false, so this component has no ambient drawing.
     */
    public CompassComponent(ConfigData configData, SparseArray controlIcons, SparseArray<Bitmap> ringImages) {
        super(false);
        this.ringImages = ringImages;
        this.controlIcons = controlIcons;
        this.configData = configData;

        compassPaint.setAntiAlias(true);
        compassPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
        compassPaint.setFilterBitmap(true);

        buttonPaintNoColor = new Paint();
        buttonPaintNoColor.setAntiAlias(true);
        buttonPaintNoColor.setFlags(Paint.FILTER_BITMAP_FLAG);
        buttonPaintNoColor.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
        // Throws on every call, so callers may draw this component only in interactive mode.
        throw new UnsupportedOperationException("The method is not supported for battery component");
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {

        // data[0] must be an Integer heading in degrees. A missing or differently typed value
        // throws.
        Integer currentDegree = (Integer) data[0];

        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        // Arrow bitmaps come lazily from ringImages keys 2 and 3. If a key is absent the field
        // stays null and the lookup is retried each frame.
        if (mArrow == null) {
            mArrow = ringImages.get(2);
        }
        if (mArrowOver == null) {
            mArrowOver = ringImages.get(3);
        }

        // Save and restoreToCount keep the rotation from leaking into whatever is drawn after this
        // component.
        int saveCount = canvas.save();
        // The canvas turns clockwise by the heading around the center. For example, 90 turns it 90
        // degrees.
        canvas.rotate(currentDegree, centerX, centerY);
        // Both layers are drawn at the same spot, 16 Y units above center. The base layer is
        // untinted and the overlay carries the color filter.
        drawInCanvas(canvas, mArrow, centerX, centerY - getWatchModel().getModY() * 16, buttonPaintNoColor);
        drawInCanvas(canvas, mArrowOver, centerX, centerY - getWatchModel().getModY() * 16, compassPaint);
        canvas.restoreToCount(saveCount);


    }

    /**
     * Sets the positions of the different complications/icons, based on the different screen sizes.
     */
    @Override
    public void loadPositions() {
        this.mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
    }

    /**
     * This method is used to set a color to the different elements in the compass class
     *
     * @param colors is an array and in this array we have the first position the main color
     */
    @Override
    public void setColor(Integer... colors) {
        // Only the first color is used, and it tints only the arrow overlay.
        color = colors[0];
        compassPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), null);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
