/*
 * Draws a Wear OS watch face on a Canvas for both interactive and ambient modes. Analog hands are
 * always shown, and a switchable centre view (clock, menu, forecast, stopwatch, player or steps)
 * is chosen by ConfigData.getViewOption. The inner Engine owns every drawing component, and all of
 * them share one ConfigData instance that taps, the Wearable Data Layer and SharedPreferences read
 * and write. onCreate builds paints and components, onSurfaceChanged loads and scales the image
 * sets, and onDraw composes a frame each time invalidate is called by the tick handler or a state
 * change. Config arrives through onConnected and onDataChanged and is merged by
 * updateUiForConfigDataMap, which then recolours and persists it. Commands for the companion side
 * go out as boolean intent extras to ConfigDataListenerService.
 */
package com.ixmelia.raldafen.infinity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.DrawEventListener;
import com.ixmelia.raldafen.infinity.common.WatchModel;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenPlaceHolderComponent;
import com.ixmelia.raldafen.infinity.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.raldafen.infinity.common.service.ConfigDataListenerService;
import com.ixmelia.raldafen.infinity.common.util.BitmapUtil;
import com.ixmelia.raldafen.infinity.common.util.TapCenterPosition;
import com.ixmelia.raldafen.infinity.common.util.WatchOption;
import com.ixmelia.raldafen.infinity.component.AdditionalImagesComponent;
import com.ixmelia.raldafen.infinity.component.BackgroundComponent;
import com.ixmelia.raldafen.infinity.component.BatteryAnalogComponent;
import com.ixmelia.raldafen.infinity.component.BatteryAnalogComponentFree;
import com.ixmelia.raldafen.infinity.component.BatteryAnalogComponentTel;
import com.ixmelia.raldafen.infinity.component.ForecastComponent;
import com.ixmelia.raldafen.infinity.component.HourAnalogComponent;
import com.ixmelia.raldafen.infinity.component.HourDigitalComponent;
import com.ixmelia.raldafen.infinity.component.LocationComponent;
import com.ixmelia.raldafen.infinity.component.LockerComponent;
import com.ixmelia.raldafen.infinity.component.MenuExitComponent;
import com.ixmelia.raldafen.infinity.component.MonthDateAndWeekDayDigitalComponent;
import com.ixmelia.raldafen.infinity.component.PlaceHolderComponent;
import com.ixmelia.raldafen.infinity.component.PlayerComponent;
import com.ixmelia.raldafen.infinity.component.PremiumButtonsComponent;
import com.ixmelia.raldafen.infinity.component.SecondsAnalogComponent;
import com.ixmelia.raldafen.infinity.component.ShortcutsComponent;
import com.ixmelia.raldafen.infinity.component.SmallMonthDateAndWeekDayDigitalComponent;
import com.ixmelia.raldafen.infinity.component.StepsComponent;
import com.ixmelia.raldafen.infinity.component.StopWatchComponent;
import com.ixmelia.raldafen.infinity.component.WatchIndicatorComponent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DigitalRaldaFenService extends CanvasWatchFaceService {

    private static final String TAG = "DigitalRaldaFenService";

    /**
     * Base tick for the interactive timer. The tick handler aligns its delays to multiples of this
     * value, so plain (non-smooth) redraws land on whole seconds instead of drifting.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Delay between redraws when smooth seconds are on or a running stopwatch is shown. At 80 ms
     * this gives about 12.5 frames a second (1000 / 80).
     */
    private static final long INTERACTIVE_UPDATE_FRAME_MS = 80;
    /**
     * Radius in raw surface pixels of the tap highlight circle drawn in onDraw. Unlike the
     * background disc, it is not multiplied by the watch model's x factor.
     */
    private static final int TOUCH_CIRCLE_RADIUS = 40;
    /**
     * Minimum gap of 300000 ms between phone battery requests. These requests are sent from onDraw
     * only while the face is interactive.
     */
    private static final long TIME_TO_CHECK_PHONE_BATTERY_DATA = TimeUnit.MINUTES.toMillis(5);
    /**
     * Bright-screen wake lock created in onCreate. It is acquired with a ConfigData.getScreenTime
     * timeout whenever the face becomes visible or leaves ambient, and it is released in onDestroy
     * if still held.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public Engine onCreateEngine() {
        // Each request gets a new Engine. All drawing, tap and config state lives in that engine
        // rather than in the service.
        return new Engine();
    }

    public static int CONTROL_BACK_ICON = 4;

    /**
     * The engine is also the DrawEventListener handed to several components in onCreate, the Data
     * Layer listener, and both GoogleApiClient callbacks. One object therefore receives redraw
     * requests, config changes and connection events, all on the engine's thread.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DrawEventListener, DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        /**
         * Message codes for the two handlers below. Each handler acts only on its own code and
         * ignores anything else.
         */
        static final int MSG_UPDATE_TIME = 0;
        static final int MSG_UPDATE_STEPS = 1;

        /**
         * Updates only the device-zone calendar that drives the hands and the date.
         * calendarDigital keeps the zone set from config, so the digital time can follow a
         * different zone from the hands.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calendar.setTimeZone(TimeZone.getDefault());
            }
        };

        /**
         * ACTION_BATTERY_CHANGED is a sticky broadcast, so this receiver gets the current level
         * right after registration. A missing extra reads as 0. mBattery feeds the watch battery
         * components in onDraw.
         */
        final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBattery = intent.getIntExtra("level", 0);
            }

        };

        /**
         * Built when the engine is constructed, with the engine as both the connection and failure
         * callback. It is connected in onVisibilityChanged(true) and disconnected when hidden, so
         * onConnected, and with it the startup config fetch, runs again on each return to
         * visibility.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(DigitalRaldaFenService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /**
         * Kept as a mutable field rather than built once. updateUiForConfigDataMap changes tap
         * acceptance, indicator gravity, peek opacity and peek mode on this builder and then calls
         * setWatchFaceStyle with a fresh build. Taps start accepted, and the premium key can turn
         * them off.
         */
        WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(DigitalRaldaFenService.this)
                .setAcceptsTapEvents(true)
                .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE)
                .setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT)
                .setCardProgressMode(WatchFaceStyle.PROGRESS_MODE_NONE)
                .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                .setViewProtection(WatchFaceStyle.PROTECT_HOTWORD_INDICATOR | WatchFaceStyle.PROTECT_STATUS_BAR)
                .setHotwordIndicatorGravity(Gravity.TOP | Gravity.LEFT)
                .setStatusBarGravity(Gravity.TOP | Gravity.LEFT)
                .setShowSystemUiTime(false);

        /**
         * Component fields, all created in onCreate around the shared configData. resetColors
         * assigns their colours for the current mode, and onDraw decides per view and per premium
         * flag which of them draw.
         */
        IRaldaFenComponent monthDateAndWeekDayDigitalComponent;
        IRaldaFenComponent smallMonthDateAndWeekDayDigitalComponent;
        IRaldaFenComponent lockerComponent;
        HourDigitalComponent hourDigitalComponent;
        IRaldaFenComponent locationComponent;
        IRaldaFenComponent additionalImagesComponent;
        IRaldaFenComponent exitOrMenuImagesComponent;
        IRaldaFenComponent hourAnalogComponent;
        IRaldaFenComponent secondAnalogComponent;

        IRaldaFenComponent premiumButtonsComponent;
        IRaldaFenComponent batteryAnalogComponent;
        IRaldaFenComponent batteryAnalogComponentTel;
        IRaldaFenComponent batteryAnalogComponentFree;
        StopWatchComponent stopWatchComponent;
        PlayerComponent playerComponent;
        IRaldaFenComponent stepsComponent;

        /**
         * Six menu slots drawn only in the MENU view. Each was built with its index "0" to "5",
         * and each receives its placeholder type from configData on every draw, so config changes
         * show on the next frame.
         */
        IRaldaFenPlaceHolderComponent placeHolderComponent;
        IRaldaFenPlaceHolderComponent placeHolderComponent2;
        IRaldaFenPlaceHolderComponent placeHolderComponent3;
        IRaldaFenPlaceHolderComponent placeHolderComponent4;
        IRaldaFenPlaceHolderComponent placeHolderComponent5;
        IRaldaFenPlaceHolderComponent placeHolderComponent6;
        IRaldaFenPlaceHolderComponent watchIndicatorLeft;
        IRaldaFenComponent forecastComponent;
        IRaldaFenComponent minuteAnalogComponent;

        /**
         * Calendar used only for the digital time. Its zone comes from the
         * infinity_key_timezone_id config key, while calendar follows the device zone and is
         * refreshed by mTimeZoneReceiver and onVisibilityChanged.
         */
        Calendar calendarDigital;
        /**
         * Both faces are loaded from the app's assets when the engine is constructed, before
         * onCreate runs. They are shared by the text components built there.
         */
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/play.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/play_bold.ttf");

        Paint mBackgroundPaint;
        Paint mBackgroundAmbientPaint;

        float stepCount = 0;

        Paint mHourPaint;
        Paint mSecondPaint;
        Paint mRingPaint;

        /**
         * Cached choice between background images 0 and 1. A null value makes onDraw pick again,
         * which is why view changes, ambient changes and visibility changes all clear it.
         */
        Bitmap mBackgroundScaledBitmap;
        Bitmap mRingScaledBitmap;

        boolean mLowBitAmbient;
        Bitmap mBatteryLevelIcon;
        Bitmap mBatteryLevelTelIcon;
        Bitmap mBatteryLevelIconLarge;
        Bitmap mStepsIcon;
        Bitmap mColorsBitmap;
        Bitmap mShortcutOverBitmap;
        Paint mShortcutPaint;

        /**
         * Ratio of the surface width to the width of the first background image, computed in
         * onSurfaceChanged. Every scaled image set is resized by this one factor, so all artwork
         * shares the background's proportions.
         */
        private float mScale;
        Paint mTouchTapPaint;
        /**
         * Placeholders until onSurfaceChanged stores the real surface size.
         */
        private int mWidth = 400;
        private int mHeight = 400;
        /**
         * Surface centre from onSurfaceChanged. onDraw computes its own centre from bounds and
         * uses these fields only for the location, digital hour and stopwatch components.
         */
        private int mCenterX;
        private int mCenterY;
        /**
         * True while the interruption filter is NONE. It is updated in
         * onInterruptionFilterChanged, which redraws only when the value actually flips.
         */
        boolean mMute;
        int mBattery;

        Paint mAmbientPeekCardBorderPaint;
        Bitmap gAlarm;
        Bitmap gMap;
        Bitmap gKeep;
        Bitmap gWeather;
        IRaldaFenComponent shortcutsComponent;

        ConfigData configData;
        WatchModel watchModel;

        Bitmap mMenuIcon;
        Bitmap mExitIcon;

        /**
         * Guards the register and unregister calls so each happens once per visibility cycle.
         * Unregistering a receiver that is not registered throws IllegalArgumentException.
         */
        boolean mRegisteredReceivers = false;

        boolean mIsRound;
        /**
         * Bottom system inset from onApplyWindowInsets.
         */
        int mChinSize;
        Calendar calendar;
        /**
         * Last flag passed to draw(boolean) by a component.
         */
        boolean immediateShowBattery = false;
        /**
         * Peek card rectangle from onPeekCardPositionUpdate. It is filled in black over the
         * ambient frame, and updated in place rather than replaced.
         */
        Rect mCardBounds = new Rect();
        /**
         * Image sets keyed by their position in the matching resource array. They are created
         * empty here, filled by initImages, scaled in onSurfaceChanged, handed to components in
         * onCreate, and most are recycled in onDestroy.
         */
        SparseArray<Bitmap> controlIcons = new SparseArray<>();
        SparseArray<Bitmap> weatherIcons = new SparseArray<>();
        SparseArray<Bitmap> bgImages = new SparseArray<>();
        SparseArray<Bitmap> ringImages = new SparseArray<>();
        SparseArray<Bitmap> hourHandsInteractiveImages = new SparseArray<>();
        SparseArray<Bitmap> hourHandsAmbientImages = new SparseArray<>();
        SparseArray<Bitmap> minuteHandsInteractiveImages = new SparseArray<>();
        SparseArray<Bitmap> minuteHandsAmbientImages = new SparseArray<>();
        SparseArray<Bitmap> secondHandsInteractiveImages = new SparseArray<>();
        SparseArray<Bitmap> lockerImages = new SparseArray<>();
        SparseArray<Bitmap> menuExitIconsImages = new SparseArray<>();
        SparseArray<Bitmap> placeholderImages = new SparseArray<>();
        SparseArray<Bitmap> placeholderImagesSmall = new SparseArray<>();
        SparseArray<Bitmap> premiumButtonsImages = new SparseArray<>();

        /**
         * While true, shouldTimerBeRunning returns false, so the tick handler is stopped and
         * onDraw paints a circle at touchX and touchY.
         */
        private boolean showTouchCircle;
        private float touchX;
        private float touchY;
        /**
         * Hit targets filled in onCreate. onTapCommand tests them in list order and acts only on
         * the first one that matches.
         */
        List<TapCenterPosition> componentTapPositions = new ArrayList<>();
        /**
         * View to return to when the menu is left through the "center" target. setMenuView records
         * it, and it starts as CLOCK.
         */
        WatchOption prevWatchOption = WatchOption.CLOCK;


        /**
         * Loads each resource id array into its SparseArray under keys 0 to n-1, so key 0 is the
         * first id listed in that array. This runs on every surface change, and put replaces any
         * entry already stored at the same key. weatherIcons is filled here but is not scaled
         * afterwards.
         */
        private void initImages() {
            Bitmap[] weatherIconBitmaps = BitmapUtil.loadBitmaps(R.array.weatherIconIds, resources);
            for (int i = 0; i < weatherIconBitmaps.length; i++) {
                weatherIcons.put(i, weatherIconBitmaps[i]);
            }

            Bitmap[] bgImageBitmaps = BitmapUtil.loadBitmaps(R.array.bgImagesIds, resources);
            for (int i = 0; i < bgImageBitmaps.length; i++) {
                bgImages.put(i, bgImageBitmaps[i]);
            }

            Bitmap[] ringImageBitmaps = BitmapUtil.loadBitmaps(R.array.ringImagesIds, resources);
            for (int i = 0; i < ringImageBitmaps.length; i++) {
                ringImages.put(i, ringImageBitmaps[i]);
            }

            Bitmap[] hourHandsBitmaps = BitmapUtil.loadBitmaps(R.array.hourHandIds, resources);
            for (int i = 0; i < hourHandsBitmaps.length; i++) {
                hourHandsInteractiveImages.put(i, hourHandsBitmaps[i]);
            }

            Bitmap[] hourHandsAmbientBitmaps = BitmapUtil.loadBitmaps(R.array.hourHandAmbientIds, resources);
            for (int i = 0; i < hourHandsAmbientBitmaps.length; i++) {
                hourHandsAmbientImages.put(i, hourHandsAmbientBitmaps[i]);
            }

            Bitmap[] minuteHandsBitmaps = BitmapUtil.loadBitmaps(R.array.minuteHandIds, resources);
            for (int i = 0; i < minuteHandsBitmaps.length; i++) {
                minuteHandsInteractiveImages.put(i, minuteHandsBitmaps[i]);
            }

            Bitmap[] minuteHandsAmbientBitmaps = BitmapUtil.loadBitmaps(R.array.minuteHandAmbientIds, resources);
            for (int i = 0; i < minuteHandsAmbientBitmaps.length; i++) {
                minuteHandsAmbientImages.put(i, minuteHandsAmbientBitmaps[i]);
            }

            Bitmap[] secondHandsInteractiveBitmaps = BitmapUtil.loadBitmaps(R.array.secondHandsInteractiveIds, resources);
            for (int i = 0; i < secondHandsInteractiveBitmaps.length; i++) {
                secondHandsInteractiveImages.put(i, secondHandsInteractiveBitmaps[i]);
            }

            Bitmap[] lockerBitmaps = BitmapUtil.loadBitmaps(R.array.lockerIds, resources);
            for (int i = 0; i < lockerBitmaps.length; i++) {
                lockerImages.put(i, lockerBitmaps[i]);
            }

            Bitmap[] menuExitIconsImagesBitmaps = BitmapUtil.loadBitmaps(R.array.menuExitIconsIds, resources);
            for (int i = 0; i < menuExitIconsImagesBitmaps.length; i++) {
                menuExitIconsImages.put(i, menuExitIconsImagesBitmaps[i]);
            }

            Bitmap[] placeholderBitmaps = BitmapUtil.loadBitmaps(R.array.placeholderIds, resources);
            for (int i = 0; i < placeholderBitmaps.length; i++) {
                placeholderImages.put(i, placeholderBitmaps[i]);
            }
            Bitmap[] premiumButtonsBitmaps = BitmapUtil.loadBitmaps(R.array.premiumButtonsImages, resources);
            for (int i = 0; i < premiumButtonsBitmaps.length; i++) {
                premiumButtonsImages.put(i, premiumButtonsBitmaps[i]);
            }

            Bitmap[] controlIconBitmaps = BitmapUtil.loadBitmaps(R.array.controlImagesIds, resources);
            for (int i = 0; i < controlIconBitmaps.length; i++) {
                controlIcons.put(i, controlIconBitmaps[i]);
            }
        }

        /**
         * Records the touch point and turns the highlight on. updateTimer then finds
         * shouldTimerBeRunning false and leaves the tick handler stopped, so the frame showing the
         * circle stays until the touch is cancelled or completed.
         */
        private void startTapHighlight(final int x, final int y) {
            this.touchX = x;
            this.touchY = y;
            this.showTouchCircle = true;
            invalidate();
            updateTimer();
        }

        /**
         * Clears the flag before calling updateTimer. This lets the timer restart its tick chain
         * when the face is visible and interactive.
         */
        private void hideTapHighlight() {
            this.showTouchCircle = false;
            invalidate();
            updateTimer();
        }

        /**
         * Handler to update the time once a second in interactive mode.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Each MSG_UPDATE_TIME redraws, then posts the next message only while
                // shouldTimerBeRunning holds. Going hidden, entering ambient or showing a touch
                // highlight therefore ends the chain, and updateTimer starts it again.
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs;
                            // The fast 80 ms rate is used for smooth seconds, and for a running
                            // stopwatch so its digits update within a second.
                            if (configData != null && configData.isSmoothSeconds()) {
                                delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                            } else if (WatchOption.STOPWATCH.equals(configData.getViewOption()) && configData.isStopWatchRunning()) {
                                delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                            } else {
                                // Delay to the next whole second. Example: at timeMs 12345, 12345
                                // % 1000 = 345, so the next message arrives 655 ms later at 13000.
                                delayMs = INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            }

                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Time of the last phone battery request. Because it starts at 0, the first interactive
         * frame always sends one.
         */
        private long lastBatteryUpdate = 0;
        /**
         * Asks the companion service for step history at once, then again every 10 minutes while
         * the face is visible. onVisibilityChanged starts this chain when shown and removes
         * pending messages when hidden, so at most one chain runs.
         */
        final Handler mUpdateStepsTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_STEPS:
                        sendToService("/infinity_check_steps");
                        Log.d(TAG, "Send request for steps history");
                        if (isVisible()) {
                            mUpdateStepsTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_STEPS, TimeUnit.MINUTES.toMillis(10));
                        }
                        break;
                }
            }
        };
        /**
         * Stroke width for the ambient peek card paint set up in onCreate.
         */
        private static final float BORDER_WIDTH_PX = 3;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.d(TAG, "onSurfaceChanged");
            // Images are decoded again before scaling, so the scale below applies to fresh bitmaps
            // rather than to ones already resized by an earlier surface change.
            initImages();
            mWidth = width;
            mHeight = height;
            mCenterX = mWidth / 2;
            mCenterY = mHeight / 2;

            // Example: a 400 px surface with a 320 px wide first background gives mScale = 400 /
            // 320 = 1.25. bgImages must hold at least one image here, because the whole scale
            // depends on image 0.
            mScale = (float) mWidth / bgImages.get(0).getWidth();

            // Every set here is scaled by the same factor. weatherIcons and placeholderImagesSmall
            // are not in this list and keep their loaded size.
            BitmapUtil.scaleBitmaps(bgImages, mScale);
            BitmapUtil.scaleBitmaps(ringImages, mScale);
            BitmapUtil.scaleBitmaps(hourHandsInteractiveImages, mScale);
            BitmapUtil.scaleBitmaps(hourHandsAmbientImages, mScale);
            BitmapUtil.scaleBitmaps(minuteHandsInteractiveImages, mScale);
            BitmapUtil.scaleBitmaps(minuteHandsAmbientImages, mScale);
            BitmapUtil.scaleBitmaps(secondHandsInteractiveImages, mScale);
            BitmapUtil.scaleBitmaps(lockerImages, mScale);
            BitmapUtil.scaleBitmaps(menuExitIconsImages, mScale);
            BitmapUtil.scaleBitmaps(placeholderImages, mScale);
            BitmapUtil.scaleBitmaps(premiumButtonsImages, mScale);
            BitmapUtil.scaleBitmaps(controlIcons, mScale);
        }

        @Override  // WatchFaceService.Engine
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // mIsRound is read when the watch model is chosen on the first onDraw and is passed to
            // the placeholder components.
            mIsRound = insets.isRound();
            mChinSize = insets.getSystemWindowInsetBottom();
            // Each inset pass tells the companion service that the face started. It also sets the
            // view back to CLOCK in memory only; this change is not written to preferences or the
            // Data Layer.
            sendToService("infinity_start_watch_face");
            configData.setViewOption(WatchOption.CLOCK);
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            // The lock keeps the screen bright. Every acquire in this engine passes a timeout, so
            // the lock ends on its own if nothing releases it.
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WatchFaceWakelockTag");

            // Both calendars start in the device zone. calendarDigital may later move to a
            // configured zone.
            calendar = Calendar.getInstance();
            calendarDigital = Calendar.getInstance();

            mAmbientPeekCardBorderPaint = new Paint();
            mAmbientPeekCardBorderPaint.setColor(Color.BLACK);
            mAmbientPeekCardBorderPaint.setStrokeWidth(BORDER_WIDTH_PX);

            mSecondPaint = new Paint();
            mHourPaint = new Paint();

            WatchModelUtil.init(DigitalRaldaFenService.this);
            // The first style is applied before config is read. Config keys handled in
            // updateUiForConfigDataMap may rebuild it.
            setWatchFaceStyle(builder.build());

            // Config saved by updateUiForConfigDataMap on an earlier run. On first run nothing is
            // stored, and a new ConfigData with its own defaults is used.
            configData = PreferencesUtil.getConfigData(DigitalRaldaFenService.this, ConfigData.class);
            if (configData == null) {
                configData = new ConfigData();
            }

            // Tap targets in unscaled units matching the 160 radius of the background disc drawn
            // in onDraw. onTapCommand passes watchModel.getModX() with each test. Order matters,
            // because the tap loop stops at the first target that matches.
            componentTapPositions.add(new TapCenterPosition(235, 86, "music"));
            componentTapPositions.add(new TapCenterPosition(86, 86, "steps"));
            componentTapPositions.add(new TapCenterPosition(160, 86, "stopwatch"));

            // Three separate targets that all lead to setColorPalette when the face is unlocked.
            componentTapPositions.add(new TapCenterPosition(258, 55, "color"));
            componentTapPositions.add(new TapCenterPosition(199, 11, "color_1"));
            componentTapPositions.add(new TapCenterPosition(309, 123, "color_2"));

            // Six targets over the menu grid, in two rows of three. Their action depends on the
            // current view, as onTapCommand shows.
            componentTapPositions.add(new TapCenterPosition(90, 134, "place1"));
            componentTapPositions.add(new TapCenterPosition(160, 134, "place2"));
            componentTapPositions.add(new TapCenterPosition(225, 134, "place3"));

            componentTapPositions.add(new TapCenterPosition(90, 200, "place4"));
            componentTapPositions.add(new TapCenterPosition(160, 200, "place5"));
            componentTapPositions.add(new TapCenterPosition(225, 200, "place6"));

            // Single-purpose targets for maps, leaving a view, locking, and opening the menu.
            componentTapPositions.add(new TapCenterPosition(160, 44, "location"));
            componentTapPositions.add(new TapCenterPosition(24, 160, "center"));
            componentTapPositions.add(new TapCenterPosition(260, 160, "locker"));
            componentTapPositions.add(new TapCenterPosition(160, 280, "menu"));

            // Decoded at native size from drawables. None of these goes through the mScale
            // resizing that onSurfaceChanged applies.
            mBatteryLevelIcon = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.watch_battery);
            mBatteryLevelTelIcon = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.phone_battery);
            mStepsIcon = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.steps);
            gWeather = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.icon_weather);
            mColorsBitmap = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.icon_colors);

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setAntiAlias(true);

            mBackgroundAmbientPaint = new Paint();
            mBackgroundAmbientPaint.setColor(Color.BLACK);

            mRingPaint = new Paint();
            mRingPaint.setAntiAlias(true);

            mShortcutPaint = new Paint();
            mShortcutPaint.setAntiAlias(true);

            mTouchTapPaint = new Paint();
            mTouchTapPaint.setAntiAlias(true);
            mTouchTapPaint.setColor(-R.attr.iconifiedByDefault);

            // The SparseArrays passed to these constructors are still empty at this point.
            // initImages fills them later, in onSurfaceChanged.
            monthDateAndWeekDayDigitalComponent = new MonthDateAndWeekDayDigitalComponent(configData, menuExitIconsImages, typefaceBold, typefaceBold, true);
            smallMonthDateAndWeekDayDigitalComponent = new SmallMonthDateAndWeekDayDigitalComponent(configData, typeface, typefaceBold, true);
            lockerComponent = new LockerComponent(true, lockerImages, configData);
            hourDigitalComponent = new HourDigitalComponent(configData, typefaceBold, typefaceBold, true, controlIcons);
            locationComponent = new LocationComponent(configData, typeface, typefaceBold, true, controlIcons);
            additionalImagesComponent = new AdditionalImagesComponent(configData, typeface, typefaceBold, true);
            exitOrMenuImagesComponent = new MenuExitComponent(configData, menuExitIconsImages, true);
            // These constructors receive the engine itself, which implements DrawEventListener and
            // answers through draw(boolean).
            batteryAnalogComponent = new BatteryAnalogComponent(this, configData, controlIcons, true, controlIcons);
            batteryAnalogComponentTel = new BatteryAnalogComponentTel(this, configData, controlIcons, true, controlIcons);
            batteryAnalogComponentFree = new BatteryAnalogComponentFree(this, configData, controlIcons, true, controlIcons);
            hourAnalogComponent = new HourAnalogComponent(this, configData);
            secondAnalogComponent = new SecondsAnalogComponent(this, configData);
            shortcutsComponent = new ShortcutsComponent(configData, typeface, gMap, gKeep, gAlarm, gWeather, false, "");
            premiumButtonsComponent = new PremiumButtonsComponent(typeface, true, premiumButtonsImages, configData);
            placeHolderComponent = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "0", weatherIcons);
            placeHolderComponent2 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "1", weatherIcons);
            placeHolderComponent3 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "2", weatherIcons);
            placeHolderComponent4 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "3", weatherIcons);
            placeHolderComponent5 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "4", weatherIcons);
            placeHolderComponent6 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "5", weatherIcons);
            watchIndicatorLeft = new WatchIndicatorComponent(configData, typefaceBold, placeholderImagesSmall, true, "1", weatherIcons);
            forecastComponent = new ForecastComponent(configData , controlIcons, weatherIcons, typeface ,false);
            stopWatchComponent = new StopWatchComponent(typefaceBold, configData, true, controlIcons);
            playerComponent = new PlayerComponent(DigitalRaldaFenService.this, true, controlIcons, configData ,typeface);
            stepsComponent = new StepsComponent(configData, controlIcons, weatherIcons, typeface ,false);
            // Only these two components are started by startAnimations. That happens when the face
            // becomes visible, or changes ambient state, with animation enabled in config.
            animatedComponents.add(hourAnalogComponent);
            animatedComponents.add(secondAnalogComponent);
        }

        /**
         * Although declared below onCreate, this field is initialised during engine construction,
         * since all field initialisers run before any engine callback. initImages depends on that
         * order.
         */
        Resources resources = DigitalRaldaFenService.this.getResources();

        List<IRaldaFenComponent> animatedComponents = new ArrayList<>();

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // TOUCH shows the highlight, TOUCH_CANCEL hides it, and TAP hides it and then
            // hit-tests the targets. The tap indicator setting gates only the highlight, never the
            // tap actions.
            switch (tapType) {
                case WatchFaceService.TAP_TYPE_TOUCH:
                    if (configData.isUseTapIndicator()) {
                        startTapHighlight(x, y);
                    }
                    break;
                case WatchFaceService.TAP_TYPE_TOUCH_CANCEL:
                    if (configData.isUseTapIndicator()) {
                        hideTapHighlight();
                    }
                    break;
                case WatchFaceService.TAP_TYPE_TAP:
                    Log.d(TAG, "TAP_TYPE_TAP: Tap X: " + x + ", Tap Y:" + y + ", Event time: " + eventTime);

                    if (configData.isUseTapIndicator()) {
                        hideTapHighlight();
                    }

                    // Each break inside this loop leaves the loop, not the switch. At most one
                    // target acts per tap, even where targets overlap, and the break after the
                    // loop then ends the TAP case.
                    for (TapCenterPosition tapCenterPosition : componentTapPositions) {
                        // Whether the tap hits is decided by TapCenterPosition from the tap point,
                        // the value 34 and the model's x factor. watchModel is assigned on the
                        // first onDraw.
                        if (tapCenterPosition.isTouchCirclePosition(x, y, 34.0F, watchModel.getModX())) {

                            // The music, steps and stopwatch targets switch views only when
                            // unlocked. A locked face still ends the loop here, because the break
                            // sits outside the lock check.
                            if (tapCenterPosition.positionComponentId.equals("music")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    setPlayerView();
                                }
                                break;
                            }

                            if (tapCenterPosition.positionComponentId.equals("steps")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    setStepsView();
                                }
                                break;
                            }

                            if (tapCenterPosition.positionComponentId.equals("stopwatch")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    setStopWatchView();
                                }
                                break;
                            }

                            // Any of the three colour targets advances the colour preset once per
                            // tap.
                            if (tapCenterPosition.positionComponentId.equals("color")
                                    || tapCenterPosition.positionComponentId.equals("color_1")
                                    || tapCenterPosition.positionComponentId.equals("color_2")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    setColorPalette();
                                }
                                break;
                            }

                            // In MENU and unlocked, this target restores the view saved by
                            // setMenuView. Otherwise, from player, steps, stopwatch or forecast it
                            // returns to CLOCK even while locked, because that second check does
                            // not test the lock.
                            if (tapCenterPosition.positionComponentId.equals("center")) {
                                if (!configData.isLocked() && WatchOption.MENU.equals(configData.getViewOption())) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    setPreviousView();
                                    break;
                                }

                                if ((WatchOption.PLAYER.equals(configData.getViewOption())
                                        || WatchOption.STEPS.equals(configData.getViewOption())
                                        || WatchOption.STOPWATCH.equals(configData.getViewOption())
                                        || WatchOption.FORECAST.equals(configData.getViewOption()))) {
                                    setClockView();
                                }
                                break;
                            }
                            // From MENU it runs the action chosen for slot 1, from CLOCK it opens
                            // the forecast view, and from PLAYER it asks the companion service to
                            // lower the volume.
                            if (tapCenterPosition.positionComponentId.equals("place1")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType1());
                                        break;
                                    }
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setForecastView();
                                        break;
                                    }

                                    if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                        sendToService("/infinity_volume_down");
                                        break;
                                    }

                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setColorPalette();
                                    }
                                }
                                break;
                            }

                            // From MENU it runs slot 2's action, from STOPWATCH it starts or
                            // pauses the stopwatch, and from CLOCK it cycles the colour preset.
                            if (tapCenterPosition.positionComponentId.equals("place2")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        break;
                                    }
                                    if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                        stopWatchComponent.stopOrPlay();
                                        break;
                                    }
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setColorPalette();
                                    }
                                }
                                break;
                            }

                            // From MENU it runs slot 3's action, from PLAYER it raises the volume,
                            // and from CLOCK it cycles the colour preset.
                            if (tapCenterPosition.positionComponentId.equals("place3")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType3());
                                        break;
                                    }

                                    if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                        sendToService("/infinity_volume_up");
                                        break;
                                    }
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setColorPalette();
                                    }
                                }
                                break;
                            }

                            // From MENU it runs slot 4's action and from PLAYER it rewinds.
                            // Command names are passed as extra keys exactly as written, with or
                            // without a leading slash, so they must match the names the service
                            // reads.
                            if (tapCenterPosition.positionComponentId.equals("place4")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType4());
                                        break;
                                    }

                                    if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                        sendToService("infinity_rewind_player");
                                        break;
                                    }
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setColorPalette();
                                    }
                                }
                                break;
                            }
                            // From MENU it runs slot 5's action, from STOPWATCH it resets the
                            // stopwatch, from PLAYER it toggles playback, and from CLOCK it cycles
                            // the colour preset.
                            if (tapCenterPosition.positionComponentId.equals("place5")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType5());
                                        break;
                                    }

                                    if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                        Log.d(TAG, "onTapCommand: bottom reset stopwatch");
                                        stopWatchComponent.resetStopWatch();
                                        break;
                                    }

                                    if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                        Log.d(TAG, "onTapCommand: bottom player start stop");
                                        sendToService("infinity_start_stop_player");
                                        break;
                                    }

                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setColorPalette();
                                    }
                                }
                                break;
                            }

                            // From MENU it runs slot 6's action, from PLAYER it fast-forwards, and
                            // from CLOCK it cycles the colour preset.
                            if (tapCenterPosition.positionComponentId.equals("place6")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType6());
                                        break;
                                    }

                                    if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                        sendToService("infinity_ff_player");
                                        break;
                                    }
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        setColorPalette();
                                    }
                                }
                                break;
                            }

                            // Maps opens only from the CLOCK view and only when unlocked.
                            if (tapCenterPosition.positionComponentId.equals("location")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        openMaps();
                                    }
                                }
                                break;
                            }
                            // There is no lock check here, so this is the only target that can
                            // unlock the face once it is locked.
                            if (tapCenterPosition.positionComponentId.equals("locker")) {
                                Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                setLocker();
                                break;
                            }

                            // Skipped when already in MENU, because setMenuView would otherwise
                            // record MENU as the previous view and the "center" target could no
                            // longer leave the menu.
                            if (tapCenterPosition.positionComponentId.equals("menu")) {
                                if (!configData.isLocked()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    if (!WatchOption.MENU.equals(configData.getViewOption())) {
                                        setMenuView();
                                    }
                                }
                                break;
                            }
                        }
                    }

                    break;
                default:
                    // Any other tap type goes to the base engine.
                    super.onTapCommand(tapType, x, y, eventTime);
                    break;
            }
        }

        /**
         * Maps the slot type string stored for a menu slot to an action. Example: "3" opens Maps
         * and "14" switches to the forecast view. A string matching none of the branches does
         * nothing.
         */
        private void openSelectedOption(String selectedOption) {
            if (selectedOption.equals("2")) {
                openKeep();
            } else if (selectedOption.equals("3")) {
                openMaps();
            } else if (selectedOption.equals("0")) {
                openMusic();
            } else if (selectedOption.equals("5")) {
                openTranslate();
            } else if (selectedOption.equals("6")) {
                openFlashlight();
            } else if (selectedOption.equals("7")) {
                openTimer();
            } else if (selectedOption.equals("8")) {
                openGoogleFit();
            } else if (selectedOption.equals("9")) {
                openAgenda();
            } else if (selectedOption.equals("10")) {
                openFindPhone();
            } else if (selectedOption.equals("4")) {
                openHangout();
            } else if (selectedOption.equals("1")) {
                openAlarm();
            } else if (selectedOption.equals("14")) {
                openForecast();
            } else if (selectedOption.equals("11")) {
                openMessenger();
            } else if (selectedOption.equals("13")) {
                // Cycles the colour preset, then writes the current interactive background colour
                // and the new preset into the shared config item at /infinity_config_data.
                setColorPalette();
                DataMap dataMap = new DataMap();
                dataMap.putInt("infinity_bg_interactive_color", configData.getBackgroundColor());
                dataMap.putInt("infinity_color_preset", configData.getColorPreset());
                DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, "/infinity_config_data");
            }
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Read with a default of false when the property is absent.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            // Dropping the cached background lets onDraw choose it again for the new mode. Leaving
            // ambient acquires the wake lock for the configured screen time.
            mBackgroundScaledBitmap = null;
            if (!inAmbientMode) {
                wakeLock.acquire(configData.getScreenTime());
            }
            if (configData.isUseAnimation()) {
                startAnimations();
            }
            // resetColors chooses its interactive or ambient colours from isInAmbientMode, so mode
            // changes recolour every component.
            resetColors(configData);
            invalidate();
            // Stops the tick chain on entering ambient and restarts it on leaving.
            updateTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d(TAG, "onVisibilityChanged: " + visible);
            // The visible branch registers receivers, connects the Data Layer client, keeps the
            // screen on, refreshes the zone and colours, and starts the step request chain.
            if (visible) {
                registerReceiver();
                mGoogleApiClient.connect();
                wakeLock.acquire(configData.getScreenTime());
                // The zone receiver is not registered while the face is hidden, so the zone is
                // refreshed here in case it changed meanwhile.
                calendar.setTimeZone(TimeZone.getDefault());
                resetColors(configData);
                if (configData.isUseAnimation()) {
                    startAnimations();
                }
                // Sends the first steps request immediately; the handler then schedules the
                // following requests itself.
                mUpdateStepsTimeHandler.sendEmptyMessage(MSG_UPDATE_STEPS);
            } else {
                // The Data Layer listener is removed before disconnecting. onConnected adds it
                // again on the next visible cycle.
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                unregisterReceiver();
                mGoogleApiClient.disconnect();
                mUpdateStepsTimeHandler.removeMessages(MSG_UPDATE_STEPS);
            }

            // Both branches drop the cached background and any highlight. The next visible frame
            // re-picks its background, and shouldTimerBeRunning is no longer held false by a stale
            // touch.
            mBackgroundScaledBitmap = null;
            showTouchCircle = false;

            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Mute means the interruption filter is NONE. A redraw is requested only when this
            // value actually changes.
            boolean inMuteMode = interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE;
            Log.d(TAG, "onInterruptionFilterChanged: " + interruptionFilter);

            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // One timestamp feeds both calendars, so the hands and the digital text show the same
            // instant.
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            calendarDigital.setTimeInMillis(now);
            float seconds;
            if (configData.isSmoothSeconds()) {
                // Example: at 10:15:07.250, 7 + 250 / 1000 = 7.25, so the second hand sits between
                // marks instead of jumping each second.
                seconds = calendar.get(Calendar.SECOND) + (now % 1000) / 1000f;
            } else {
                seconds = getCurrentSeconds(calendar);
            }

            int width = bounds.width();
            int height = bounds.height();
            int centerX = width / 2;
            int centerY = height / 2;

            // The watch model is chosen once, from the first frame's bounds and mIsRound as set by
            // onApplyWindowInsets, and is reused for every later frame and for tap tests.
            if (watchModel == null) {
                watchModel = WatchModelUtil.getWatchModel(width, height, mIsRound);
            }

            // Base disc of radius 160 times the model's x factor, painted in the grey set by
            // resetColors, beneath the background image.
            canvas.drawCircle(centerX, centerY, 160 * watchModel.getModX(), mBackgroundPaint);

            // Interactive MENU, STOPWATCH, PLAYER, STEPS and FORECAST use background image 1;
            // CLOCK and every ambient frame use image 0. Example: in ambient with the MENU view,
            // each test fails on isInAmbientMode and image 0 is chosen.
            if (mBackgroundScaledBitmap == null) {
                if (!isInAmbientMode() && WatchOption.MENU.equals(configData.getViewOption())) {
                    mBackgroundScaledBitmap = bgImages.get(1);
                } else if (!isInAmbientMode() && WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                    mBackgroundScaledBitmap = bgImages.get(1);
                } else if (!isInAmbientMode() && WatchOption.PLAYER.equals(configData.getViewOption())) {
                    mBackgroundScaledBitmap = bgImages.get(1);
                } else if (!isInAmbientMode() && WatchOption.STEPS.equals(configData.getViewOption())) {
                    mBackgroundScaledBitmap = bgImages.get(1);
                } else if (!isInAmbientMode() && WatchOption.FORECAST.equals(configData.getViewOption())) {
                    mBackgroundScaledBitmap = bgImages.get(1);
                } else {
                    mBackgroundScaledBitmap = bgImages.get(0);
                }
            }

            if (mMenuIcon == null) {
                mMenuIcon = menuExitIconsImages.get(0);
            }

            if (mExitIcon == null) {
                mExitIcon = menuExitIconsImages.get(1);
            }

            if (mRingScaledBitmap == null) {
                mRingScaledBitmap = ringImages.get(0);
            }

            // With full ambient on, the background image is drawn in ambient too. Otherwise
            // ambient replaces it with a black disc of the same radius.
            if (configData.isFullAmbient()) {
                BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundPaint, mBackgroundScaledBitmap, mBackgroundScaledBitmap, 0, 0);
            } else if (!isInAmbientMode()) {
                BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundPaint, mBackgroundScaledBitmap, mBackgroundScaledBitmap, 0, 0);
            } else {
                canvas.drawCircle(centerX, centerY, 160 * watchModel.getModX(), mBackgroundAmbientPaint);
            }
            // The hands are drawn in every mode and view, on top of the background and under
            // everything else.
            showAnalogClockView(canvas, centerX, centerY, seconds, true);

            if (configData.isUsePremium()) {
                lockerComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
            }

            // Day and month names come from the device locale and are upper-cased with the default
            // locale.
            String weekdayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            weekdayName = weekdayName.toUpperCase();

            String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            monthName = monthName.toUpperCase();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 gives 1–12 (January is 1). This value is
            // what showDigitalClockView receives as monthNumber.
            int monthIndex = calendar.get(Calendar.MONTH) + 1;

            // Premium overlays. The menu or exit component is told to skip its background while
            // the MENU view is shown.
            if (configData.isUsePremium()) {
                boolean drawBackground = !WatchOption.MENU.equals(configData.getViewOption());
                exitOrMenuImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, drawBackground);
                premiumButtonsComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                locationComponent.drawComponent(canvas, mCenterX, mCenterY, isInAmbientMode(), watchModel);
            }

            // Premium shows both watch and phone battery components; otherwise only the free
            // variant is drawn, with the watch level.
            if (configData.isUsePremium()) {
                batteryAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                batteryAnalogComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
            } else {
                batteryAnalogComponentFree.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
            }

            // Only interactive frames draw the selected view. Ambient frames always fall back to
            // the digital clock below.
            if (!isInAmbientMode()) {
                switch (configData.getViewOption()) {
                    case CLOCK:
                        showDigitalClockView(canvas, centerX, centerY, weekdayName, monthName, year, monthIndex);
                        break;
                    case MENU:
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case FORECAST:
                        forecastComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        break;
                    case STOPWATCH:
                        stopWatchComponent.drawComponent(canvas, mCenterX, mCenterY, isInAmbientMode(), watchModel, configData.isStopWatchRunning());
                        break;
                    case PLAYER:
                        playerComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        break;
                    case STEPS:
                        stepsComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        break;
                }
                // The highlight is drawn after the view so it sits on top.
                if (showTouchCircle) {
                    canvas.drawCircle(touchX, touchY, TOUCH_CIRCLE_RADIUS, mTouchTapPaint);
                }

                // Example: after a request at time t, the next one goes out on the first
                // interactive frame later than t + 300000 ms. Ambient frames never send one.
                if ((now - lastBatteryUpdate) > TIME_TO_CHECK_PHONE_BATTERY_DATA) {
                    sendToService("/infinity_battery_data");
                    lastBatteryUpdate = now;
                }
            } else {
                // Ambient shows the digital clock whatever the current view, then fills the peek
                // card area in black.
                showDigitalClockView(canvas, centerX, centerY, weekdayName, monthName, year, monthIndex);
                canvas.drawRect(mCardBounds, mAmbientPeekCardBorderPaint);
            }
        }

        /**
         * The date parts use calendar, in the device zone. The hour, minute, second and AM/PM text
         * come from calendarDigital, so they follow the configured zone.
         */
        private void showDigitalClockView(final Canvas canvas, final int centerX, final int centerY, final String weekdayName, final String monthName, final int year, final int monthNumber) {

            watchIndicatorLeft.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType7());
            monthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, weekdayName, monthName, getCurrentMonthDayAsString(calendar), year, monthNumber);

            hourDigitalComponent.drawComponent(canvas, mCenterX, mCenterY, isInAmbientMode(), watchModel, getFormattedCurrentHours(calendarDigital), getCurrentMinutes(calendarDigital), getCurrentSeconds(calendarDigital), getHourFormat(calendarDigital));
        }

        /**
         * Hour and minute come from calendar in the 12-hour field. The seconds value is the smooth
         * or whole value computed in onDraw.
         */
        private void showAnalogClockView(final Canvas canvas, final int centerX, final int centerY, final float seconds, final boolean showSeconds) {
            hourAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentHours(calendar), getCurrentMinutes(calendar));
            secondAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, seconds);
        }


        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPeekCardPositionUpdate: " + rect);
            }

            // Redraws only when the card moves. The rectangle is copied into mCardBounds rather
            // than the reference being kept.
            super.onPeekCardPositionUpdate(rect);
            if (!rect.equals(mCardBounds)) {
                mCardBounds.set(rect);
                invalidate();
            }
        }

        @Override
        public void onDestroy() {
            // Pending ticks are removed first so no redraw runs while the engine is being torn
            // down.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            // setClockView passes the CLOCK option through updateUiForConfigDataMap, which stores
            // configData. The next engine therefore starts from the clock view.
            setClockView(); //use default watch view
            // The isHeld check is needed because the timed acquire may already have expired.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Bitmaps are recycled here, so nothing may draw them afterwards. The sets remain
            // referenced by the components built in onCreate.
            BitmapUtil.recycleBitmaps(bgImages);
            BitmapUtil.recycleBitmaps(hourHandsInteractiveImages);
            BitmapUtil.recycleBitmaps(hourHandsAmbientImages);
            BitmapUtil.recycleBitmaps(minuteHandsInteractiveImages);
            BitmapUtil.recycleBitmaps(minuteHandsAmbientImages);
            BitmapUtil.recycleBitmaps(secondHandsInteractiveImages);
            BitmapUtil.recycleBitmaps(placeholderImages);
            BitmapUtil.recycleBitmaps(lockerImages);
            BitmapUtil.recycleBitmaps(menuExitIconsImages);
            BitmapUtil.recycleBitmaps(placeholderImagesSmall);

            // Tells the companion service the face stopped before the base engine is destroyed.
            sendToService("infinity_stop_watch_face");
            super.onDestroy();
        }

        /**
         * Starts every component listed in animatedComponents, which holds the hour and seconds
         * components added in onCreate.
         */
        private void startAnimations() {
            for (IRaldaFenComponent animatedComponent : animatedComponents) {
                animatedComponent.startAnimation();
            }
        }

        /**
         * Registration is idempotent through mRegisteredReceivers, so repeated visible callbacks
         * do not register twice.
         */
        private void registerReceiver() {
            if (mRegisteredReceivers) {
                return;
            }
            mRegisteredReceivers = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            DigitalRaldaFenService.this.registerReceiver(mTimeZoneReceiver, filter);

            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            DigitalRaldaFenService.this.registerReceiver(mBatInfoReceiver, batteryFilter);
        }

        /**
         * Does nothing unless the receivers were registered, which avoids the exception
         * unregisterReceiver throws for unknown receivers.
         */
        private void unregisterReceiver() {
            if (!mRegisteredReceivers) {
                return;
            }
            mRegisteredReceivers = false;
            DigitalRaldaFenService.this.unregisterReceiver(mTimeZoneReceiver);
            DigitalRaldaFenService.this.unregisterReceiver(mBatInfoReceiver);
        }

        /**
         * Removes any pending tick before posting a new one, so only one MSG_UPDATE_TIME chain
         * exists at a time.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * The tick runs only when visible, interactive and with no touch highlight shown. Ambient
         * redraws rely on onTimeTick instead.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode() && !showTouchCircle;
        }

        /**
         * Calendar.HOUR is the 12-hour field, 0 to 11, so both noon and midnight give 0 to the
         * hand component.
         */
        public int getCurrentHours(Calendar calendar) {
            return calendar.get(Calendar.HOUR);
        }

        public int getCurrent24Hours(Calendar calendar) {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }

        public int getCurrentMinutes(Calendar calendar) {
            return calendar.get(Calendar.MINUTE);
        }

        public int getCurrentSeconds(Calendar calendar) {
            return calendar.get(Calendar.SECOND);
        }

        /**
         * Pads single-digit days with a leading zero. Example: 7 becomes "07" and 23 stays "23".
         */
        public String getCurrentMonthDayAsString(Calendar calendar) {
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String day;
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            } else {
                day = String.valueOf(dayOfMonth);
            }
            return day;
        }

        /**
         * In 12-hour mode, 0 is shown as 12. Example: 00:30 gives 12, and 13:05 gives HOUR = 1. In
         * 24-hour mode, 13:05 gives 13.
         */
        private int getFormattedCurrentHours(Calendar calendar) {
            int hours = calendar.get(configData.isUse24hFormat() ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
            if (!configData.isUse24hFormat() && hours == 0)
                hours = 12;
            return hours;
        }

        /**
         * Returns "AM" or "PM" in 12-hour mode. In 24-hour mode it returns a single space, so the
         * component always receives a non-empty string.
         */
        private String getHourFormat(Calendar calendar) {
            return !configData.isUse24hFormat() ? calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM" : " ";
        }

        /**
         * Applies either the interactive colours (text and background from configData) or the
         * ambient ones. The ambient branch also colours lockerComponent but does not touch
         * secondAnalogComponent, and the disc grey is the same in both.
         */
        private void resetColors(ConfigData configData) {
            if (!isInAmbientMode()) {
                mBackgroundPaint.setColor(Color.parseColor("#333336"));
                mRingPaint.setColor(Color.BLACK);
                monthDateAndWeekDayDigitalComponent.setColor(Color.WHITE, Color.WHITE);
                smallMonthDateAndWeekDayDigitalComponent.setColor(configData.getTextColor());
                hourDigitalComponent.setColor(Color.WHITE, configData.getTextColor());
                secondAnalogComponent.setColor(Color.WHITE);
                mSecondPaint.setColor(configData.getBackgroundColor());
                hourAnalogComponent.setColor(configData.getTextColor(), Color.WHITE);
                locationComponent.setColor(configData.getTextColor(), Color.WHITE);
                premiumButtonsComponent.setColor(configData.getTextColor());
                shortcutsComponent.setColor(configData.getTextColor(), configData.getBackgroundColor());
                playerComponent.setColor(Color.WHITE);
                stopWatchComponent.setColor(Color.WHITE);
                forecastComponent.setColor(Color.WHITE);
                stepsComponent.setColor(Color.WHITE);
                locationComponent.setColor(configData.getTextColor(), Color.WHITE);
                additionalImagesComponent.setColor(configData.getBorderColor());
                batteryAnalogComponent.setColor(Color.WHITE);
                batteryAnalogComponentTel.setColor(Color.WHITE);
                batteryAnalogComponentFree.setColor(Color.WHITE);
                placeHolderComponent.setColor(Color.WHITE);
                placeHolderComponent2.setColor(Color.WHITE);
                placeHolderComponent3.setColor(Color.WHITE);
                placeHolderComponent4.setColor(Color.WHITE);
                placeHolderComponent5.setColor(Color.WHITE);
                placeHolderComponent6.setColor(Color.WHITE);
                watchIndicatorLeft.setColor(Color.WHITE);
                exitOrMenuImagesComponent.setColor(configData.getTextColor());

            } else {
                mBackgroundPaint.setColor(Color.parseColor("#333336"));
                mRingPaint.setColor(Color.BLACK);
                monthDateAndWeekDayDigitalComponent.setColor(Color.WHITE, Color.WHITE);
                smallMonthDateAndWeekDayDigitalComponent.setColor(configData.getTextColorAmbient());
                hourDigitalComponent.setColor(Color.WHITE, configData.getTextColorAmbient());
                locationComponent.setColor(configData.getTextColorAmbient(), Color.WHITE);
                mSecondPaint.setColor(configData.getBackgroundAmbientColor());
                hourAnalogComponent.setColor(configData.getTextColorAmbient(), Color.WHITE);
                premiumButtonsComponent.setColor(configData.getTextColorAmbient());
                batteryAnalogComponent.setColor(Color.WHITE);
                batteryAnalogComponentTel.setColor(Color.WHITE);
                batteryAnalogComponentFree.setColor(Color.WHITE);
                shortcutsComponent.setColor(configData.getTextColorAmbient(), configData.getBackgroundAmbientColor());
                playerComponent.setColor(Color.WHITE);
                stopWatchComponent.setColor(Color.WHITE);
                forecastComponent.setColor(Color.WHITE);
                stepsComponent.setColor(Color.WHITE);
                lockerComponent.setColor(Color.WHITE);
                additionalImagesComponent.setColor(configData.getBorderColorAmbient());
                placeHolderComponent.setColor(Color.WHITE);
                placeHolderComponent2.setColor(Color.WHITE);
                placeHolderComponent3.setColor(Color.WHITE);
                placeHolderComponent4.setColor(Color.WHITE);
                placeHolderComponent5.setColor(Color.WHITE);
                placeHolderComponent6.setColor(Color.WHITE);
                watchIndicatorLeft.setColor(Color.WHITE);
                exitOrMenuImagesComponent.setColor(configData.getTextColorAmbient());
            }
        }

        @Override
        public void draw(boolean immediateShowBattery) {
            this.immediateShowBattery = immediateShowBattery;
            invalidate();
        }

        /**
         * Fetches the stored config map, fills in any missing keys with defaults, writes the
         * completed map back under the same path, and then applies it. The stored item and
         * configData therefore hold every default key after the first connect.
         */
        private void updateConfigDataItemAndUiOnStartup(String path) {

            DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig, path);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }, path
            );
        }

        /**
         * Adds each key only when it is absent, so values already set by the user are kept. The
         * time zone default is the device zone ID at the moment of the call.
         */
        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            addIntKeyIfMissing(config, "infinity_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
            addIntKeyIfMissing(config, "infinity_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
            addIntKeyIfMissing(config, "infinity_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
            addIntKeyIfMissing(config, "infinity_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
            addIntKeyIfMissing(config, "infinity_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
            addIntKeyIfMissing(config, "infinity_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);
            addIntKeyIfMissing(config, "infinity_level", 0);
            addIntKeyIfMissing(config, "infinity_screen_time", Constants.DEFAULT_SCREEN_TIME);
            addStringKeyIfMissing(config, "infinity_key_place_1", Constants.KEY_PLACEHOLDER_VALUE_1);
            addStringKeyIfMissing(config, "infinity_key_place_2", Constants.KEY_PLACEHOLDER_VALUE_2);
            addStringKeyIfMissing(config, "infinity_key_place_3", Constants.KEY_PLACEHOLDER_VALUE_3);
            addStringKeyIfMissing(config, "infinity_key_place_4", Constants.KEY_PLACEHOLDER_VALUE_4);
            addStringKeyIfMissing(config, "infinity_key_place_5", Constants.KEY_PLACEHOLDER_VALUE_5);
            addStringKeyIfMissing(config, "infinity_key_place_6", Constants.KEY_PLACEHOLDER_VALUE_6);
            addStringKeyIfMissing(config, "infinity_key_place_7", Constants.KEY_PLACEHOLDER_VALUE_7);
            addBooleanKeyIfMissing(config, "infinity_use_24h_format", false);
            addBooleanKeyIfMissing(config, "infinity_smooth_seconds", false);
            addBooleanKeyIfMissing(config, "infinity_full_ambient", false);
            addBooleanKeyIfMissing(config, "infinity_use_animation", false);
            addBooleanKeyIfMissing(config, "infinity_use_interactive", true);
            addStringKeyIfMissing(config, "infinity_watch_hands", Constants.KEY_WATCH_HANDS_VALUE);
            addIntKeyIfMissing(config, "infinity_key_date_format", Constants.KEY_DATE_FORMAT_DEFAULT);
            addBooleanKeyIfMissing(config, "infinity_transparent_peek", false);
            addBooleanKeyIfMissing(config, "infinity_small_peek_card", false);
            addBooleanKeyIfMissing(config, "infinity_use_weather", true);
            addBooleanKeyIfMissing(config, "infinity_use_tap", true);
            addBooleanKeyIfMissing(config, "infinity_show_shortcuts", false);
            addStringKeyIfMissing(config, "infinity_key_timezone_id", TimeZone.getDefault().getID());
            addStringKeyIfMissing(config, "infinity_key_timezone_text", "");
            addBooleanKeyIfMissing(config, "infinity_leading_zero", true);
        }

        /**
         * These three helpers leave existing entries untouched, whatever their stored type.
         */
        private void addIntKeyIfMissing(DataMap config, String key, int value) {
            if (!config.containsKey(key)) {
                config.putInt(key, value);
            }
        }

        private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
            if (!config.containsKey(key)) {
                config.putBoolean(key, value);
            }
        }

        private void addStringKeyIfMissing(DataMap config, String key, String value) {
            if (!config.containsKey(key)) {
                config.putString(key, value);
            }
        }

        /**
         * Copies each known key from the map into configData; unknown keys are ignored. Several
         * keys also rebuild the watch face style. After the loop it recolours, redraws and stores
         * configData in preferences, so the map may carry any subset of keys.
         */
        private void updateUiForConfigDataMap(DataMap config) {
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey);
                }
                // Keys place_1 to place_6 set the menu slot types read by openSelectedOption and
                // the placeholder components. place_7 sets the indicator shown beside the digital
                // clock.
                if ("infinity_key_place_1".equals(configKey)) {
                    String placeHolderType1 = config.getString(configKey);
                    configData.setPlaceHolderType1(placeHolderType1);
                }
                if ("infinity_key_place_2".equals(configKey)) {
                    String placeHolderType2 = config.getString(configKey);
                    configData.setPlaceHolderType2(placeHolderType2);
                }
                if ("infinity_key_place_3".equals(configKey)) {
                    String placeHolderType3 = config.getString(configKey);
                    configData.setPlaceHolderType3(placeHolderType3);
                }
                if ("infinity_key_place_4".equals(configKey)) {
                    String placeHolderType4 = config.getString(configKey);
                    configData.setPlaceHolderType4(placeHolderType4);
                }
                if ("infinity_key_place_5".equals(configKey)) {
                    String placeHolderType5 = config.getString(configKey);
                    configData.setPlaceHolderType5(placeHolderType5);
                }
                if ("infinity_key_place_6".equals(configKey)) {
                    String placeHolderType6 = config.getString(configKey);
                    configData.setPlaceHolderType6(placeHolderType6);
                }
                if ("infinity_key_place_7".equals(configKey)) {
                    String watchIndicator = config.getString(configKey);
                    configData.setPlaceHolderType7(watchIndicator);
                }
                // Weather arrives as JSON and is parsed with Gson into CurrentWeatherData.
                if ("infinity_weather_data".equals(configKey)) {
                    String weatherDataJson = config.getString(configKey);
                    Gson gson = new Gson();
                    CurrentWeatherData currentWeatherData = gson.fromJson(weatherDataJson, CurrentWeatherData.class);
                    configData.setCurrentWeatherData(currentWeatherData);
                }
                if ("infinity_use_24h_format".equals(configKey)) {
                    boolean use24format = config.getBoolean(configKey);
                    configData.setUse24hFormat(use24format);
                }
                if ("infinity_key_date_format".equals(configKey)) {
                    int dateFormatIndex = config.getInt(configKey);
                    configData.setDateFormatSpinner(dateFormatIndex);
                }
                if ("infinity_bg_interactive_color".equals(configKey)) {
                    int bgColor = config.getInt(configKey);
                    configData.setBackgroundColor(bgColor);
                }
                if ("infinity_bg_ambient_color".equals(configKey)) {
                    int bgAmbientColor = config.getInt(configKey);
                    configData.setBackgroundAmbientColor(bgAmbientColor);
                }
                if ("infinity_text_color".equals(configKey)) {
                    int textColor = config.getInt(configKey);
                    configData.setTextColor(textColor);
                }
                if ("infinity_text_ambient_color".equals(configKey)) {
                    int textColorAmbient = config.getInt(configKey);
                    configData.setTextColorAmbient(textColorAmbient);
                }
                if ("infinity_border_color".equals(configKey)) {
                    int borderColor = config.getInt(configKey);
                    configData.setBorderColor(borderColor);
                }
                if ("infinity_border_ambient_color".equals(configKey)) {
                    int borderColorAmbient = config.getInt(configKey);
                    configData.setBorderColorAmbient(borderColorAmbient);
                }
                if ("infinity_level".equals(configKey)) {
                    int batteryLevel = config.getInt(configKey);
                    configData.setBatteryLevel(batteryLevel);
                }
                // The option is stored as an int index. updateView writes WatchOption.ordinal(),
                // and WatchOption.getOption turns the index back into an option here.
                if ("infinity_watch_option".equals(configKey)) {
                    int watchOptionIdx = config.getInt(configKey);
                    WatchOption watchOption = WatchOption.getOption(watchOptionIdx);
                    configData.setViewOption(watchOption);
                }
                if ("infinity_screen_time".equals(configKey)) {
                    int screenTime = config.getInt(configKey);
                    configData.setScreenTime(screenTime);
                }
                if ("infinity_smooth_seconds".equals(configKey)) {
                    boolean smoothSeconds = config.getBoolean(configKey);
                    configData.setSmoothSeconds(smoothSeconds);
                }
                if ("infinity_full_ambient".equals(configKey)) {
                    boolean fullAmbient = config.getBoolean(configKey);
                    configData.setFullAmbient(fullAmbient);
                }
                // A zone ID containing "current" means the device zone. Any other ID is passed to
                // TimeZone.getTimeZone and applied to calendarDigital only, so only the digital
                // time moves.
                if ("infinity_key_timezone_id".equals(configKey)) {
                    String timeZoneId = config.getString(configKey);
                    if (timeZoneId.contains("current")) {
                        configData.setTimeZoneId(TimeZone.getDefault().getID());
                        calendarDigital.setTimeZone(TimeZone.getDefault());
                    } else {
                        configData.setTimeZoneId(timeZoneId);
                        calendarDigital.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                    }
                }
                if ("infinity_key_timezone_text".equals(configKey)) {
                    String timeZoneText = config.getString(configKey);
                    configData.setTimeZoneText(timeZoneText);
                }
                if ("infinity_use_animation".equals(configKey)) {
                    boolean useAnimation = config.getBoolean(configKey);
                    configData.setUseAnimation(useAnimation);
                }
                // Premium also switches tap acceptance on the style. With it off, no tap commands
                // reach onTapCommand. Positions are reloaded because the layout of those two
                // components depends on the premium setting.
                if ("infinity_premium".equals(configKey)) {
                    boolean usePremium = config.getBoolean(configKey);
                    configData.setUsePremium(usePremium);
                    builder.setAcceptsTapEvents(usePremium);
                    setWatchFaceStyle(builder.build());
                    watchIndicatorLeft.loadPositions();
                    monthDateAndWeekDayDigitalComponent.loadPositions();
                }
                if ("infinity_use_tap".equals(configKey)) {
                    boolean useTapIndicator = config.getBoolean(configKey);
                    configData.setUseTapIndicator(useTapIndicator);
                }
                // Moves the status bar and hotword indicator to the centre or the top, then
                // reapplies the style.
                if ("infinity_ok_center".equals(configKey)) {
                    boolean centerOK = config.getBoolean(configKey);
                    configData.setOkCenter(centerOK);
                    builder.setStatusBarGravity(centerOK ? Gravity.CENTER : Gravity.TOP);
                    builder.setHotwordIndicatorGravity(centerOK ? Gravity.CENTER : Gravity.TOP);
                    setWatchFaceStyle(builder.build());
                }
                // Switches peek cards between translucent and opaque.
                if ("infinity_transparent_peek".equals(configKey)) {
                    boolean transparentPeek = config.getBoolean(configKey);
                    configData.setTransparentPeek(transparentPeek);
                    builder.setPeekOpacityMode(transparentPeek ? WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT :
                            WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE);
                    setWatchFaceStyle(builder.build());
                }
                if ("infinity_leading_zero".equals(configKey)) {
                    boolean leadingZero = config.getBoolean(configKey);
                    configData.setLeadingZero(leadingZero);
                }
                // Switches peek cards between short and variable height.
                if ("infinity_small_peek_card".equals(configKey)) {
                    boolean smallPeekCard = config.getBoolean(configKey);
                    configData.setSmallPeekCard(smallPeekCard);
                    builder.setCardPeekMode(smallPeekCard ? WatchFaceStyle.PEEK_MODE_SHORT : WatchFaceStyle.PEEK_MODE_VARIABLE);
                    setWatchFaceStyle(builder.build());
                }
                if ("infinity_key_date_format".equals(configKey)) {
                    int dateFormatIndex = config.getInt(configKey);
                    configData.setDateFormatSpinner(dateFormatIndex);
                }
                if ("infinity_show_shortcuts".equals(configKey)) {
                    boolean showShortcuts = config.getBoolean(configKey);
                    configData.setShowShortcuts(showShortcuts);
                }
                // A TypeToken keeps the generic element type so Gson builds a list of StepHistory
                // objects rather than untyped maps.
                if ("infinity_steps_history".equals(configKey)) {
                    String jsonSteps = config.getString(configKey);
                    Type listType = new TypeToken<ArrayList<StepHistory>>() {
                    }.getType();

                    List<StepHistory> stepHistories = new Gson().fromJson(jsonSteps, listType);
                    configData.setStepHistories(stepHistories);
                }
            }

            if (updateUiForKey(configData)) {
                invalidate();
            }

            // Persists the merged config so onCreate can restore it on the next run.
            PreferencesUtil.storeConfigData(DigitalRaldaFenService.this, configData);
        }


        /**
         * Recolours from configData and reports true, so updateUiForConfigDataMap redraws after
         * every merge.
         */
        private boolean updateUiForKey(ConfigData configData) {
            resetColors(configData);
            return true;
        }

        @Override  // ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            // The Data Layer listener is added before the startup fetch, so changes made after
            // connecting reach onDataChanged.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup("/infinity_config_data");
        }

        @Override  // ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        @Override  // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Only TYPE_CHANGED events are handled; deleted items are skipped.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    Log.d(TAG, "onDataChanged: Path" + dataItem.getUri().getPath());

                    // Only the config item path is applied; items at any other path are ignored.
                    if (!dataItem.getUri().getPath().equals("/infinity_config_data")) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                // The event buffer is closed in finally, so it is released even if parsing a
                // config map throws.
                dataEvents.close();
            }
        }

        @Override  // OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }


        /**
         * Sends one command as a boolean extra named by key to ConfigDataListenerService. Example:
         * "/infinity_volume_up" arrives as an extra of that name set to true.
         */
        private void sendToService(String key) {
            Intent serviceIntent = new Intent(DigitalRaldaFenService.this, ConfigDataListenerService.class);
            serviceIntent.putExtra(key, true);
            startService(serviceIntent);
        }

        /**
         * The launch intent comes from the package manager. If the app is absent or startActivity
         * fails, the exception is swallowed and the face carries on.
         */
        private void openMaps() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.apps.maps");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same pattern as openMaps, for the music app.
         */
        private void openMusic() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.music");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openTranslate() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.apps.translate");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openFlashlight() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.clockwork.flashlight");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Two independent attempts, one per activity class in the same package. The second runs
         * whatever the first did, and failures in either are swallowed.
         */
        private void openTimer() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.deskclock");
                i.setClassName("com.google.android.deskclock", "com.google.android.deskclock.SetTimerActivity");
                startActivity(i);

            } catch (Exception e) {
            }
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.deskclock");
                i.setClassName("com.google.android.deskclock", "com.google.android.wearable.deskclock.timer.SetTimerActivity");
                startActivity(i);

            } catch (Exception e) {
            }
        }

        private void openGoogleFit() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.apps.fitness");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Keep activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * The launch intent's component is replaced with a specific activity class in the same
         * package.
         */
        private void openAgenda() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.wearable.app");
                i.setClassName("com.google.android.wearable.app", "com.google.android.clockwork.home.calendar.AgendaActivity");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same pattern, with the component replaced by the phone-ringing activity class.
         */
        private void openFindPhone() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.gms");
                i.setClassName("com.google.android.gms", "com.google.android.gms.mdm.RingMyPhoneActivity");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openKeep() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.keep");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Keep activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Sets the view in memory and updates the timer. Unlike updateView, it does not go through
         * updateUiForConfigDataMap, so it neither persists the option nor clears the cached
         * background.
         */
        private void openForecast() {
            configData.setViewOption(WatchOption.FORECAST);
            updateTimer();
        }

        private void openSteps() {
            configData.setViewOption(WatchOption.STEPS);
            updateTimer();
        }

        /**
         * Launches the clock app; failures print a stack trace instead of being silently dropped.
         */
        private void openAlarm() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.deskclock");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Alarm activity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openMessenger() {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.messaging");
                startActivity(launchIntent);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Messenger activity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void openStopwatch() {
            configData.setViewOption(WatchOption.STOPWATCH);
            updateTimer();
        }

        private void openPlayer() {
            configData.setViewOption(WatchOption.PLAYER);
            updateTimer();
        }

        private void openHangout() {
            try {
                Intent i = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.talk");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Alarm activity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Toggles the lock, then runs a one-key map through updateUiForConfigDataMap, which
         * recolours, redraws and stores configData with the new lock state.
         */
        private void setLocker() {
            configData.setLocked(!configData.isLocked());
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("infinity_locked", configData.isLocked());
            updateUiForConfigDataMap(dataMap);
        }

        private void setClockView() {
            // Each view setter stores the option through updateView, then clears the cached
            // background so onDraw picks image 0 or 1 for the new view.
            updateView(WatchOption.CLOCK);
            mBackgroundScaledBitmap = null;
        }

        private void setStepsView() {
            updateView(WatchOption.STEPS);
            mBackgroundScaledBitmap = null;
        }

        private void setStopWatchView() {
            updateView(WatchOption.STOPWATCH);
            mBackgroundScaledBitmap = null;
        }

        private void setPlayerView() {
            updateView(WatchOption.PLAYER);
            mBackgroundScaledBitmap = null;
        }

        private void setPreviousView() {
            updateView(prevWatchOption);
            mBackgroundScaledBitmap = null;
        }

        private void setForecastView() {
            updateView(WatchOption.FORECAST);
            mBackgroundScaledBitmap = null;
        }

        /**
         * prevWatchOption must be saved before the switch so setPreviousView can restore it.
         */
        private void setMenuView() {
            prevWatchOption = configData.getViewOption();
            updateView(WatchOption.MENU);
            mBackgroundScaledBitmap = null;
        }

        /**
         * Sets the option in configData, routes its ordinal through updateUiForConfigDataMap to
         * redraw and persist, and restarts the timer so stopwatch views get the fast frame rate.
         */
        private void updateView(WatchOption watchOption) {
            Log.d(TAG, "set view " + watchOption);
            configData.setViewOption(watchOption);
            DataMap dataMap = new DataMap();
            dataMap.putInt("infinity_watch_option", watchOption.ordinal());
            updateUiForConfigDataMap(dataMap);
            updateTimer();
        }

        /**
         * Advances the preset by one step through 11 states. Example: preset 4 sets text colour
         * #26C9FF and preset 5; preset 10 wraps to 0. Only one branch runs per call, because each
         * test reads the local copy taken before any change. The new colour and preset are then
         * written to the config item.
         */
        private void setColorPalette() {
            int colorPreset = configData.getColorPreset();
            if (colorPreset == 0) {
                configData.setTextColor(Color.parseColor("#FF0000"));
                configData.setColorPreset(1);
            }
            if (colorPreset == 1) {
                configData.setTextColor(Color.parseColor("#00D936"));
                configData.setColorPreset(2);
            }
            if (colorPreset == 2) {
                configData.setTextColor(Color.parseColor("#FF8000"));
                configData.setColorPreset(3);
            }
            if (colorPreset == 3) {
                configData.setTextColor(Color.parseColor("#D9D900"));
                configData.setColorPreset(4);
            }
            if (colorPreset == 4) {
                configData.setTextColor(Color.parseColor("#26C9FF"));
                configData.setColorPreset(5);
            }
            if (colorPreset == 5) {
                configData.setTextColor(Color.parseColor("#ffffff"));
                configData.setColorPreset(6);
            }
            if (colorPreset == 6) {
                configData.setTextColor(Color.parseColor("#FF4DFF"));
                configData.setColorPreset(7);
            }
            if (colorPreset == 7) {
                configData.setTextColor(Color.parseColor("#FF0000"));
                configData.setColorPreset(8);
            }
            if (colorPreset == 8) {
                configData.setTextColor(Color.parseColor("#FF0000"));
                configData.setColorPreset(9);
            }
            if (colorPreset == 9) {
                configData.setTextColor(Color.parseColor("#4DD2FF"));
                configData.setColorPreset(10);
            }
            if (colorPreset == 10) {
                configData.setTextColor(Color.parseColor("#26C9FF"));
                configData.setColorPreset(0);
            }

            DataMap dataMap = new DataMap();
            dataMap.putInt("infinity_text_color", configData.getTextColor());
            dataMap.putInt("infinity_color_preset", configData.getColorPreset());
            DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, "/infinity_config_data");

        }

        private TimeZone getCustomizedTimeZone() {
            return !TextUtils.isEmpty(configData.getTimeZoneId()) && !configData.getTimeZoneId().contains("current") ?
                    TimeZone.getTimeZone(configData.getTimeZoneId()) : TimeZone.getDefault();
        }
    }
}
