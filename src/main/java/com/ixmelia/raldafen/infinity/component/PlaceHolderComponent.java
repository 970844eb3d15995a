/*
 * Draws one configurable placeholder slot of the watch face. The option string passed as the
 * second draw argument chooses what to draw. Most codes draw one bitmap from the shared
 * placeholder image array, tinted and placed at the slot's scaled offset. Option "14" draws the
 * current temperature and a weather icon instead. The first interactive draw loads positions and
 * scales the text paints, and icons are copied lazily from the sparse array into fields. Ambient
 * drawing reuses the interactive path only when the config enables full ambient.
 */
package com.ixmelia.raldafen.infinity.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.PaintText;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.component.DrawableComponent;
import com.ixmelia.raldafen.infinity.common.component.IRaldaFenPlaceHolderComponent;

public class PlaceHolderComponent extends DrawableComponent implements IRaldaFenPlaceHolderComponent {

    ConfigData configData;
    /**
     * Suffix appended to "placeHolder" to form this slot's position key, so "2" reads the
     * "placeHolder2" entry.
     */
    private final String position;
    PaintText mSmsPaint = new PaintText();
    PaintText mWeatherDigitalPaint = new PaintText();
    PaintText mStepsDigitalPaintLabel = new PaintText();
    PaintText mPaintBattery = new PaintText();
    PaintText mPaintBatteryTel = new PaintText();
    PaintText mPaintBatteryLarge = new PaintText();
    PaintText mPaintBatteryTelLarge = new PaintText();
    PaintText mPaintDate = new PaintText();
    Paint paintBgSmall = new Paint();

    /**
     * The constructor replaces this empty array with the caller's reference, so the caller's array
     * is the one read while drawing.
     */
    private SparseArray<Bitmap> placeholderImages = new SparseArray<>();

    /**
     * Offset of the slot in unscaled units, multiplied by the watch model's X and Y factors at
     * draw time; it is null until the first interactive draw calls loadPositions.
     */
    TranslatePosition placeHolderPos;
    TranslatePosition premiumL1;
    TranslatePosition premiumL2;
    TranslatePosition premiumR1;
    TranslatePosition premiumR2;
    private Bitmap l1over;
    private Bitmap l2over;
    private Bitmap r1over;
    private Bitmap r2over;

    Integer color;
    Integer color2;
    String stepsCounter = " ";

    private Bitmap mAlarm;
    private Bitmap mMap;
    private Bitmap mKeep;
    private Bitmap mHangouts;
    private Bitmap mPlayMusic;
    private Bitmap mStopwatch;
    private Bitmap mTranslate;
    private Bitmap mTimer;
    private Bitmap mFlashlight;
    private Bitmap mFit;
    private Bitmap mAgenda;
    private Bitmap mFindPhone;
    private Bitmap mPlayer;
    private Bitmap mSteps;
    private Bitmap mMessenger;
    private Bitmap mCompass;

    SparseArray<Bitmap> weatherIcons;
    Bitmap weatherIcon;

    /**
     * The raw SparseArray parameters go into typed fields, so the caller must fill them with
     * Bitmap values; any other value type throws ClassCastException when a draw reads it.
     */
    public PlaceHolderComponent(ConfigData configData, Typeface typeface, SparseArray placeholderImages, boolean ambientEnabled, String position, SparseArray weatherIcons) {
        super(ambientEnabled);
        this.configData = configData;
        this.placeholderImages = placeholderImages;
        this.weatherIcons = weatherIcons;
        mSmsPaint.setAntiAlias(true);
        // Provisional size; setTextSize replaces it with a scaled value on the first interactive
        // draw.
        mSmsPaint.setTextSize(14);
        mSmsPaint.setTypeface(typeface);
        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(typeface);
        mStepsDigitalPaintLabel.setAntiAlias(true);
        mStepsDigitalPaintLabel.setTypeface(typeface);
        mPaintBattery.setAntiAlias(true);
        mPaintBattery.setTypeface(typeface);
        mPaintBatteryTel.setAntiAlias(true);
        mPaintBatteryTel.setTypeface(typeface);
        mPaintBatteryLarge.setAntiAlias(true);
        mPaintBatteryLarge.setTypeface(typeface);
        mPaintBatteryTelLarge.setAntiAlias(true);
        mPaintBatteryTelLarge.setTypeface(typeface);
        mPaintDate.setAntiAlias(true);
        mPaintDate.setTypeface(typeface);
        mPaintDate.setFakeBoldText(true);

        paintBgSmall.setAntiAlias(true);
        // ORing in the filter flag keeps the anti-alias flag set just above.
        paintBgSmall.setFlags(paintBgSmall.getFlags() | Paint.FILTER_BITMAP_FLAG);
        paintBgSmall.setFilterBitmap(true);

        // colorPaint and colorBasePaint are field initializers declared at the end of the class,
        // and they run before this constructor body, so both are non-null here.
        colorPaint.setAntiAlias(true);
        colorPaint.setFlags(colorPaint.getFlags() | Paint.FILTER_BITMAP_FLAG);
        colorPaint.setFilterBitmap(true);
        colorBasePaint.setAntiAlias(true);
        colorBasePaint.setFlags(colorBasePaint.getFlags() | Paint.FILTER_BITMAP_FLAG);
        colorBasePaint.setFilterBitmap(true);
        this.position = position;
    }

