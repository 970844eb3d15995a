/*
 * Stand-in for the Wear OS support library's WatchFaceStyle (not served by any registry): the
 * Builder takes what the face sets and keeps whether taps are accepted, which the host reads.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int PEEK_MODE_SHORT = 1;
    public static final int AMBIENT_PEEK_MODE_VISIBLE = 0;
    public static final int PEEK_OPACITY_MODE_OPAQUE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;
    public static final int PROGRESS_MODE_NONE = 0;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PROTECT_STATUS_BAR = 1;
    public static final int PROTECT_HOTWORD_INDICATOR = 2;

    private final boolean acceptsTapEvents;

    private WatchFaceStyle(Builder builder) {
        acceptsTapEvents = builder.acceptsTapEvents;
    }

    public boolean getAcceptsTapEvents() {
        return acceptsTapEvents;
    }

    public static class Builder {
        private boolean acceptsTapEvents;

        public Builder(Service service) {
        }

        public Builder setAcceptsTapEvents(boolean acceptsTapEvents) {
            this.acceptsTapEvents = acceptsTapEvents;
            return this;
        }

        /**
         * From here through setShowSystemUiTime, each setter drops its argument and only returns
         * the builder, so the built style keeps nothing but the tap flag. The support library's
         * WatchFaceStyle keeps each of these settings.
         */
        public Builder setCardPeekMode(int cardPeekMode) {
            return this;
        }

        public Builder setAmbientPeekMode(int ambientPeekMode) {
            return this;
        }

        public Builder setPeekOpacityMode(int peekOpacityMode) {
            return this;
        }

        public Builder setCardProgressMode(int cardProgressMode) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setViewProtection(int viewProtection) {
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            return this;
        }

        public Builder setStatusBarGravity(int gravity) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
