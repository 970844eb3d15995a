/*
 * Draws either a menu icon or an exit icon at model-specific positions, chosen by a Boolean passed
 * as the first draw argument. Premium users see slot 0 tinted through imagePaint, free users see
 * the untinted slot 3, and the exit icon in slot 1 is always tinted. Positions are looked up on
 * the first interactive draw. Ambient mode draws the same only under full ambient.
 */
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

public class MenuExitComponent extends DrawableComponent implements IRaldaFenComponent {

    private ConfigData configData;
    private TranslatePosition menuImagePos;
    private TranslatePosition exitImagePos;
    private SparseArray<Bitmap> menuExitBitmapArrays;
    private Paint imagePaint;
    private Integer color;
    /**
     * Cleared after the first draw so the position lookups run only once.
     */
    private boolean firstLoad = true;

    public MenuExitComponent(ConfigData configData,
                             SparseArray<Bitmap> menuExitBitmapArrays,
                             boolean isAmbient) {
        super(isAmbient);
        this.configData             = configData;
        this.menuExitBitmapArrays   = menuExitBitmapArrays;

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFlags(Paint.DITHER_FLAG);

        // Bitmap filtering smooths the icons when they are scaled or transformed.
        imagePaint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, args);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {
        // args[0] must be a non-null Boolean, where true selects the menu icon and false the exit
        // icon; unboxing null throws NullPointerException.
        Boolean menuView = (Boolean)args[0];
        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        if (menuView) {
            if (configData.isUsePremium()) {
                drawBitmapIcon(canvas, centerX, centerY, menuExitBitmapArrays.get(0), menuImagePos);
            } else {
                // free users get the uncolored menu icon
                drawBitmapIconNoColor(canvas, centerX, centerY, menuExitBitmapArrays.get(3), menuImagePos);
            }
        } else {
            drawBitmapIcon(canvas, centerX, centerY, menuExitBitmapArrays.get(1), exitImagePos);
        }
    }

    @Override
    public void loadPositions() {
        menuImagePos = WatchModelUtil.getPosition(getWatchModel(), "menuImagePos");
        exitImagePos = WatchModelUtil.getPosition(getWatchModel(), "exitImagePos");
    }

    @Override
    public void setColor(Integer... args) {
        // Only args[0] is used, and until setColor is called imagePaint has no filter, so the
        // tinted icons keep their own colors.
        color  = args[0];
        imagePaint.setColorFilter(new LightingColorFilter(0x000000, color));

    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        // x = translateX * modX + centerX, so translateX 30, modX 2 and centerX 180 give 240, and
        // y is computed the same way with modY.
        canvas.drawBitmap(sourceBitmap
                , translatePosition.getTranslateX() * getWatchModel().getModX() + centerX
                , translatePosition.getTranslateY() * getWatchModel().getModY() + centerY
                , imagePaint);
    }

    private void drawBitmapIconNoColor(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        // Same placement as drawBitmapIcon but with no paint, so the bitmap is drawn in its own
        // colors.
        canvas.drawBitmap(sourceBitmap
                , translatePosition.getTranslateX() * getWatchModel().getModX() + centerX
                , translatePosition.getTranslateY() * getWatchModel().getModY() + centerY
                , null);
    }

    @Override
    public void startAnimation()    {}
    @Override
    public void endAnimation()      {}
}
