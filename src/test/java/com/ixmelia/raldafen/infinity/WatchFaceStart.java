package com.ixmelia.raldafen.infinity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;


/**
 * Starts the watch face as Wear OS does and writes what it draws to target/watchface-*.png.
 * It plays the system's part: it builds the service and its engine, hands the engine a 320x320
 * round surface backed by a Bitmap, makes it visible, delivers taps while the face's style accepts
 * them, and switches ambient mode. The tests drive the face through it.
 * Run: mvn -B test -Dtest=WatchFaceStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    public static final int SIZE = 320;

    public final Bitmap screen = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    /**
     * The texts of the last frame, in the order they were drawn.
     */
    public final List<String> texts = new ArrayList<>();
    /**
     * The typeface each text of the last frame was drawn with.
     */
    public final Map<String, Typeface> typefaces = new HashMap<>();
    public DigitalRaldaFenService service;
    public CanvasWatchFaceService.Engine engine;

    private final SurfaceHolder holder = new BitmapSurfaceHolder();

    /**
     * Binds the face, hands it the surface and shows it; its startup (connect, the settings data
     * item completed and written back) has run when this returns.
     */
    public WatchFaceStart launch() {
        service = Robolectric.buildService(DigitalRaldaFenService.class).create().get();
        engine = (CanvasWatchFaceService.Engine) service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true).build());
        engine.onVisibilityChanged(true);
        idle();
        return this;
    }

    /**
     * A tap at a point of the screen, as touch and tap; nothing when the face takes no taps.
     */
    public boolean tap(int x, int y) {
        if (!touch(x, y)) {
            return false;
        }
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, x, y, 0);
        idle();
        return true;
    }

    /**
     * A finger put down at a point, not yet lifted.
     */
    public boolean touch(int x, int y) {
        if (!engine.getWatchFaceStyle().getAcceptsTapEvents()) {
            return false;
        }
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TOUCH, x, y, 0);
        idle();
        return true;
    }

    public void ambient(boolean ambient) {
        engine.onAmbientModeChanged(ambient);
        idle();
    }

    /**
     * Draws a frame now and returns the screen.
     */
    public Bitmap frame() {
        engine.invalidate();
        idle();
        return screen;
    }

    /**
     * Lets the face, the services it started and the data layer run until they are done.
     */
    public void idle() {
        AndroidSystem.settle();
    }

    /**
     * Draws a frame and tells whether it shows the time of the zone in the pattern (as it was
     * before or after drawing, over a minute change).
     */
    public boolean showsTime(String zone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        String before = format.format(System.currentTimeMillis());
        frame();
        return texts.contains(before) || texts.contains(format.format(System.currentTimeMillis()));
    }

    public void save(String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("WatchFaceStart: wrote " + file + " showing " + texts);
    }

    @Test
    public void start() throws IOException {
        launch();
        System.out.println("WatchFaceStart: face started, taps accepted: " + engine.getWatchFaceStyle().getAcceptsTapEvents());
        frame();
        save("watchface-clock.png");
        // Taps reach the face only with premium on; the menu target is at (160, 280).
        System.out.println("WatchFaceStart: menu tapped: " + tap(160, 280));
        frame();
        save("watchface-menu.png");
        ambient(true);
        frame();
        save("watchface-ambient.png");
    }

    /**
     * The surface Wear OS hands the face: a canvas on the screen bitmap that keeps the drawn texts.
     */
    private class BitmapSurfaceHolder implements SurfaceHolder {
        private final Rect frame = new Rect(0, 0, SIZE, SIZE);

        @Override
        public Canvas lockCanvas() {
            texts.clear();
            typefaces.clear();
            screen.eraseColor(Color.BLACK);
            return new Canvas(screen) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                    typefaces.put(text, paint.getTypeface());
                    super.drawText(text, x, y, paint);
                }
            };
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return frame;
        }

        @Override
        public Surface getSurface() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
