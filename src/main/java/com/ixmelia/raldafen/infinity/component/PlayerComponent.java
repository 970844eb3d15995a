/*
 * Draws the player controls only in interactive mode; its ambient form draws nothing. On the first
 * interactive frame it loads the icon positions. Because drawComponent has by then stored that
 * frame's watch model, the positions come from that model rather than the 320 px default. Each
 * icon is placed at the centre plus its position scaled by the model's factors, and setColor tints
 * every icon except the back icon.
 */
package com.ixmelia.raldafen.infinity.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixmelia.raldafen.infinity.DigitalRaldaFenService;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;

/**
 * The music player view: volume down, volume up, rewind, play/stop and fast-forward on the
 * player's tap targets, tinted with the view colour, and the back icon. The engine sends the taps
 * on to the phone; no player state comes back, so play/stop has one icon.
 */
public class PlayerComponent extends DrawableComponent implements IRaldaFenComponent {

    private static final int VOLUME_DOWN_ICON = 0;
    private static final int VOLUME_UP_ICON = 1;
    private static final int REWIND_ICON = 2;
    private static final int FAST_FORWARD_ICON = 3;
    /**
     * Keys into controlIcons; an icon missing under its key is skipped by drawBitmapIcon rather
     * than drawn.
     */
    private static final int PLAY_STOP_ICON = 9;

    private final SparseArray<Bitmap> controlIcons;
    private final Paint controlPaint = new Paint();
    /**
     * Cleared after the first frame's loadPositions, so drawing does not load the positions again.
     */
    private boolean firstLoad = true;

    private TranslatePosition volumeDownPos;
    private TranslatePosition volumeUpPos;
    private TranslatePosition rewindPos;
    private TranslatePosition playStopPos;
    private TranslatePosition fastForwardPos;
    private TranslatePosition backPos;

    public PlayerComponent(Context context, boolean ambientMode, SparseArray<Bitmap> controlIcons, ConfigData configData, Typeface typeface) {
        super(ambientMode);
        this.controlIcons = controlIcons;
        // Antialiasing and bitmap filtering smooth the icons when drawn.
        controlPaint.setAntiAlias(true);
        controlPaint.setFilterBitmap(true);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(VOLUME_DOWN_ICON), volumeDownPos, controlPaint);
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(VOLUME_UP_ICON), volumeUpPos, controlPaint);
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(REWIND_ICON), rewindPos, controlPaint);
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(PLAY_STOP_ICON), playStopPos, controlPaint);
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(FAST_FORWARD_ICON), fastForwardPos, controlPaint);
        // A null paint draws the back icon in its own colours, untinted by setColor.
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(DigitalRaldaFenService.CONTROL_BACK_ICON), backPos, null);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition, Paint paint) {
        if (bitmap != null) {
            // The bitmap's top-left corner goes at the centre plus the scaled offset: centre 180,
            // offset -40 and modX 1.1 give x = 180 - 44 = 136.
            drawInCanvas(canvas, bitmap, centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                    centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), paint);
        }
    }

    @Override
    public void loadPositions() {
        volumeDownPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerVolumeDownPos");
        volumeUpPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerVolumeUpPos");
        rewindPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerRewindPos");
        playStopPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerPlayStopPos");
        fastForwardPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerFastForwardPos");
        backPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
    }

    @Override
    public void setColor(Integer... params) {
        // Multiplying by 0 and adding the colour turns every pixel's RGB into params[0] while
        // alpha keeps the icon shape; params[0] must be given.
        controlPaint.setColorFilter(new LightingColorFilter(0, params[0]));
    }

    /**
     * No animation: both hooks do nothing.
     */
    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
