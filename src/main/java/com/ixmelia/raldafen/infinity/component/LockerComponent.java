/*
 * Draws one phone-lock state icon: slot 0 of the icon map when the phone is unlocked and slot 1
 * when configData reports it locked. Its offset is looked up once for the current watch model and
 * scaled by the model factors. Ambient mode repeats the interactive drawing only under full
 * ambient, and colors and animations are ignored.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

public class LockerComponent extends DrawableComponent implements IRaldaFenComponent {

    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();
    private Bitmap mIcon;
    private ConfigData configData;

    private TranslatePosition translatePosition;

    public LockerComponent(boolean isAmbient, SparseArray<Bitmap> mIconsMap, ConfigData configData) {
        super(isAmbient);
        this.mIconsMap = mIconsMap;
        this.configData = configData;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, args);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {
        boolean isLockedPhone = configData.isLocked();

        // The position is looked up lazily on the first draw and kept for the life of the
        // component.
        if (translatePosition == null) {
            translatePosition = WatchModelUtil.getPosition(getWatchModel(), "lockerPosition");
        }

        if (!isLockedPhone)
            mIcon = mIconsMap.get(0);
        else
            mIcon = mIconsMap.get(1);

        // A missing slot draws nothing, and with a null paint the bitmap keeps its own colors.
        if (mIcon != null)
            canvas.drawBitmap(mIcon
                    , centerX + translatePosition.getTranslateX() * getWatchModel().getModX()
                    , centerY + translatePosition.getTranslateY() * getWatchModel().getModY()
                    , null);
    }

    @Override
    public void setColor(Integer... args) {
    }

    @Override
    public void loadPositions() {

    }

    @Override
    public void startAnimation()    {}
    @Override
    public void endAnimation()      {}
}
