package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

/**
 * Draws the battery level as "N%" text with an optional icon above it, all offsets scaled by the
 * watch model's X/Y factors.
 */
public class BatteryDigitalComponentTel extends DrawableComponent implements IRaldaFenComponent {

    Integer color;
    Integer color2;
    Paint iconColor = new Paint();

    //flag to check if is the first time we draw this complications or not
    private boolean firstLoad = true;
    private TranslatePosition mBatteryDigitalPaintPos;
    private PaintText mBatteryDigitalPaint = new PaintText();
    ConfigData configData;
    Bitmap mBatteryLevelIcon;

    /**
     * Creates the object which draw the digital battery of the watchface.
     *
     * @param configData       the data to draw the component.
     * @param mBatteryLevelIcon the battery icon to draw in the component.
     * @param typeface         the custom typeface to use in the component.
     * @param useAmbientMode   true if the component is drawn in ambient mode.
     */
    public BatteryDigitalComponentTel(ConfigData configData, Bitmap mBatteryLevelIcon, Typeface typeface, boolean useAmbientMode) {
        super(useAmbientMode);
        //create the digital paint drawer for the watch complication.
        mBatteryDigitalPaint.setAntiAlias(true);
        mBatteryDigitalPaint.setTypeface(typeface);
        this.configData = configData;
        this.mBatteryLevelIcon = mBatteryLevelIcon;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... data) {
        // Draws only when full ambient is enabled. Otherwise nothing is drawn in ambient mode.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, data);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... data) {

        //when is the first call to draw, we load the data about paint and X-Y translation.
        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }
        // Text size is recomputed on every frame, unlike the positions.
        setTextSize();

        mBatteryDigitalPaint.onDrawText(canvas, configData.getBatteryLevel() + "%", centerX, centerY, mBatteryDigitalPaintPos, getWatchModel().getModX());

        //we draw the battery icon above the text
        if (mBatteryLevelIcon != null) {
            // Places the icon 2 units right of and 32 units above the center, before the position
            // translation is added. For example, with modX = modY = 1.5 the offset is +3 x and -48
            // y.
            drawBitmapIcon(canvas, centerX + 2 * getWatchModel().getModX(), centerY - getWatchModel().getModY() * 32, mBatteryLevelIcon,
                    mBatteryDigitalPaintPos);
        }

    }

    /**
     * Set the adjusted battery digital text size according to the display's density and screen size
     */
    private void setTextSize() {
        // 15 model units, so a modX of 2 gives a 30px text size.
        mBatteryDigitalPaint.setTextSize(15 * getWatchModel().getModX());
    }

    @Override
    public void loadPositions() {
        mBatteryDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBatteryTel");
    }

    /**
     * Sets the color to the component.
     *
     * @param colors color to set.
     */
    @Override
    public void setColor(Integer... colors) {
        // Only the first color is used, and an empty array throws ArrayIndexOutOfBoundsException.
        color = colors[0];
        mBatteryDigitalPaint.setColor(color);
        iconColor.setColor(color);
        // A multiply of 0 clears every RGB channel and the add supplies the color, while alpha is
        // kept. Every visible icon pixel therefore becomes a solid tint.
        iconColor.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void startAnimation() {


    }

    @Override
    public void endAnimation() {

    }

    /**
     * Draw the bitmap icon in the canvas at the specific translation provided.
     *
     * @param canvas         canvas to draw.
     * @param centerX        the center x position in the canvas
     * @param centerY        the center y position in the canvas
     * @param sourceBitmap   the image to draw.
     * @param translatePosition the translation of X-Y positions to apply the drawing.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        // This int overload draws with a null paint, so the icon keeps its own colors.
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(),
                centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), null);
    }

    /**
     * Draw the bitmap icon in the canvas at the specific translation provided.
     *
     * @param canvas         canvas to draw.
     * @param centerX        the center x position in the canvas
     * @param centerY        the center y position in the canvas
     * @param sourceBitmap   the image to draw.
     * @param translatePosition the translation of X-Y positions to apply the drawing.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        // This float overload draws with iconColor, so the icon is tinted. Which overload runs
        // depends on the argument types at the call site.
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(),
                centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), iconColor);
    }
}