    /**
     * Scales each text paint's base size by the watch model's X factor; a factor of 1.5 gives the
     * weather text 17 × 1.5 = 25.5. getWatchModel must already return a model when this runs.
     */
    public void setTextSize() {
        mSmsPaint.setTextSize(14 * getWatchModel().getModX());
        mWeatherDigitalPaint.setTextSize(17 * getWatchModel().getModX());
        mStepsDigitalPaintLabel.setTextSize(13 * getWatchModel().getModX());
        mPaintBattery.setTextSize(14 * getWatchModel().getModX());
        mPaintBatteryTel.setTextSize(14 * getWatchModel().getModX());
        mPaintBatteryLarge.setTextSize(14 * getWatchModel().getModX());
        mPaintBatteryTelLarge.setTextSize(14 * getWatchModel().getModX());
        mPaintDate.setTextSize(15 * getWatchModel().getModX());
    }

    @Override
    public void loadPositions() {
        placeHolderPos = WatchModelUtil.getPosition(getWatchModel(), "placeHolder" + position);
        premiumL1 = WatchModelUtil.getPosition(getWatchModel(), "premiumL1");
        premiumL2 = WatchModelUtil.getPosition(getWatchModel(), "premiumL2");
        premiumR1 = WatchModelUtil.getPosition(getWatchModel(), "premiumR1");
        premiumR2 = WatchModelUtil.getPosition(getWatchModel(), "premiumR2");
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... objects) {
        // Outside full ambient, this slot stays blank in ambient mode.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, objects);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... objects) {
        // A non-String value throws ClassCastException, and a null or unmatched code draws
        // nothing.
        String option = (String) objects[1];
        // Runs once per instance, because firstLoad is never set back, so later changes to the
        // watch model do not reach positions or text sizes.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }


        // SparseArray.get returns null for an absent key, so a missing bitmap leaves its field
        // null and the lookup repeats on every later frame.
        if (mAlarm == null) {
            mAlarm = placeholderImages.get(0);
        }
        if (mMap == null) {
            mMap = placeholderImages.get(1);
        }
        if (mKeep == null) {
            mKeep = placeholderImages.get(2);
        }
        if (mHangouts == null) {
            mHangouts = placeholderImages.get(3);
        }
        if (mStopwatch == null) {
            mStopwatch = placeholderImages.get(4);
        }
        if (mPlayMusic == null) {
            mPlayMusic = placeholderImages.get(5);
        }
        if (mTranslate == null) {
            mTranslate = placeholderImages.get(6);
        }
        if (mFlashlight == null) {
            mFlashlight = placeholderImages.get(7);
        }
        if (mTimer == null) {
            mTimer = placeholderImages.get(8);
        }
        if (mFit == null) {
            mFit = placeholderImages.get(9);
        }
        if (mAgenda == null) {
            mAgenda = placeholderImages.get(10);
        }
        if (mFindPhone == null) {
            mFindPhone = placeholderImages.get(11);
        }
        if (mPlayer == null) {
            mPlayer = placeholderImages.get(12);
        }
        // When index 12 is absent, index 14 is tried for the same field.
        if (mPlayer == null) {
            mPlayer = placeholderImages.get(14);
        }
        if (mSteps == null) {
            mSteps = placeholderImages.get(15);
        }
        if (mMessenger == null) {
            mMessenger = placeholderImages.get(16);
        }

        // Codes map to image indices in no fixed order: "1" draws index 0, "2" index 2, "3" index
        // 1, "0" index 5 and "11" index 16. The codes are distinct, so at most one icon is drawn.
        if ("1".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mAlarm, placeHolderPos);
        }
        if ("3".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mMap, placeHolderPos);
        }
        if ("2".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mKeep, placeHolderPos);
        }
        if ("4".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mHangouts, placeHolderPos);
        }
        if ("0".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mPlayMusic, placeHolderPos);
        }
        if ("5".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mTranslate, placeHolderPos);
        }
        if ("6".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mFlashlight, placeHolderPos);
        }
        if ("7".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mTimer, placeHolderPos);
        }
        if ("8".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mFit, placeHolderPos);
        }
        if ("9".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mAgenda, placeHolderPos);
        }
        if ("10".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mFindPhone, placeHolderPos);
        }
        if ("11".equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mMessenger, placeHolderPos);
        }
        if ("14".equals(option)) {
            CurrentWeatherData currentWeatherData = configData.getCurrentWeatherData();
            if (currentWeatherData != null) {
                // The cast truncates toward zero, so 21.7 becomes 21 and -3.9 becomes -3; then "°"
                // and the unit are appended.
                int temperature = (int) currentWeatherData.getCurrentTemp();
                // The text is anchored 16 and 50 scaled units right of and below the center, with
                // the slot position passed on to onDrawText. With factor 1.2 and center (200,
                // 200), the anchor is (219.2, 260).
                mWeatherDigitalPaint.onDrawText(canvas,
                        String.valueOf(temperature).concat("°").concat(currentWeatherData.unit), 16 * getWatchModel().getModX() + centerX, 50 * getWatchModel().getModX() + centerY, placeHolderPos, getWatchModel().getModX());
                // An unknown symbol yields null, and only the temperature text is drawn.
                weatherIcon = weatherIcons.get(currentWeatherData.symbol);
                if (weatherIcon != null) {
                    // The float sums select the float overload of drawBitmapIcon.
                    drawBitmapIcon(canvas, centerX + 16 * getWatchModel().getModX(), centerY + 2 * getWatchModel().getModX(), weatherIcon, placeHolderPos);
                }
            } else {
                // Without weather data, a dash placeholder is drawn at the same anchor, and the
                // icon stored under key 0 is used.
                mWeatherDigitalPaint.onDrawText(canvas, "- -", 16 * getWatchModel().getModX() + centerX, 50 * getWatchModel().getModX() + centerY, placeHolderPos, getWatchModel().getModX());
                weatherIcon = weatherIcons.get(0);
                if (weatherIcon != null) {
                    drawBitmapIcon(canvas, centerX + 16 * getWatchModel().getModX(), centerY + 2 * getWatchModel().getModX(), weatherIcon, placeHolderPos);
                }
            }
        }

    }

    @Override
    public void setColor(Integer... colors) {
        color = colors[0];
        mSmsPaint.setColor(Color.RED);
        mStepsDigitalPaintLabel.setColor(color);
        mWeatherDigitalPaint.setColor(color);
        mPaintBattery.setColor(color);
        mPaintBatteryTel.setColor(color);
        mPaintBatteryLarge.setColor(color);
        mPaintBatteryTelLarge.setColor(color);
        colorPaint.setColor(color);
        // The filter multiplies each channel by 0 and adds the color. Every icon pixel takes the
        // color's RGB but keeps its own alpha, so icons become flat silhouettes; with 0xFF00FF00,
        // opaque pixels become pure green.
        colorPaint.setColorFilter(new LightingColorFilter(0, color));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Places the bitmap's top-left corner at the center plus the slot offset, scaled per axis.
     * Center (200, 200), offset (-50, 30) and factors 1.2 give (140, 236).
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition
            translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), colorPaint);
    }

    /**
     * Float twin of the overload above, used when the caller passes computed float coordinates.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition
            translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), colorPaint);
    }

    private void drawBitmapIconOver(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition
            translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), colorPaint);
    }

    Paint colorBasePaint = new Paint();
    Paint colorPaint = new Paint();
    private boolean firstLoad = true;
}
