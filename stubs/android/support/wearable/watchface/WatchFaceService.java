/*
 * Stand-in for the Wear OS support library's WatchFaceService (not served by any registry): the
 * constants and Engine callbacks that the watch face uses. Wear OS itself, the host that binds the
 * face and feeds it taps, ambient changes and insets, is played by the test tree's WatchFaceStart.
 */
package android.support.wearable.watchface;

import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.WindowInsets;

public abstract class WatchFaceService extends WallpaperService {

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;
    public static final int INTERRUPTION_FILTER_NONE = 3;
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";

    public class Engine extends WallpaperService.Engine {

        private boolean ambient;
        private boolean visible;
        private WatchFaceStyle watchFaceStyle;

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            this.watchFaceStyle = watchFaceStyle;
        }

        /**
         * The last style the face set, as the host reads it (whether it accepts taps).
         */
        public WatchFaceStyle getWatchFaceStyle() {
            return watchFaceStyle;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            this.ambient = inAmbientMode;
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }

        public void onPeekCardPositionUpdate(Rect rect) {
        }
    }
}
